/* Stand-in for Crashlytics (not served; reports to a service that can't be had). */
package com.crashlytics.android;

import io.fabric.sdk.android.Fabric;

/**
 * Has no members; the real kit offers static calls such as logException.
 */
public class Crashlytics extends Fabric.Kit {
}
