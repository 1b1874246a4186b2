/*
 * Stand-in for AdMob's mediation API (an ad service, not rebuilt): the targeting that AdMob hands
 * to a custom event. Only the member that the project calls.
 */
package com.google.android.gms.ads.mediation;

import android.location.Location;

public interface MediationAdRequest {
    Location getLocation();
}
