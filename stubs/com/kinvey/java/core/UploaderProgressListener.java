// Stand-in for Kinvey Java 2.x com.kinvey.java.core.UploaderProgressListener.
package com.kinvey.java.core;

import com.kinvey.java.model.FileMetaData;

import java.io.IOException;

public interface UploaderProgressListener extends KinveyClientCallback<FileMetaData> {
    void progressChanged(MediaHttpUploader uploader) throws IOException;
}
