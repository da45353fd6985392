/*
 * Moves pictures between files, Bitmaps and Base64 text, and shows them in question views.
 * setImage and setImageFile put a bitmap into an ImageView, make it and the change-image label
 * visible, and return the file's content as the answer string through
 * FileUtils.convertFileToString. The other helpers are independent of each other: they decode a
 * picture scaled down, turn it upright from its EXIF orientation, write it as JPEG to the cache
 * folder or as PNG through the application, encode and decode Base64, and announce a file to the
 * media scanner. Only the constants TAG and MAX_SIZE are shared.
 */
package com.evrilix.collect.imageUtils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrilix.collect.configuration.BootstrapApplication;
import com.evrilix.collect.util.FileUtils;
import com.evrilix.collect.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class ImageUtil {

    private static final String TAG = ImageUtil.class.getSimpleName();

    /**
     * Upper bound in pixels for the longer side of a picture decoded by setBitmapOptions.
     */
    private static final int MAX_SIZE = 1024;

    public static Bitmap convertFileToBitmap(String path) {
        // A null path gives null without calling the decoder; BitmapFactory itself also returns
        // null for a file it cannot decode.
        return path != null ? BitmapFactory.decodeFile(path) : null;
    }

    public static Bitmap convertFileToBitmap(File file) {
        return file != null ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
    }

    /*
    Shows the picture and returns the answer: the picture file as a Base64 string, like the audio answer.
     */
    public static String setImage(Bitmap bitmap, String path, String name, TextView changeImage, ImageView image, String id) {
        showImage(bitmap, changeImage, image);
        Utils.logDebugMessage(TAG, "image of " + id + ": " + path);
        // The answer comes from the file at path, not from the bitmap shown, so the two can differ
        // if path points elsewhere.
        return FileUtils.convertFileToString(path);
    }

    /**
     * Passes every argument to setImage, so the shown picture and the returned string are the same
     * as there.
     */
    public static String setImageMinor(Bitmap bitmap, String path, String name, TextView changeImage, ImageView image, String id) {
        return setImage(bitmap, path, name, changeImage, image, id);
    }

    public static String setImageFile(File file, String path, String name, TextView changeImage, ImageView image, String id) {
        showImage(convertFileToBitmap(file), changeImage, image);
        Utils.logDebugMessage(TAG, "image of " + id + ": " + file);
        // file must not be null here: getAbsolutePath is called on it, while the log line before
        // accepts null.
        return FileUtils.convertFileToString(file.getAbsolutePath());
    }

    public static String setImageMinorFile(File file, String path, String name, TextView changeImage, ImageView image, String id) {
        return setImageFile(file, path, name, changeImage, image, id);
    }

    /**
     * image and changeImage must both be non-null; both are made visible even when bitmap is null.
     */
    private static void showImage(Bitmap bitmap, TextView changeImage, ImageView image) {
        image.setImageBitmap(bitmap);
        image.setVisibility(View.VISIBLE);
        changeImage.setVisibility(View.VISIBLE);
    }

    // writes the bitmap as JPEG into the cache folder, under the last part of fileName
    public static File convertBitmapToFile(String fileName, Bitmap bitmap, Activity activity) {
        try {
            // Only the last name part is kept, so "a/b/pic.jpg" becomes "pic.jpg" in the cache
            // folder, and an existing file of that name is overwritten.
            File file = new File(activity.getCacheDir(), new File(fileName).getName());
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                // The stream is closed even when compress throws; that exception then reaches the
                // catch and null is returned.
                out.close();
            }
            return file;
        } catch (Exception e) {
            Utils.logErrorMessage(TAG, "convertBitmapToFile " + fileName + ": " + e.toString());
            return null;
        }
    }

    // saves a downloaded FAQ picture as PNG into <root>/faq
    public static void convertBitmapToFilePNG(String fileName, Bitmap bitmap, Activity activity) {
        if (bitmap == null) {
            Utils.logErrorMessage(TAG, "no picture for " + fileName);
            return;
        }
        // The application's saveBitmap writes the picture under the folder "faq".
        BootstrapApplication.getInstance().saveBitmap(fileName, "faq", bitmap);
    }

    public static String convertBitmapToString(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 is ignored by Android.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        // Base64.DEFAULT wraps the text in lines; convertStringToImage decodes with the same flag,
        // which accepts them.
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }

    public static Bitmap convertStringToImage(String encoded) {
        try {
            // Text that is not valid Base64 makes decode throw, and null is returned; bytes that
            // are not a picture make decodeByteArray return null.
            byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            return null;
        }
    }

    public static void galleryAddPic(String path, Activity activity) {
        // The media scanner broadcast makes the file at path show up in gallery apps.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(Uri.fromFile(new File(path)));
        activity.sendBroadcast(mediaScanIntent);
    }

    // decodes the picture at path, scaled down so that its longer side is at most MAX_SIZE
    public static Bitmap setBitmapOptions(Bitmap bitmap, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds only outWidth and outHeight are filled and no pixels are loaded.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Doubles the sample size until the longer side fits: 4000x3000 gives 4000/1 and 4000/2
        // over 1024, then 4000/4 = 1000, so sampleSize is 4 and the result about 1000x750. An
        // unreadable file leaves sizes at -1, the loop does not run and the second decode returns
        // null.
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIZE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    // turns the bitmap upright according to the EXIF orientation of path
    public static Bitmap getRotation(Bitmap bitmap, String path) {
        try {
            // A picture without an orientation tag counts as ORIENTATION_NORMAL.
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            int degrees = 0;
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                degrees = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                degrees = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                degrees = 270;
            }
            // Normal, undefined and mirrored orientations all return the input bitmap itself,
            // unrotated.
            if (degrees == 0) {
                return bitmap;
            }
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            // A 90 or 270 degree turn swaps width and height; filtering smooths the rotated
            // pixels.
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (Exception e) {
            Utils.logErrorMessage(TAG, "getRotation " + path + ": " + e.toString());
            // When the EXIF data cannot be read the picture is returned as it came.
            return bitmap;
        }
    }
}
