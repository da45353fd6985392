// Stand-in for SmartLocation's LocationParams: the accuracy, distance and interval of a location request.
package io.nlopez.smartlocation.location.config;

/**
 * Unlike SmartLocation's class, this stub has no Builder or getDistance, so distance is stored but
 * never readable.
 */
public class LocationParams {

    public static final LocationParams NAVIGATION = new LocationParams(LocationAccuracy.HIGH, 0, 500);
    public static final LocationParams BEST_EFFORT = new LocationParams(LocationAccuracy.MEDIUM, 150, 2500);
    public static final LocationParams LAZY = new LocationParams(LocationAccuracy.LOW, 500, 5000);

    private final LocationAccuracy accuracy;
    private final float distance;
    private final long interval;

    private LocationParams(LocationAccuracy accuracy, float distance, long interval) {
        this.accuracy = accuracy;
        this.distance = distance;
        this.interval = interval;
    }

    public LocationAccuracy getAccuracy() {
        return accuracy;
    }

    public long getInterval() {
        return interval;
    }

    @Override
    public String toString() {
        return "LocationParams{" + accuracy + ", " + distance + " m, " + interval + " ms}";
    }
}
