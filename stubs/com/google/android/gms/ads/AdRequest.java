// Stand-in for the mobile ads SDK (not available here): a request that is built and never sent.
package com.google.android.gms.ads;

import com.google.ads.mediation.NetworkExtras;

public final class AdRequest {
    public static final String DEVICE_ID_EMULATOR = "emulator";

    public static final class Builder {
        /**
         * This ignores the id, which the SDK's builder records.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public Builder addNetworkExtras(NetworkExtras networkExtras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
