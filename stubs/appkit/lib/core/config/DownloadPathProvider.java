package appkit.lib.core.config;

/**
 * Stands in for the download library's folder callback (appkit.lib, not served): the app tells where downloads go.
 */
public interface DownloadPathProvider {
    String getPackageName();

    /** A folder used instead of getPackageName() under the download path, or null. */
    String getExtraPath();

    String getDownloadPath();
}
