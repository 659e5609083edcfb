// Stand-in for the Pangle (bytedance) ad SDK's start configuration (the values its caller sets).
package com.bytedance.sdk.openadsdk;

/**
 * The stub keeps only these start options, with no getters, while the SDK's Builder also takes
 * options such as appName and debug.
 */
public final class TTAdConfig {
    String appId;
    boolean useMediation;
    int[] directDownloadNetworkType;
    boolean supportMultiProcess;
    TTCustomController customController;

    public static final class Builder {
        private final TTAdConfig config = new TTAdConfig();

        public Builder appId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder useMediation(boolean useMediation) {
            config.useMediation = useMediation;
            return this;
        }

        public Builder directDownloadNetworkType(int... types) {
            config.directDownloadNetworkType = types;
            return this;
        }

        public Builder supportMultiProcess(boolean support) {
            config.supportMultiProcess = support;
            return this;
        }

        public Builder customController(TTCustomController controller) {
            config.customController = controller;
            return this;
        }

        public TTAdConfig build() {
            return config;
        }
    }
}
