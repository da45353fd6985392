// Stand-in for Kinvey Java 2.x com.kinvey.java.core.MediaHttpUploader: only carries the upload state.
package com.kinvey.java.core;

public class MediaHttpUploader {

    public enum UploadState { NOT_STARTED, INITIATION_STARTED, INITIATION_COMPLETE, UPLOAD_IN_PROGRESS, UPLOAD_COMPLETE }

    private UploadState uploadState = UploadState.NOT_STARTED;

    public UploadState getUploadState() {
        return uploadState;
    }

    public void setUploadState(UploadState uploadState) {
        this.uploadState = uploadState;
    }
}
