package appkit.lib.core.config;

/**
 * Stands in for the download library's storage setting (appkit.lib, not served; also called
 * downloader.core.common.config.DownloadConfig and lib.download.core.config.DownloadPathConfig).
 */
public class DownloadConfig {
    /** The storage root downloads go under when the path provider names no folder; ends with a separator. */
    public static String rootPath;
}
