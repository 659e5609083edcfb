// Stand-in for androidx.webkit's WebSettingsCompat (the library is not served): force dark through the platform.
package androidx.webkit;

import android.webkit.WebSettings;

public final class WebSettingsCompat {
    public static final int FORCE_DARK_OFF = WebSettings.FORCE_DARK_OFF;
    public static final int FORCE_DARK_ON = WebSettings.FORCE_DARK_ON;

    private WebSettingsCompat() {
    }

    @SuppressWarnings("deprecation")
    public static void setForceDark(WebSettings settings, int forceDarkMode) {
        settings.setForceDark(forceDarkMode);
    }
}
