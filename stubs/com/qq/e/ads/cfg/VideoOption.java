// Stand-in for the GDT (Tencent ads) video ad play options (the values its caller sets).
package com.qq.e.ads.cfg;

public final class VideoOption {
    int autoPlayPolicy;
    boolean autoPlayMuted;

    public static final class Builder {
        private final VideoOption option = new VideoOption();

        public Builder setAutoPlayPolicy(int policy) {
            option.autoPlayPolicy = policy;
            return this;
        }

        public Builder setAutoPlayMuted(boolean muted) {
            option.autoPlayMuted = muted;
            return this;
        }

        public VideoOption build() {
            return option;
        }
    }
}
