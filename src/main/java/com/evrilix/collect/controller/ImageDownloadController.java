package com.evrilix.collect.controller;

import android.content.Context;
import android.graphics.Bitmap;

import com.evrilix.collect.interfaces.ICallback;
import com.evrilix.collect.task.ImageDownloadTask;

/**
 * Starts one ImageDownloadTask per request. The decoded Bitmap reaches the caller only through the
 * ICallback.
 */
public class ImageDownloadController {

    private Context context;

    /**
     * Constructor for ImageDownloadTask object
     *
     * @param context Context value
     */
    public ImageDownloadController(Context context) {

        this.context = context;
    }

    /**
     * To get images
     *
     * @param id Id file url
     * @param CallBack CallBack object
     */
    public void getImages(String id, ICallback<Bitmap> CallBack) {

        // A new task is built on every call, so concurrent requests share no state.
        ImageDownloadTask imageDownloadTask = new ImageDownloadTask(context, id, CallBack);
        imageDownloadTask.execute();
    }
}
