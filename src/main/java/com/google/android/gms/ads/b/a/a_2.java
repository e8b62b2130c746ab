package com.google.android.gms.ads.b.a;

import android.os.Bundle;

import com.google.ads.mediation.NetworkExtras;

public final class a_2 implements NetworkExtras {
    private final Bundle a;

    public a_2(Bundle bundle) {
        // Copies the given bundle, so later edits by the caller don't show here.
        this.a = new Bundle(bundle);
    }

    public final Bundle a() {
        return this.a;
    }
}
