package appkit.lib.core.config;

import android.content.Context;

/**
 * Stands in for the update library's last answer (appkit.lib, not served), kept in its preferences "update_info".
 */
public class UpdateInfo {
    /** 1 when the server's version must be installed. */
    public static int getForceUpdateFlag(Context context) {
        return context.getSharedPreferences("update_info", Context.MODE_PRIVATE).getInt("forceupdate", 0);
    }

    /** The server's version name, e.g. "2.3.1"; empty before any answer. */
    public static String getServerVersion(Context context) {
        return context.getSharedPreferences("update_info", Context.MODE_PRIVATE).getString("serverversion", "");
    }
}
