/*
 * Collects map taps as polygon vertices and, on done, checks the count, stores the coordinates,
 * renders a picture and checks that the picture was written, in that order. A polygon that is too
 * short, or a write that fails, leaves the screen open so the user can add points or retry.
 */
package com.evrilix.collect.view.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.evrilix.collect.R;
import com.evrilix.collect.configuration.BootstrapApplication;
import com.evrilix.collect.helper.ResponseHelper;
import com.evrilix.collect.object.MapLocation;
import com.evrilix.collect.util.Utils;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.File;
import java.util.ArrayList;

/**
 * Marks a polygon for a map question ("mp"). Started for result (111) with "id", "type", "position",
 * "isMinor" and "minorValue". It hosts a SupportMapFragment like LocationWithMapsActivity; each click on the
 * map adds a vertex there, shown as a marker.
 * "Done" (at least 3 vertices) stores the vertices as "lat,lng" strings in ResponseHelper.mapLocations
 * (key and MapLocation id = id, or id+minorValue for a tabular question), saves a drawing of the polygon as
 * "MAP_"+key+"_"+time in "Pictures" and returns RESULT_OK with "name" and "path". "Cancel" closes without a result.
 */
public class GeoPolygonActivity extends FragmentActivity implements OnMapReadyCallback {

    /**
     * The fewest vertices save accepts; with fewer, it shows the polygon_points toast and keeps
     * the screen open.
     */
    private static final int MIN_POINTS = 3;
    /**
     * Size in pixels of the saved picture; getBitmap fits the polygon into 80% of each side.
     */
    private static final int WIDTH = 720;
    private static final int HEIGHT = 360;
    private String TAG = GeoPolygonActivity.class.getSimpleName();
    /**
     * Vertices in click order, which is also the order getBitmap connects them; no method removes
     * a point once it is added.
     */
    private ArrayList<LatLng> points = new ArrayList<>();
    private String id;
    private boolean minor;
    private String minorValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        minor = intent.getBooleanExtra("isMinor", false);
        minorValue = intent.getStringExtra("minorValue");
        // activity_pad is reused: the map fragment goes into its pad container, and its clear
        // button is hidden.
        setContentView(R.layout.activity_pad);
        findViewById(R.id.pad_clear).setVisibility(View.GONE);
        clickListener();
        SupportMapFragment map = new SupportMapFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.pad, map).commit();
        // Taps count only after onMapReady installs the listener, so taps made before the map
        // loads add nothing.
        map.getMapAsync(this);
    }

    @Override
    public void onMapReady(final GoogleMap googleMap) {
        googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                points.add(latLng);
                // Each marker's title is the vertex's 1-based position, so the third tap is titled
                // "3".
                googleMap.addMarker(new MarkerOptions().position(latLng).title(String.valueOf(points.size())));
            }
        });
    }

    private void clickListener() {
        findViewById(R.id.pad_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        findViewById(R.id.pad_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        ArrayList<String> latLngs = new ArrayList<>();
        for (LatLng point : points) {
            latLngs.add(point.latitude + "," + point.longitude);
        }
        // This check runs before anything is stored, so a short polygon leaves mapLocations and
        // the Pictures folder untouched.
        if (latLngs.size() < MIN_POINTS) {
            Utils.showCenteredToast(this, getString(R.string.polygon_points, MIN_POINTS));
            return;
        }
        // For example, id "q" and minorValue "2" give "q2"; put replaces any earlier polygon
        // stored under that key.
        String key = minor ? id + minorValue : id;
        MapLocation mapLocation = new MapLocation();
        mapLocation.setId(key);
        mapLocation.setLatLngs(latLngs);
        ResponseHelper.mapLocations.put(key, mapLocation);

        // The millisecond stamp keeps each saved picture's name distinct.
        String name = "MAP_" + key + "_" + System.currentTimeMillis();
        BootstrapApplication.getInstance().createSubDir("Pictures");
        BootstrapApplication.getInstance().saveBitmap(name, "Pictures", getBitmap());
        File file = BootstrapApplication.getInstance().getFile(name, "Pictures");
        // saveBitmap only logs its errors, so looking the file up is how a failed write is
        // detected; in that case the polygon stays in mapLocations.
        if (file == null) {
            Utils.logErrorMessage(TAG, "map picture not saved: " + name);
            Utils.showCenteredToast(this, getString(R.string.error));
            return;
        }
        Intent data = new Intent();
        data.putExtra("name", name);
        data.putExtra("path", file.getAbsolutePath());
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * The polygon drawn over its bounding box, with a margin, on a plain background.
     */
    private Bitmap getBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(200, 225, 245));
        // Each bound starts at its opposite extreme, so the first point sets all four.
        double north = -90, south = 90, east = -180, west = 180;
        for (LatLng point : points) {
            north = Math.max(north, point.latitude);
            south = Math.min(south, point.latitude);
            east = Math.max(east, point.longitude);
            west = Math.min(west, point.longitude);
        }
        // Converts degrees to pixels, limited by whichever axis is tighter; 1e-9 prevents division
        // by zero when a span is zero. A box 0.02° wide and 0.01° tall gives min(576/0.02,
        // 288/0.01) = 28800 px per degree.
        double scale = Math.min(WIDTH * 0.8 / Math.max(east - west, 1e-9), HEIGHT * 0.8 / Math.max(north - south, 1e-9));
        Paint line = new Paint();
        line.setAntiAlias(true);
        line.setColor(Color.RED);
        line.setStyle(Paint.Style.STROKE);
        line.setStrokeWidth(4f);
        Paint fill = new Paint();
        fill.setColor(Color.argb(80, 255, 0, 0));
        fill.setStyle(Paint.Style.FILL);
        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            float x = (float) (WIDTH / 2.0 + (points.get(i).longitude - (east + west) / 2) * scale);
            // The centre of the box maps to the centre of the picture, and y is subtracted because
            // canvas y grows downward; with the example scale, a point 0.01° east of centre lands
            // at x = 360 + 288 = 648.
            float y = (float) (HEIGHT / 2.0 - (points.get(i).latitude - (north + south) / 2) * scale);
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
            canvas.drawCircle(x, y, 6f, line);
        }
        // close joins the last vertex back to the first; the fill is drawn before the outline so
        // that the outline stays on top.
        path.close();
        canvas.drawPath(path, fill);
        canvas.drawPath(path, line);
        return bitmap;
    }
}
