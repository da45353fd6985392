/*
 * Lets the user pick a location on a Google map and returns it to the calling activity. Starting
 * values come from the launching intent. A map tap, a qualifying my-location fix or a chosen
 * Places autocomplete suggestion can each end in setMarker, which stores the point and address in
 * the shared fields currentLocation, latLng and currentAddress and redraws the single search
 * marker. Map taps and location fixes are reverse-geocoded by GetAddressTask. Suggestions resolve
 * through the Places API client, which is handed to the adapter on connect and taken back on
 * suspension. The Done button returns the stored address, coordinates, accuracy and provider as
 * the result.
 */
package com.evrilix.collect.view.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.PlaceBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.evrilix.collect.R;
import com.evrilix.collect.interfaces.Callback;
import com.evrilix.collect.object.Error;
import com.evrilix.collect.task.GetAddressTask;
import com.evrilix.collect.util.Utils;
import com.evrilix.collect.view.adapter.PlaceAutoCompleteArrayAdapter;

public class LocationWithMapsActivity extends FragmentActivity implements OnMapReadyCallback,
        GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks {
    /**
     * Bound by ButterKnife.inject in onCreate and null before it, so no code that touches these
     * views may run earlier.
     */
    @InjectView(R.id.search) AutoCompleteTextView search;
    @InjectView(R.id.back) TextView back;
    @InjectView(R.id.close) TextView close;
    @InjectView(R.id.location) TextView location;
    @InjectView(R.id.done) TextView done;

    private String TAG = LocationWithMapsActivity.class.getSimpleName();
    private Context context;
    private Activity activity;

    /**
     * Found in init, or in setUpMapIfNeeded if still null; setMarker draws through its getMap()
     * rather than through googleMap.
     */
    private SupportMapFragment map;
    private GoogleMap googleMap;
    /**
     * The one search marker; every new marker is added by setMarker, which removes the previous
     * one first, so at most one is shown.
     */
    private Marker previousSearchMarker;
    private GoogleApiClient googleApiClient;
    private PlaceAutoCompleteArrayAdapter placeAutoCompleteArrayAdapter;
    /**
     * The point to return, taken from the intent, a my-location fix, or a Location built by
     * setMarker; Done needs it non-null.
     */
    private Location currentLocation;
    private String currentAddress;
    private LatLng latLng;

    /**
     * Gates the my-location listener: it is true from init and after each my-location button
     * press, and cleared after every fix, so only the first fix after either of those is
     * reverse-geocoded.
     */
    private boolean buttonClick;

    /**
     * Shared by init, map taps, location fixes and the geocode callback; each request calls show
     * again, and the callback cancels it on success or failure.
     */
    private ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed on launch.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_location_with_maps);
        // Must run before init, which sets listeners and an adapter on the injected views.
        ButterKnife.inject(this);
        init();
    }

    /*
           * init method initialize the various views on the screen
        */
    private void init() {
        context = getApplicationContext();
        activity = this;

        // Intent values are read before the map is requested, so onMapReady can find
        // currentLocation already set.
        setIntentValues();

        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(getString(R.string.fetch_location));
        // Stays up until onMapReady either starts a geocode for the intent location or cancels it
        // when there is none.
        progressDialog.show();

        setGoogleApiClient();

        // Set so that the first my-location fix is geocoded even without a button press.
        buttonClick = true;

        map = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // onMapReady is called back later, and the map listeners are attached there, not here.
        map.getMapAsync(this);

        setAutoCompleteTextView();
        clickListener();
        setOrientation();
    }

    /**
     * Copies the optional extras location, address and latlng into fields; a missing extra only
     * logs and leaves its field null.
     */
    private void setIntentValues() {
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.getParcelableExtra("location") != null) {
                currentLocation = intent.getParcelableExtra("location");
            } else {
                Utils.logDebugMessage(TAG, "location null");
            }

            if (intent.getStringExtra("address") != null) {
                currentAddress = intent.getStringExtra("address");
            } else {
                Utils.logDebugMessage(TAG, "address null");
            }

            if (intent.getParcelableExtra("latlng") != null) {
                latLng = intent.getParcelableExtra("latlng");
            } else {
                Utils.logDebugMessage(TAG, "latlng null");
            }
        }
    }

    private void setAutoCompleteTextView() {
        // Suggestions start once two characters have been typed.
        search.setThreshold(2);
        search.setOnItemClickListener(autoCompleteClickListener);
        // The bounds span the whole globe, so suggestions are not tied to a region; the adapter
        // gets no API client until onConnected supplies one.
        placeAutoCompleteArrayAdapter =
                new PlaceAutoCompleteArrayAdapter(this, android.R.layout.simple_list_item_1, new LatLngBounds(new LatLng(-90, -180),
                        new LatLng(90, 180)), null);
        search.setAdapter(placeAutoCompleteArrayAdapter);
    }

    /**
     * A saved value of "Landscape" in any letter case locks the screen to sensor landscape, and
     * any other value locks it to sensor portrait.
     */
    private void setOrientation() {
        String orientation = Utils.getSharedPreferences(context, "orientation");
        if (orientation.equalsIgnoreCase("Landscape")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
    }

    /**
     * Makes a point the current selection: it stores the title and coordinates, updates the
     * location label, and moves the single marker and the camera there. The geocode callback and
     * the place details callback both call it.
     */
    private void setMarker(LatLng latLng, String title) {
        currentAddress = title;
        this.latLng = latLng;
        if (currentLocation == null || currentLocation.getLatitude() != latLng.latitude
                || currentLocation.getLongitude() != latLng.longitude) {     //a point away from the fix takes none of its accuracy or provider
            currentLocation = new Location("map");
        }
        // For example, when onMapReady geocodes an intent fix at 12.5, 77.6, the point matches and
        // the fix keeps its accuracy and provider; a tap at 12.6, 77.6 gets a fresh "map" Location
        // whose accuracy reads 0.
        currentLocation.setLatitude(latLng.latitude);
        currentLocation.setLongitude(latLng.longitude);
        location.setText(title);
        // The fields and label are updated even without the map fragment; only the drawing is
        // skipped.
        if (map != null) {
            if (previousSearchMarker != null) {
                previousSearchMarker.remove();
            }
            //Mark the location and animate the camera to it with a zoom level of 17.
            previousSearchMarker =
                    map.getMap().addMarker(new MarkerOptions().position(latLng).title(title));
            previousSearchMarker.showInfoWindow();
            // Bearing 0 faces north, and the 30-degree tilt adds slight perspective at the zoom
            // set above.
            CameraPosition cameraPosition =
                    new CameraPosition.Builder().target(latLng)
                            .zoom(17).bearing(0).tilt(30).build();
            map.getMap()
                    .animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }
    }

    /*
     * click listener is used to listen for the clicks on the views present on the screen
     */
    private void clickListener() {
        // The watcher toggles the close button, while the search and back listeners toggle the
        // back button and the search icon.
        search.addTextChangedListener(textWatcher);
        search.setOnClickListener(searchClickListener);
        close.setOnClickListener(closeClickListener);
        back.setOnClickListener(backClickListener);
        done.setOnClickListener(doneClickListener);
        search.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // Enter or the IME Done action only hides the keyboard and consumes the event; it does not
        // run a search.
        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // event is null for IME actions, so it is checked before its key code is read.
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || actionId == EditorInfo.IME_ACTION_DONE) {
                    Utils.logDebugMessage(TAG, "clicked");
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
                    handled = true;
                } else {
                    Utils.logDebugMessage(TAG, "clicked outside");
                }
                return handled;
            }
        });
    }

    /*
      * onMapReady method is called when map is loaded
      */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        Utils.logDebugMessage(TAG, "map is ready");
        this.googleMap = map.getMap();
        // Turns on the my-location layer and button, which drive the two listeners below.
        map.getMap().setMyLocationEnabled(true);
        map.getMap().setMapType(GoogleMap.MAP_TYPE_HYBRID);
        map.getMap().setOnMapClickListener(mapClickListener);
        map.getMap().setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
            @Override
            public boolean onMyLocationButtonClick() {
                buttonClick = true;
                // Returning false lets the map make its default camera move to the user's
                // position.
                return false;
            }
        });

        map.getMap().setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener() {
            @Override
            public void onMyLocationChange(Location location) {
                // currentLocation becomes the fix itself, so its accuracy and provider survive
                // into setMarker when the geocode succeeds.
                if (buttonClick) {
                    progressDialog.setMessage(getString(R.string.fetch_location));
                    progressDialog.show();
                    currentLocation = location;
                    latLng = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
                    new GetAddressTask(latLng, callback(latLng)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                // Cleared on every fix, so later fixes leave the selection alone until the button
                // is pressed again.
                buttonClick = false;
            }
        });

        // The intent's location wins over any latlng extra, because latLng is rebuilt from it
        // before geocoding.
        if (currentLocation != null) {
            Utils.logDebugMessage(TAG, "location is not empty");
            latLng = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
            progressDialog.setMessage(getString(R.string.fetch_location));
            progressDialog.show();
            new GetAddressTask(latLng, callback(latLng)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            // With no starting point, the dialog from init is closed and the screen waits for a
            // tap, a search or a fix.
            progressDialog.cancel();
        }

    }

    /**
     * Runs on each resume; once init has set map, it does nothing.
     */
    private void setUpMapIfNeeded() {
        if (map == null) {
            map = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(
                    R.id.map));
            map.getMapAsync(this);
            if (map != null) {
                map.getMapAsync(this);
            }
        }
    }

    /**
     * A tap geocodes the tapped point; the marker moves only if the callback receives a usable
     * address.
     */
    GoogleMap.OnMapClickListener mapClickListener = new GoogleMap.OnMapClickListener() {
        @Override
        public void onMapClick(LatLng latLng) {
            progressDialog.setMessage(getString(R.string.set_map));
            progressDialog.show();
            Utils.logDebugMessage(TAG, "map listener activated");
            new GetAddressTask(latLng, callback(latLng)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    };

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Utils.logErrorMessage(TAG, "Google Places API connection failed with error code: " + connectionResult.getErrorCode());
    }

    /**
     * The adapter can query Places with the client once it is connected; onConnectionSuspended
     * below takes it away again.
     */
    @Override
    public void onConnected(Bundle bundle) {
        Utils.logDebugMessage(TAG, "googleApiClient has established a connection");
        placeAutoCompleteArrayAdapter.setGoogleApiClient(googleApiClient);
    }

    @Override
    public void onConnectionSuspended(int i) {
        Utils.logDebugMessage(TAG, "googleApiClient has suspended the connection");
        placeAutoCompleteArrayAdapter.setGoogleApiClient(null);
    }

    /**
     * Built during init with the Places geo-data and place-detection APIs and this activity as
     * both listeners; connect starts an asynchronous connection that ends in onConnected or
     * onConnectionFailed.
     */
    private void setGoogleApiClient() {
        googleApiClient =
                new GoogleApiClient.Builder(this).addApi(Places.GEO_DATA_API)
                        .addApi(Places.PLACE_DETECTION_API).addConnectionCallbacks(this)
                        .addOnConnectionFailedListener(this).build();
        googleApiClient.connect();
    }

    /**
     * Receives the details of a chosen suggestion; on success, the first place becomes the
     * selection with its own formatted address.
     */
    private ResultCallback<PlaceBuffer> updatePlaceDetailsCallback =
            new ResultCallback<PlaceBuffer>() {
                @Override
                public void onResult(PlaceBuffer places) {
                    if (!places.getStatus().isSuccess()) {
                        Log.e(TAG, "Place query did not complete. Error: " + places.getStatus().toString());
                    } else {
                        // getPlaceById was asked for one id, so index 0 holds the selected place.
                        Place place = places.get(0);
                        if (place != null) {
                            latLng = place.getLatLng();

                            // Cast because getAddress returns a CharSequence.
                            currentAddress = (String) place.getAddress();
                            // When the map fragment is null, latLng and currentAddress are already
                            // replaced, but the label and currentLocation stay unchanged.
                            if (map != null) {
                                if (previousSearchMarker != null) {
                                    previousSearchMarker.remove();
                                }
                                setMarker(latLng, currentAddress);
                            }
                        }
                    }

                }
            };

    private AdapterView.OnItemClickListener autoCompleteClickListener =
            new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    final PlaceAutoCompleteArrayAdapter.PlaceAutoComplete item = placeAutoCompleteArrayAdapter.getItem(position);
                    // The place id is looked up through the same client given to the adapter, and
                    // the result arrives in updatePlaceDetailsCallback.
                    final String placeId = String.valueOf(item.placeId);
                    Log.i(TAG, "Selected: " + item.description);
                    PendingResult<PlaceBuffer> placeResult = Places.GeoDataApi
                            .getPlaceById(googleApiClient, placeId);
                    placeResult.setResultCallback(updatePlaceDetailsCallback);
                    Log.i(TAG, "Moving camera to the location: " + item.placeId);
                }
            };

    /**
     * Tapping the search field shows the back button and drops the search icon; back reverses this
     * and also hides the close button.
     */
    private View.OnClickListener searchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            back.setVisibility(View.VISIBLE);
            search.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    };

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            back.setVisibility(View.GONE);
            close.setVisibility(View.GONE);
            search.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_action_search), null, null, null);
        }
    };

    /**
     * Clearing the text also fires the watcher, which keeps close hidden.
     */
    private View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            close.setVisibility(View.GONE);
            search.setText("");
        }
    };

    private View.OnClickListener doneClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Does nothing until both an address and a location exist; after that, the caller gets
            // RESULT_OK with address, latitude, longitude, accuracy and provider extras.
            if (currentAddress != null && currentLocation != null) {
                Intent returnIntent = new Intent();
                returnIntent.putExtra("address", currentAddress);
                returnIntent.putExtra("latitude", currentLocation.getLatitude());
                returnIntent.putExtra("longitude", currentLocation.getLongitude());
                // Accuracy is widened from float to double; a location built by setMarker reports
                // 0 with provider "map".
                returnIntent.putExtra("accuracy", (double) currentLocation.getAccuracy());
                Utils.logDebugMessage(TAG, "accuracy: " + currentLocation.getAccuracy());
                returnIntent.putExtra("provider", currentLocation.getProvider());
                setResult(Activity.RESULT_OK, returnIntent);
                finish();
            }
        }
    };

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Shows close while the field holds text and hides it once emptied, for example by
            // closeClickListener.
            if (editable.length() > 0) {
                if (close.getVisibility() == View.GONE) {
                    close.setVisibility(View.VISIBLE);
                }
            } else {
                close.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Binds each geocode callback to the point it was started for, so a reply marks that point
     * even if a newer request finishes first.
     */
    private Callback<String> callback(final LatLng latLng) {
        return new Callback<String>() {
            @Override
            public void onSuccess(String address) {
                Utils.logDebugMessage(TAG, "on success: " + address);
                // A result equal to the location_error string is treated as no address: nothing is
                // marked, but the dialog still closes.
                if (!address.equalsIgnoreCase(getString(R.string.location_error))) {
                    setMarker(latLng, address);
                }
                progressDialog.cancel();
            }

            @Override
            public void onFailure(Error error) {
                Utils.logErrorMessage(TAG, "error location: " + error.getError());
                progressDialog.cancel();
            }
        };
    }

    /*
     * onResume is called when the activity comes in foreground
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Looks the map up again only if the fragment reference is still null.
        setUpMapIfNeeded();
    }

    /*
     * onPause is called when the activity goes in the background
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reconnects the client after onStop disconnected it; a client that is already connected
        // is skipped.
        if (googleApiClient != null && !googleApiClient.isConnected()) {
            googleApiClient.connect();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Disconnecting here pairs with the reconnect in onStart.
        if (googleApiClient != null && googleApiClient.isConnected()) {
            googleApiClient.disconnect();
        }
    }

    /*
     * onDestroy is called when activity is about to be killed
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed so the dialog does not outlive the activity window.
        progressDialog.dismiss();
    }
}
