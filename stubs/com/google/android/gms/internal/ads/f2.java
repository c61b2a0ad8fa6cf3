// Stand-in for Google Mobile Ads' internal media container extractor under its obfuscated name
// (f2, with its factory b0) that unnamed.ExtractorFactory names. Nothing extracts media here.
package com.google.android.gms.internal.ads;

import unnamed.ContainerExtractor;
import unnamed.ExtractorSource;

public class f2 implements ContainerExtractor {
    public static final ExtractorSource b0 = (uri, map) -> new ContainerExtractor[]{new f2(0)};
    public final int flags;

    public f2(int flags) {
        this.flags = flags;
    }
}
