package unnamed;

import android.net.Uri;

import java.util.Map;

/**
 * Makes the extractors to try on a media source.
 */
public interface ExtractorSource {
    /**
     * The map is a raw type, so its keys and values go unchecked.
     */
    ContainerExtractor[] createExtractors(Uri uri, Map map);
}
