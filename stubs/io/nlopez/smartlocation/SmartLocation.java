// Stand-in for SmartLocation's SmartLocation: location fixes are the last known location of
// android.location.LocationManager, handed to the listener on the main thread one request interval after start()
// (never inside start(), so a listener that starts again does not recurse or spin).
package io.nlopez.smartlocation;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import io.nlopez.smartlocation.location.LocationProvider;
import io.nlopez.smartlocation.location.config.LocationParams;
import io.nlopez.smartlocation.location.utils.LocationState;

public class SmartLocation {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private final Context context;

    private SmartLocation(Context context) {
        this.context = context;
    }

    public static SmartLocation with(Context context) {
        return new SmartLocation(context);
    }

    public LocationControl location() {
        return new LocationControl(context);
    }

    /**
     * The provider argument is ignored here, so fixes always come from the LocationManager
     * fallback; real SmartLocation uses the given provider.
     */
    public LocationControl location(LocationProvider provider) {
        return new LocationControl(context);
    }

    public static class LocationControl {

        private final Context context;
        private LocationParams params = LocationParams.BEST_EFFORT;
        private boolean oneFix;

        LocationControl(Context context) {
            this.context = context;
        }

        public LocationControl config(LocationParams params) {
            this.params = params;
            return this;
        }

        public LocationControl oneFix() {
            oneFix = true;
            return this;
        }

        /**
         * Each start() posts exactly one delayed fix, whether or not oneFix() was called; real
         * SmartLocation keeps delivering updates until stop() unless oneFix() is set.
         */
        public void start(final OnLocationUpdatedListener listener) {
            Log.d("SmartLocation", "start " + params + (oneFix ? ", one fix" : ""));
            // pending fixes are tagged with the context so that stop() from any control of that context cancels them
            HANDLER.postAtTime(new Runnable() {
                @Override
                public void run() {
                    Location location = getLastLocation();
                    if (location != null) {
                        listener.onLocationUpdated(location);
                    }
                }
            }, context, SystemClock.uptimeMillis() + params.getInterval());
        }

        public void stop() {
            HANDLER.removeCallbacksAndMessages(context);
        }

        public Location getLastLocation() {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location best = null;
            try {
                for (String provider : manager.getProviders(true)) {
                    Location location = manager.getLastKnownLocation(provider);
                    if (location != null && (best == null || location.getTime() > best.getTime())) {
                        best = location;
                    }
                }
            } catch (SecurityException e) {
                return null;
            }
            return best;
        }

        public LocationState state() {
            return new LocationState(context);
        }
    }
}
