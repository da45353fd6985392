/*
 * Builds a Retrofit implementation of RestApi bound to one of three base URLs, each read from a
 * system property with a built-in default. The constructor picks the URL from a case-insensitive
 * name and calls one setup method to fill REST_CLIENT, which get() then returns; Gson converts
 * request and response bodies. GzipRequestInterceptor is an OkHttp interceptor that gzips request
 * bodies.
 */
package com.evrilix.collect.service;

import com.evrilix.collect.interfaces.RestApi;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

import retrofit.GsonConverterFactory;
import retrofit.Retrofit;

public class RestClient {

    private final String ROOT = System.getProperty("collect.kinvey.url", "https://baas.kinvey.com");
    private final String monitorUrl = System.getProperty("collect.monitor.url", "http://monitor.example");
    private String url = System.getProperty("collect.answers.url", "https://answers.example");
    private RestApi REST_CLIENT;

    /**
     * "answer" selects the answers URL and "monitor" the monitor URL; any other name, such as
     * "all_response", falls back to ROOT. A null value throws NullPointerException at
     * equalsIgnoreCase.
     */
    public RestClient(String value) {
        if (value.equalsIgnoreCase("answer")) {
            setUpOtherClient();
        } else if (value.equalsIgnoreCase("monitor")) {
            setUpMonitorClient();
        } else {
            setUpRestClient();
        }
    }

    public RestApi get() {
        return REST_CLIENT;
    }


    /**
     * All three setup methods share the same timeouts (connect 30 s, read and write 60 s each) and
     * differ only in base URL.
     */
    private void setUpRestClient() {

        OkHttpClient okClient = new OkHttpClient();

        okClient.setReadTimeout(60, TimeUnit.SECONDS);
        okClient.setConnectTimeout(30, TimeUnit.SECONDS);
        okClient.setWriteTimeout(60, TimeUnit.SECONDS);

        // HttpUrl.parse returns null when the property value is not a valid http or https URL.
        Retrofit restAdapter = new Retrofit.Builder()
                .baseUrl(HttpUrl.parse(ROOT))
                .addConverterFactory(GsonConverterFactory.create())
                .client(okClient)
                .build();

        REST_CLIENT = restAdapter.create(RestApi.class);
    }

    private void setUpOtherClient() {
        OkHttpClient okClient = new OkHttpClient();

        okClient.setReadTimeout(60, TimeUnit.SECONDS);
        okClient.setConnectTimeout(30, TimeUnit.SECONDS);
        okClient.setWriteTimeout(60, TimeUnit.SECONDS);

        Retrofit restAdapter = new Retrofit.Builder()
                .baseUrl(HttpUrl.parse(url))
                .addConverterFactory(GsonConverterFactory.create())
                .client(okClient)
                .build();

        REST_CLIENT = restAdapter.create(RestApi.class);
    }

    private void setUpMonitorClient() {
        OkHttpClient okClient = new OkHttpClient();

        okClient.setReadTimeout(60, TimeUnit.SECONDS);
        okClient.setConnectTimeout(30, TimeUnit.SECONDS);
        okClient.setWriteTimeout(60, TimeUnit.SECONDS);

        Retrofit restAdapter = new Retrofit.Builder()
                .baseUrl(HttpUrl.parse(monitorUrl))
                .addConverterFactory(GsonConverterFactory.create())
                .client(okClient)
                .build();

        REST_CLIENT = restAdapter.create(RestApi.class);
    }

    final class GzipRequestInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request originalRequest = chain.request();
            // Requests without a body, or already carrying a Content-Encoding header, pass through
            // unchanged, so a body is never compressed twice.
            if (originalRequest.body() == null
                    || originalRequest.header("Content-Encoding") != null) {
                return chain.proceed(originalRequest);
            }

            // Keeps the original method and replaces only the body, adding the header so the
            // server knows to decompress it.
            Request compressedRequest = originalRequest.newBuilder()
                    .header("Content-Encoding", "gzip")
                    .method(originalRequest.method(), gzip(originalRequest.body()))
                    .build();
            return chain.proceed(compressedRequest);
        }

        private RequestBody gzip(final RequestBody body) {
            return new RequestBody() {
                @Override
                public MediaType contentType() {
                    return body.contentType();
                }

                @Override
                public long contentLength() {
                    return -1; // We don't know the compressed length in advance!
                }

                @Override
                public void writeTo(BufferedSink sink) throws IOException {
                    // Closing gzipSink flushes the deflater and writes the gzip trailer; without
                    // it the server would receive a truncated stream.
                    BufferedSink gzipSink = Okio.buffer(new GzipSink(sink));
                    body.writeTo(gzipSink);
                    gzipSink.close();
                }
            };
        }
    }
}
