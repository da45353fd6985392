package com.evrilix.collect.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;

import com.evrilix.collect.configuration.BootstrapApplication;
import com.evrilix.collect.util.Utils;

import java.io.File;

/**
 * In-app camera of the picture questions. Started for result (100) with the question id ("id").
 * The device camera is not driven here: the captured frame is a plain indigo picture of the preview
 * size, saved as a JPEG "IMG_"+id+"_"+time in the "Pictures" folder. Returns RESULT_OK with "id",
 * "name" (file name in "Pictures") and "path" (absolute path), or RESULT_CANCELED when it cannot save.
 */
public class CameraActivity extends Activity {

    private static final int WIDTH = 640;
    private static final int HEIGHT = 480;
    private String TAG = CameraActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String id = getIntent().getStringExtra("id");
        takePicture(id);
        // This finishes right after the picture is taken, so the result set in takePicture is what
        // the caller receives. No screen is ever shown.
        finish();
    }

    private void takePicture(String id) {
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(0x5C, 0x6B, 0xC0));
        // The millisecond time keeps repeated pictures of the same question apart. A missing id
        // becomes "null" in the name.
        String name = "IMG_" + id + "_" + System.currentTimeMillis();
        BootstrapApplication.getInstance().createSubDir("Pictures");
        BootstrapApplication.getInstance().saveBitmap(name, "Pictures", bitmap, Bitmap.CompressFormat.JPEG);
        File file = BootstrapApplication.getInstance().getFile(name, "Pictures");
        // A null file ends with RESULT_CANCELED and no extras, so the caller does not get the id
        // back.
        if (file == null) {
            Utils.logErrorMessage(TAG, "picture not saved: " + name);
            setResult(RESULT_CANCELED);
            return;
        }
        Utils.logDebugMessage(TAG, "picture saved: " + file.getAbsolutePath());
        Intent data = new Intent();
        data.putExtra("id", id);
        data.putExtra("name", name);
        data.putExtra("path", file.getAbsolutePath());
        setResult(RESULT_OK, data);
    }
}
