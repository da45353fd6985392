package com.evrilix.collect.controller;

import android.content.Context;

import com.evrilix.collect.interfaces.ICallback;
import com.evrilix.collect.task.FileDownloadTask;

/**
 * Starts one FileDownloadTask per request. The result reaches the caller only through the
 * ICallback.
 */
public class FileDownloadController {

    private Context context;

    /**
     * Constructor for FileDownloadTask object
     *
     * @param context Context value
     */
    public FileDownloadController(Context context) {

        this.context = context;
    }

    /**
     * To get files
     *
     * @param id Id file url
     * @param CallBack CallBack object
     */
    public void getFiles(String id, ICallback<String> CallBack) {

        // A new task is built on every call, so concurrent requests share no state.
        FileDownloadTask fileDownloadTask = new FileDownloadTask(context, id, CallBack);
        fileDownloadTask.execute();
    }
}
