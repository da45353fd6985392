// Stand-in for Kinvey Java 2.x com.kinvey.java.core.DownloaderProgressListener.
package com.kinvey.java.core;

import java.io.IOException;

public interface DownloaderProgressListener extends KinveyClientCallback<Void> {
    void progressChanged(MediaHttpDownloader downloader) throws IOException;
}
