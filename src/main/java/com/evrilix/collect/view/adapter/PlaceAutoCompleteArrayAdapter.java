/*
 * Supplies place suggestions to an autocomplete text box. Each filter run asks the Places geo data
 * API for predictions of the typed text within the given bounds and filter, copies every
 * prediction's place id and full text into a plain object, and releases the API buffer. Results
 * come only while a connected Google API client has been set; otherwise every query returns no
 * suggestions. The list the adapter shows is replaced as a whole on each published result.
 */
package com.evrilix.collect.view.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.AutocompletePredictionBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLngBounds;

import com.evrilix.collect.util.Utils;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Suggestions for the place search of the map screen: the autocomplete predictions of Places.GeoDataApi for the
 * typed text while the Google API client is connected, each kept with its place id and text.
 */
public class PlaceAutoCompleteArrayAdapter extends ArrayAdapter<PlaceAutoCompleteArrayAdapter.PlaceAutoComplete>
        implements Filterable {

    private String TAG = PlaceAutoCompleteArrayAdapter.class.getSimpleName();
    /**
     * The adapter's own list; getCount and getItem read it instead of ArrayAdapter's internal
     * storage, so items are never added through add().
     */
    private ArrayList<PlaceAutoComplete> resultList = new ArrayList<>();
    private GoogleApiClient googleApiClient;
    private LatLngBounds bounds;
    private AutocompleteFilter filter;

    public PlaceAutoCompleteArrayAdapter(Context context, int resource, LatLngBounds bounds, AutocompleteFilter filter) {
        super(context, resource);
        this.bounds = bounds;
        this.filter = filter;
    }

    /**
     * Only a client that is connected at the moment of the call is kept; otherwise the stored
     * client is cleared and queries return nothing until a connected one is set.
     */
    public void setGoogleApiClient(GoogleApiClient googleApiClient) {
        if (googleApiClient == null || !googleApiClient.isConnected()) {
            this.googleApiClient = null;
        } else {
            this.googleApiClient = googleApiClient;
        }
    }

    @Override
    public int getCount() {
        return resultList.size();
    }

    @Override
    public PlaceAutoComplete getItem(int position) {
        return resultList.get(position);
    }

    @Override
    public Filter getFilter() {
        // A new Filter on each call; performFiltering runs on the filter's worker thread, so the
        // blocking API call below does not block the UI thread, while publishResults runs on the
        // UI thread.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // A null constraint gives count 0, which publishResults turns into an empty list.
                if (constraint != null) {
                    ArrayList<PlaceAutoComplete> list = getAutocomplete(constraint);
                    results.values = list;
                    results.count = list.size();
                }
                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // With no results the list is swapped for an empty one and the data is marked
                // invalid instead of changed.
                if (results != null && results.count > 0) {
                    resultList = (ArrayList<PlaceAutoComplete>) results.values;
                    notifyDataSetChanged();
                } else {
                    resultList = new ArrayList<>();
                    notifyDataSetInvalidated();
                }
            }
        };
    }

    private ArrayList<PlaceAutoComplete> getAutocomplete(CharSequence constraint) {
        ArrayList<PlaceAutoComplete> list = new ArrayList<>();
        // Checked again because the client may disconnect after it was set.
        if (googleApiClient == null || !googleApiClient.isConnected()) {
            Utils.logErrorMessage(TAG, "Google API client is not connected for autocomplete query.");
            return list;
        }
        // Waits up to 60 seconds for the predictions.
        AutocompletePredictionBuffer predictions = Places.GeoDataApi
                .getAutocompletePredictions(googleApiClient, constraint.toString(), bounds, filter)
                .await(60, TimeUnit.SECONDS);
        if (!predictions.getStatus().isSuccess()) {
            Utils.logErrorMessage(TAG, "autocomplete error: " + predictions.getStatus().toString());
        } else {
            for (AutocompletePrediction prediction : predictions) {
                // Passing null to getFullText gives the text without styling of the matched parts;
                // the id and text are copied here because the buffer is released below.
                list.add(new PlaceAutoComplete(prediction.getPlaceId(), prediction.getFullText(null)));
            }
        }
        // Released on both the success and the error path.
        predictions.release();
        return list;
    }

    /**
     * One suggestion: the place id and the text shown in the list.
     */
    public class PlaceAutoComplete {

        public CharSequence placeId;
        public CharSequence description;

        PlaceAutoComplete(CharSequence placeId, CharSequence description) {
            this.placeId = placeId;
            this.description = description;
        }

        /**
         * ArrayAdapter shows this text in each row.
         */
        @Override
        public String toString() {
            return String.valueOf(description);
        }
    }
}
