/*
 * Stand-in for AdMob's mediation API (an ad service, not rebuilt): how a custom event reports to
 * AdMob. Only the members that the project calls.
 */
package com.google.android.gms.ads.mediation.customevent;

public interface CustomEventInterstitialListener {
    void onAdLoaded();

    void onAdFailedToLoad(int errorCode);

    void onAdOpened();

    void onAdClosed();

    void onAdClicked();

    void onAdLeftApplication();
}
