/*
 * Stand-in for the i-mobile ad SDK (an ad service, not rebuilt): the callbacks of one spot.
 */
package jp.co.imobile.sdkads.android;

public abstract class ImobileSdkAdListener {
    public void onAdReadyCompleted() {
    }

    public void onFailed(FailNotificationReason reason) {
    }

    public void onAdShowCompleted() {
    }

    public void onAdCliclkCompleted() {
    }

    public void onAdCloseCompleted() {
    }

    public void onDismissAdScreen() {
    }
}
