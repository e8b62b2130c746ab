// Stand-in for the mobile ads SDK (not available here): extras for an ad request that is never sent.
package com.google.android.gms.ads.mediation.admob;

import android.os.Bundle;

import com.google.ads.mediation.NetworkExtras;

public final class AdMobExtras implements NetworkExtras {
    public AdMobExtras(Bundle extras) {
    }
}
