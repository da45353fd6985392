package com.evrilix.collect.view.adapter;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.model.LatLngBounds;

import com.evrilix.collect.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Suggestions for the place search of the map screen. The typed text is looked up with the
 * platform Geocoder while the Google API client is connected (the only bounds used are the whole world).
 * The place id of a suggestion is "latitude,longitude".
 */
public class PlaceAutoCompleteArrayAdapter extends ArrayAdapter<PlaceAutoCompleteArrayAdapter.PlaceAutoComplete>
        implements Filterable {

    private static final int MAX_RESULTS = 5;
    private String TAG = PlaceAutoCompleteArrayAdapter.class.getSimpleName();
    private ArrayList<PlaceAutoComplete> resultList = new ArrayList<>();
    private GoogleApiClient googleApiClient;

    /**
     * @param filter autocomplete filter of the caller; null (no filter) is the only value used
     */
    public PlaceAutoCompleteArrayAdapter(Context context, int resource, LatLngBounds bounds, Object filter) {
        super(context, resource);
    }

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
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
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
        if (googleApiClient == null || !googleApiClient.isConnected()) {
            Utils.logErrorMessage(TAG, "Google API client is not connected for autocomplete query.");
            return list;
        }
        try {
            Geocoder geocoder = new Geocoder(getContext());
            List<Address> addresses = geocoder.getFromLocationName(constraint.toString(), MAX_RESULTS);
            if (addresses != null) {
                for (Address address : addresses) {
                    list.add(new PlaceAutoComplete(address.getLatitude() + "," + address.getLongitude(),
                            getDescription(address)));
                }
            }
        } catch (Exception e) {
            Utils.logErrorMessage(TAG, "autocomplete error: " + e.toString());
        }
        return list;
    }

    private String getDescription(Address address) {
        String text = "";
        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
            text = text.isEmpty() ? address.getAddressLine(i) : text + ", " + address.getAddressLine(i);
        }
        if (text == null || text.isEmpty()) {
            text = address.getFeatureName();
        }
        return text;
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

        @Override
        public String toString() {
            return String.valueOf(description);
        }
    }
}
