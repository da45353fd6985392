/*
 * AsyncTask that reverse-geocodes a LatLng with Geocoder on a background thread and passes the
 * joined address lines to a Callback on the main thread. An exception caught in doInBackground is
 * kept in a field and reported through onFailure in onPostExecute. A lookup that finds nothing
 * still succeeds, with the location_error string as its text.
 */
package com.evrilix.collect.task;

import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;

import com.evrilix.collect.R;
import com.evrilix.collect.configuration.BootstrapApplication;
import com.evrilix.collect.interfaces.Callback;
import com.evrilix.collect.object.Error;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;
import java.util.Locale;

/**
 * AsyncTask that looks up the address of a point on the map
 */
public class GetAddressTask extends AsyncTask<Void, Void, String> {

    private LatLng latLng;
    private Callback<String> callback;
    private Exception exception;

    public GetAddressTask(LatLng latLng, Callback<String> callback) {
        this.latLng = latLng;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(Void... params) {
        BootstrapApplication context = BootstrapApplication.getInstance();
        try {
            List<Address> addresses = new Geocoder(context, Locale.getDefault())
                    .getFromLocation(latLng.latitude, latLng.longitude, 1);
            if (addresses == null || addresses.isEmpty()) {
                return context.getString(R.string.location_error);
            }
            Address address = addresses.get(0);
            StringBuilder text = new StringBuilder();
            // getMaxAddressLineIndex is -1 when there are no lines, so the loop is skipped; lines
            // A and B become "A, B".
            for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                if (text.length() > 0) {
                    text.append(", ");
                }
                text.append(address.getAddressLine(i));
            }
            return text.length() > 0 ? text.toString() : context.getString(R.string.location_error);
        } catch (Exception e) {
            // doInBackground cannot throw to the caller, so the exception is stored for
            // onPostExecute to report.
            exception = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(String address) {
        super.onPostExecute(address);
        if (exception != null) {
            callback.onFailure(new Error(exception.toString(), "address lookup failed for " + latLng.latitude + "," + latLng.longitude));
        } else {
            callback.onSuccess(address);
        }
    }
}
