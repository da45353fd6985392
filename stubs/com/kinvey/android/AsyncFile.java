// Stand-in for Kinvey Android 2.x com.kinvey.android.AsyncFile: Kinvey-style /blob/{appKey} metadata, the bytes
// go to the metadata's _uploadURL and come back from its _downloadURL.
package com.kinvey.android;

import com.google.gson.JsonArray;
import com.kinvey.java.Query;
import com.kinvey.java.core.DownloaderProgressListener;
import com.kinvey.java.core.KinveyException;
import com.kinvey.java.core.KinveyJson;
import com.kinvey.java.core.MediaHttpDownloader;
import com.kinvey.java.core.MediaHttpUploader;
import com.kinvey.java.core.UploaderProgressListener;
import com.kinvey.java.core.KinveyClientCallback;
import com.kinvey.java.model.FileMetaData;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.concurrent.Callable;

public class AsyncFile {

    private final Client client;

    AsyncFile(Client client) {
        this.client = client;
    }

    public void upload(final FileMetaData meta, final File file, final UploaderProgressListener listener) {
        client.run(new Callable<FileMetaData>() {
            @Override
            public FileMetaData call() throws Exception {
                MediaHttpUploader uploader = new MediaHttpUploader();
                // Progress is reported only at three state changes, each posted to the main
                // thread, and never while the bytes are being sent, unlike the Kinvey library's
                // uploader.
                uploader.setUploadState(MediaHttpUploader.UploadState.INITIATION_STARTED);
                progress(listener, uploader);
                meta.setSize(file.length());
                FileMetaData created = KinveyJson.fromJson(client.call("POST", "/blob/" + client.getAppKey(),
                        KinveyJson.toJson(meta), null), FileMetaData.class);
                uploader.setUploadState(MediaHttpUploader.UploadState.UPLOAD_IN_PROGRESS);
                progress(listener, uploader);
                Request put = new Request.Builder().url(created.getUploadUrl())
                        .put(RequestBody.create(MediaType.parse("application/octet-stream"), file)).build();
                Response response = client.getHttp().newCall(put).execute();
                Client.check(response, response.body().string());
                uploader.setUploadState(MediaHttpUploader.UploadState.UPLOAD_COMPLETE);
                progress(listener, uploader);
                return created;
            }
        }, listener);
    }

    public void downloadMetaData(final String id, KinveyClientCallback<FileMetaData> callback) {
        client.run(new Callable<FileMetaData>() {
            @Override
            public FileMetaData call() throws Exception {
                return KinveyJson.fromJson(client.call("GET", "/blob/" + client.getAppKey() + "/" + id, null, null),
                        FileMetaData.class);
            }
        }, callback);
    }

    public void download(final Query query, final OutputStream out, final DownloaderProgressListener listener) {
        client.run(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                JsonArray found = client.call("GET", "/blob/" + client.getAppKey() + "/?query="
                        + URLEncoder.encode(query.getQueryFilterJson(), "UTF-8"), null, null).getAsJsonArray();
                if (found.size() == 0) {
                    throw new KinveyException("baas error 404: no file for " + query.getQueryFilterJson());
                }
                FileMetaData meta = KinveyJson.fromJson(found.get(0), FileMetaData.class);
                Response response = client.getHttp().newCall(new Request.Builder().url(meta.getDownloadURL()).build()).execute();
                if (!response.isSuccessful()) {
                    Client.check(response, response.body().string());
                }
                InputStream in = response.body().byteStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                in.close();
                out.close();
                // Progress is reported once, after the whole file is written and the stream is
                // closed, while the Kinvey library reports it during the download.
                listener.progressChanged(new MediaHttpDownloader());
                return null;
            }
        }, listener);
    }

    private void progress(final UploaderProgressListener listener, final MediaHttpUploader uploader) {
        client.post(new Runnable() {
            @Override
            public void run() {
                try {
                    listener.progressChanged(uploader);
                } catch (java.io.IOException ignored) {
                }
            }
        });
    }
}
