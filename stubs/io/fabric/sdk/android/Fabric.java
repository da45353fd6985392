// Stand-in for Fabric's Fabric: accepts the kits and logs that they were started.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {

    private static Fabric singleton;

    private Fabric() {
    }

    public static Fabric with(Context context, Kit... kits) {
        if (singleton == null) {
            singleton = new Fabric();
            for (Kit kit : kits) {
                Log.d("Fabric", "Initializing " + kit.getClass().getName());
            }
        }
        return singleton;
    }
}
