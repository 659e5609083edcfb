// Stand-in for the Pangle (bytedance) mediation options of an ad request (the values its caller sets).
package com.bytedance.sdk.openadsdk.mediation.ad;

public final class MediationAdSlot {
    boolean muted;
    float volume;
    boolean bidNotify;

    public static final class Builder {
        private final MediationAdSlot slot = new MediationAdSlot();

        public Builder setMuted(boolean muted) {
            slot.muted = muted;
            return this;
        }

        public Builder setVolume(float volume) {
            slot.volume = volume;
            return this;
        }

        public Builder setBidNotify(boolean bidNotify) {
            slot.bidNotify = bidNotify;
            return this;
        }

        public MediationAdSlot build() {
            return slot;
        }
    }
}
