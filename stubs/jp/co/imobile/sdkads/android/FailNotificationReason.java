/*
 * Stand-in for the i-mobile ad SDK (an ad service, not rebuilt): why an ad could not be prepared.
 */
package jp.co.imobile.sdkads.android;

public enum FailNotificationReason {
    PARAM
}
