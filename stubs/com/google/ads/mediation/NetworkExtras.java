// Stand-in for the mobile ads SDK (not available here): extras an ad request carries.
package com.google.ads.mediation;

public interface NetworkExtras {
}
