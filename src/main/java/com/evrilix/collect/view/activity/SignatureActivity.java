/*
 * Runs a signature pad for a question. A custom view records finger strokes into a path and tracks
 * whether anything was drawn. On Done the activity renders that view into a bitmap, writes it into
 * the "Pictures" folder, and checks that the file exists before returning its name and path to the
 * caller.
 */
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
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.evrilix.collect.R;
import com.evrilix.collect.configuration.BootstrapApplication;
import com.evrilix.collect.util.Utils;

import java.io.File;

/**
 * Pad to draw a signature. Started for result (114) with "qId", "isMinor" and "minorValue".
 * "Done" saves the drawing as "SIGN_"+qId(+minorValue)+"_"+time in the "Pictures" folder and returns
 * RESULT_OK with "id" (qId), "name" (file name) and "path" (absolute path). "Clear" empties the pad,
 * "Cancel" closes it without a result. Done with an empty pad shows a toast.
 */
public class SignatureActivity extends Activity {

    private String TAG = SignatureActivity.class.getSimpleName();
    private SignatureView signatureView;
    private String qId;
    /**
     * True for a tabular question; it makes the minor value part of the file name.
     */
    private boolean minor;
    private String minorValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        qId = intent.getStringExtra("qId");
        minor = intent.getBooleanExtra("isMinor", false);
        minorValue = intent.getStringExtra("minorValue");
        setContentView(R.layout.activity_pad);
        signatureView = new SignatureView(this);
        ((FrameLayout) findViewById(R.id.pad)).addView(signatureView);
        clickListener();
    }

    private void clickListener() {
        findViewById(R.id.pad_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        findViewById(R.id.pad_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signatureView.clear();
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
        // The empty flag is set only by drawing, and Clear sets it back, so a pad cleared after
        // drawing also counts as empty.
        if (signatureView.isEmpty()) {
            Utils.showCenteredToast(this, getString(R.string.sign_first));
            return;
        }
        // With qId "7" and minorValue "2" on a minor question the key is "72" and the name
        // "SIGN_72_" plus the current time in milliseconds; the time part keeps repeated
        // signatures of one question from overwriting each other.
        String key = minor ? qId + minorValue : qId;
        String name = "SIGN_" + key + "_" + System.currentTimeMillis();
        // Makes sure the folder exists before the bitmap is written into it.
        BootstrapApplication.getInstance().createSubDir("Pictures");
        BootstrapApplication.getInstance().saveBitmap(name, "Pictures", signatureView.getBitmap());
        File file = BootstrapApplication.getInstance().getFile(name, "Pictures");
        // If the saved file cannot be found, an error toast is shown and the pad stays open so the
        // user can retry.
        if (file == null) {
            Utils.logErrorMessage(TAG, "signature not saved: " + name);
            Utils.showCenteredToast(this, getString(R.string.error));
            return;
        }
        Intent data = new Intent();
        data.putExtra("id", qId);
        data.putExtra("name", name);
        data.putExtra("path", file.getAbsolutePath());
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Draws the finger strokes in black on white.
     */
    static class SignatureView extends View {

        /**
         * One path holds all strokes; each ACTION_DOWN starts a new stroke inside it with moveTo.
         */
        private Path path = new Path();
        private Paint paint = new Paint();
        private boolean empty = true;

        SignatureView(Context context) {
            super(context);
            paint.setAntiAlias(true);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeWidth(6f);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(Color.WHITE);
            canvas.drawPath(path, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getAction()) {
                // Returning true for ACTION_DOWN is what makes Android send the later move and up
                // events of the gesture to this view.
                case MotionEvent.ACTION_DOWN:
                    path.moveTo(event.getX(), event.getY());
                    break;
                case MotionEvent.ACTION_MOVE:
                // ACTION_UP also adds a segment, so a single tap draws a dot-sized stroke and
                // marks the pad as not empty.
                case MotionEvent.ACTION_UP:
                    path.lineTo(event.getX(), event.getY());
                    empty = false;
                    break;
                // Other actions, such as a cancelled gesture, are not consumed and cause no
                // redraw.
                default:
                    return false;
            }
            invalidate();
            return true;
        }

        void clear() {
            path.reset();
            empty = true;
            invalidate();
        }

        boolean isEmpty() {
            return empty;
        }

        /**
         * Falls back to 600 by 300 pixels when the view has not been laid out yet (width or height
         * 0). draw runs onDraw into the bitmap, so the saved image has the white background and
         * the strokes.
         */
        Bitmap getBitmap() {
            int width = getWidth() > 0 ? getWidth() : 600;
            int height = getHeight() > 0 ? getHeight() : 300;
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            draw(new Canvas(bitmap));
            return bitmap;
        }
    }
}
