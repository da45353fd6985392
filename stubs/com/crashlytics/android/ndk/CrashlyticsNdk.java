// Stand-in for Crashlytics' NDK kit: nothing to do without native crash reporting.
package com.crashlytics.android.ndk;

import io.fabric.sdk.android.Kit;

public class CrashlyticsNdk extends Kit {
}
