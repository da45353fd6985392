// Stand-in for Crashlytics: a kit that Fabric accepts; nothing is reported.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
