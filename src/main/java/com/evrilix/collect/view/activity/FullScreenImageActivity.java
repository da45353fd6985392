/*
 * Shows one stored picture full screen. It reads a storage id from the launching intent and looks
 * up the matching file under "Pictures" through BootstrapApplication. It loads the file into the
 * image view with Picasso, and closes on the close button or when no file is found. onCreate sets
 * the orientation, reads the intent and then runs init, in that order, because init needs
 * storageId.
 */
package com.evrilix.collect.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.evrilix.collect.R;
import com.evrilix.collect.configuration.BootstrapApplication;
import com.evrilix.collect.imageUtils.TouchImageView;
import com.evrilix.collect.util.Utils;
import com.squareup.picasso.Picasso;

import java.io.File;

public class FullScreenImageActivity extends Activity {

    @InjectView(R.id.full_screen_image_view)
    TouchImageView image;
    @InjectView(R.id.close_image_view)
    TextView close;

    private Context context;
    private String TAG = FullScreenImageActivity.class.getSimpleName();
    private Activity activity;
    /**
     * Stays null when the activity was started without a "storageId" extra.
     */
    private String storageId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen);
        ButterKnife.inject(this);
        activity = this;
        context = getApplicationContext();
        // Orientation is requested before the image is loaded.
        setOrientation();
        getIntentValues();
        init();
    }

    //getting storage id from intent to set picture
    private void getIntentValues() {
        Intent intent = getIntent();
        if (intent != null) {
            storageId = intent.getStringExtra("storageId");
        }
    }

    private void init() {
        Utils.logDebugMessage(TAG, "storage id:  " + storageId);
        File file =
                BootstrapApplication.getInstance().getFile(storageId, "Pictures");
        // No file means nothing to show, so the user sees a toast and the activity finishes.
        if (file != null) {
            Utils.logDebugMessage(TAG, "file is not null id");
            // If Picasso cannot load the file, it shows the error drawable instead.
            Picasso.with(this).load(file).error(R.drawable.ic_action_error).into(image);
        } else {
            Utils.logDebugMessage(TAG, "file is null");
            Utils.showCenteredToast(activity, getString(R.string.image_error));
            // finish does not stop init, so the close listener below is still attached.
            activity.finish();
        }

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void setOrientation() {
        // Any stored value other than "Landscape", ignoring case, gives sensor portrait.
        if (Utils.getSharedPreferences(context, "orientation").equalsIgnoreCase("Landscape")) {
            setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
