/*
 * Supplies container extractors for a media URI: the uri and map arguments are not read, and each
 * call returns a one-element array holding a new extractor built with argument 0.
 */
package unnamed;

import android.net.Uri;

import java.util.Map;

public final class ExtractorFactory implements ExtractorSource {
    public static final ExtractorSource INSTANCE = new ExtractorFactory();

    @Override
    public final ContainerExtractor[] createExtractors(Uri uri, Map map) {
        ExtractorSource factory = com.google.android.gms.internal.ads.f2.b0;
        com.google.android.gms.internal.ads.f2 extractor = new com.google.android.gms.internal.ads.f2(0);
        return new ContainerExtractor[]{extractor};
    }
}
