package com.evrilix.collect.controller;

import android.content.Context;

import com.kinvey.android.Client;
import com.kinvey.java.core.KinveyClientCallback;
import com.kinvey.java.core.UploaderProgressListener;
import com.kinvey.java.model.FileMetaData;
import com.evrilix.collect.configuration.BootstrapApplication;

import java.io.File;

/**
 * Thin wrapper over the Kinvey file API. initialiseController must run before uploadFile or
 * downloadFile, because kinveyClient is null until then.
 */
public class MediaController {

    private Context context;
    private Client kinveyClient;

    /**
     * Constructor for MediaController object
     *
     * @param context Context value
     */
    public MediaController(Context context) {

        this.context = context;
    }

    /**
     * To initialise object to access Kinvey services
     */
    public void initialiseController() {

        this.kinveyClient = BootstrapApplication.getInstance().getKinveyService();
    }

    /**
     * To upload a file to the kinvey server
     *
     * @param fileMetaData the metadata associated with the file to be uploaded
     * @param file        the actual media file that needs to be uploaded
     * @param kinveyUploaderCallback  kinveyUploaderCallback object
     */
    public void uploadFile(FileMetaData fileMetaData, File file, UploaderProgressListener kinveyUploaderCallback) {

        // Progress and completion are reported only through kinveyUploaderCallback.
        kinveyClient.file().upload(fileMetaData, file, kinveyUploaderCallback);
    }

    /**
     * To fetch the metadata of a file from the kinvey server
     *
     * @param filename name of the media file to be fetched
     */
    public void downloadFile(String filename, KinveyClientCallback<FileMetaData> downloadFileCallback) {

        // Only the file's metadata is fetched for the given name. The file contents are not
        // downloaded here.
        kinveyClient.file().downloadMetaData(filename, downloadFileCallback);
    }
}
