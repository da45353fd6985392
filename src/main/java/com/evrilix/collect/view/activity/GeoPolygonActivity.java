package com.evrilix.collect.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrilix.collect.R;
import com.evrilix.collect.configuration.BootstrapApplication;
import com.evrilix.collect.helper.ResponseHelper;
import com.evrilix.collect.object.MapLocation;
import com.evrilix.collect.util.Utils;

import java.io.File;
import java.util.ArrayList;

/**
 * Marks a polygon for a map question ("mp"). Started for result (111) with "id", "type", "position",
 * "isMinor" and "minorValue". The map is a plain world projection (longitude -180..180 left to right,
 * latitude 90..-90 top to bottom, no map tiles); each tap adds a vertex.
 * "Done" (at least 3 vertices) stores the vertices as "lat,lng" strings in ResponseHelper.mapLocations
 * (key and MapLocation id = id, or id+minorValue for a tabular question), saves the drawing as
 * "MAP_"+key+"_"+time in "Pictures" and returns RESULT_OK with "id", "name", "path" and "latLngs"
 * (String ArrayList). "Undo" removes the last vertex, "Cancel" closes without a result.
 */
public class GeoPolygonActivity extends Activity {

    private static final int MIN_POINTS = 3;
    private String TAG = GeoPolygonActivity.class.getSimpleName();
    private PolygonView polygonView;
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
        setContentView(createLayout());
    }

    private View createLayout() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        polygonView = new PolygonView(this);
        root.addView(polygonView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.addView(button(getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        }), weight());
        buttons.addView(button("Undo", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                polygonView.undo();
            }
        }), weight());
        buttons.addView(button("Done", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        }), weight());
        root.addView(buttons);
        return root;
    }

    private TextView button(String text, View.OnClickListener listener) {
        TextView button = new TextView(this);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setPadding(16, 32, 16, 32);
        button.setOnClickListener(listener);
        return button;
    }

    private LinearLayout.LayoutParams weight() {
        return new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
    }

    /**
     * Adds a vertex at the given position, used by taps on the map.
     */
    public void addPoint(double latitude, double longitude) {
        polygonView.add(latitude, longitude);
    }

    private void save() {
        ArrayList<String> latLngs = polygonView.getLatLngs();
        if (latLngs.size() < MIN_POINTS) {
            Utils.showCenteredToast(this, "Mark at least " + MIN_POINTS + " points");
            return;
        }
        String key = minor ? id + minorValue : id;
        MapLocation mapLocation = new MapLocation();
        mapLocation.setId(key);
        mapLocation.setLatLngs(latLngs);
        ResponseHelper.mapLocations.put(key, mapLocation);

        String name = "MAP_" + key + "_" + System.currentTimeMillis();
        BootstrapApplication.getInstance().createSubDir("Pictures");
        BootstrapApplication.getInstance().saveBitmap(name, "Pictures", polygonView.getBitmap());
        File file = BootstrapApplication.getInstance().getFile(name, "Pictures");
        if (file == null) {
            Utils.logErrorMessage(TAG, "map picture not saved: " + name);
            Utils.showCenteredToast(this, getString(R.string.error));
            return;
        }
        Intent data = new Intent();
        data.putExtra("id", id);
        data.putExtra("name", name);
        data.putExtra("path", file.getAbsolutePath());
        data.putStringArrayListExtra("latLngs", latLngs);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * World projection on which taps add the polygon's vertices.
     */
    class PolygonView extends View {

        private ArrayList<double[]> points = new ArrayList<>();
        private Paint line = new Paint();
        private Paint fill = new Paint();
        private Paint grid = new Paint();

        PolygonView(Context context) {
            super(context);
            line.setAntiAlias(true);
            line.setColor(Color.RED);
            line.setStyle(Paint.Style.STROKE);
            line.setStrokeWidth(4f);
            fill.setColor(Color.argb(80, 255, 0, 0));
            fill.setStyle(Paint.Style.FILL);
            grid.setColor(Color.LTGRAY);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP && getWidth() > 0 && getHeight() > 0) {
                double longitude = event.getX() / getWidth() * 360.0 - 180.0;
                double latitude = 90.0 - event.getY() / getHeight() * 180.0;
                add(latitude, longitude);
            }
            return true;
        }

        void add(double latitude, double longitude) {
            points.add(new double[]{latitude, longitude});
            invalidate();
        }

        void undo() {
            if (!points.isEmpty()) {
                points.remove(points.size() - 1);
                invalidate();
            }
        }

        ArrayList<String> getLatLngs() {
            ArrayList<String> list = new ArrayList<>();
            for (double[] point : points) {
                list.add(point[0] + "," + point[1]);
            }
            return list;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            drawMap(canvas, getWidth(), getHeight());
        }

        private void drawMap(Canvas canvas, int width, int height) {
            canvas.drawColor(Color.rgb(200, 225, 245));
            for (int i = 1; i < 6; i++) {
                canvas.drawLine(0, height * i / 6f, width, height * i / 6f, grid);
                canvas.drawLine(width * i / 6f, 0, width * i / 6f, height, grid);
            }
            if (points.isEmpty()) {
                return;
            }
            Path path = new Path();
            for (int i = 0; i < points.size(); i++) {
                float x = (float) ((points.get(i)[1] + 180.0) / 360.0 * width);
                float y = (float) ((90.0 - points.get(i)[0]) / 180.0 * height);
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
                canvas.drawCircle(x, y, 6f, line);
            }
            path.close();
            canvas.drawPath(path, fill);
            canvas.drawPath(path, line);
        }

        Bitmap getBitmap() {
            int width = getWidth() > 0 ? getWidth() : 720;
            int height = getHeight() > 0 ? getHeight() : 360;
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            drawMap(new Canvas(bitmap), width, height);
            return bitmap;
        }
    }
}
