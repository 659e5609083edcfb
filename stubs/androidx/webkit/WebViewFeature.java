// Stand-in for androidx.webkit's WebViewFeature (the library is not served): which WebView features work here.
package androidx.webkit;

import android.os.Build;

public final class WebViewFeature {
    public static final String FORCE_DARK = "FORCE_DARK";

    private WebViewFeature() {
    }

    /** Force dark is in the platform WebSettings from Android 10 (Q) on. */
    public static boolean isFeatureSupported(String feature) {
        return FORCE_DARK.equals(feature) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }
}
