package appkit.lib.core.config;

import android.text.TextUtils;

import java.io.File;

/**
 * Stands in for the download library's configuration (appkit.lib, not served): where finished downloads go.
 */
public class DownloadConfigManager {
    private static final DownloadConfigManager instance = new DownloadConfigManager();
    private DownloadPathProvider pathProvider;

    public static DownloadConfigManager getInstance() {
        return instance;
    }

    public void setPathProvider(DownloadPathProvider pathProvider) {
        this.pathProvider = pathProvider;
    }

    /** The provider's download path (DownloadConfig.rootPath when it gives none) and its folder under it. */
    public File getDownloadDir() {
        if (pathProvider == null) return new File(DownloadConfig.rootPath);
        String path = pathProvider.getDownloadPath();
        String folder = pathProvider.getExtraPath() != null ? pathProvider.getExtraPath() : pathProvider.getPackageName();
        return new File(TextUtils.isEmpty(path) ? DownloadConfig.rootPath : path, folder);
    }
}
