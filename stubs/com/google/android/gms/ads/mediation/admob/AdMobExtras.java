// Stand-in for the mobile ads SDK (not available here): extras for an ad request that is never sent.
package com.google.android.gms.ads.mediation.admob;

import android.os.Bundle;

import com.google.ads.mediation.NetworkExtras;

public final class AdMobExtras implements NetworkExtras {
    private final Bundle extras;

    public AdMobExtras(Bundle bundle) {
        // Copies the given bundle, so later edits by the caller don't show here.
        this.extras = new Bundle(bundle);
    }

    public final Bundle getExtras() {
        return this.extras;
    }
}
