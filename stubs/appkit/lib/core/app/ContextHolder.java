package appkit.lib.core.app;

import android.content.Context;

/**
 * Stands in for the download library's application context holder (appkit.lib, not served;
 * also called media.download.core.app.ContextHolder).
 */
public class ContextHolder {
    private static final ContextHolder instance = new ContextHolder();
    private Context context;

    public static ContextHolder getInstance() {
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context.getApplicationContext();
    }
}
