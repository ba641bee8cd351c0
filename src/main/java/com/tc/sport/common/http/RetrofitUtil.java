/*
 * Keeps one lazily built Retrofit instance and offers helpers for multipart uploads and file
 * downloads. getInstance builds the instance on the first call, with the base URL from an
 * application string resource, Jackson set to ignore unknown JSON fields, fixed timeouts, and
 * callbacks posted to the main thread. create hands out API interfaces from it, and addParam and
 * files2Parts build the two arguments of the multipart calls. download runs a blocking request on
 * its own thread and reports back through a main-thread Handler.
 */
package com.tc.sport.common.http;

import android.os.Handler;
import android.os.Looper;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.tc.sport.MyApplication;
import com.tc.sport.R;
import com.tc.sport.api.HealthyApiService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

/**
 * Builds the one Retrofit client of the app against the server named by R.string.server_url.
 */
public final class RetrofitUtil {

    private static RetrofitUtil instance;
    private final Retrofit retrofit;

    private RetrofitUtil() {
        ObjectMapper mapper = new ObjectMapper();
        // Without this, any field in a reply that the response class lacks would make parsing
        // throw.
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        // Waits 15 seconds for a connection and 30 seconds for each read.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        // The base URL is read once, when the first instance is built; Retrofit requires it to end
        // in a slash for the relative @POST paths to resolve.
        retrofit = new Retrofit.Builder()
                .baseUrl(MyApplication.getAppInstance().getString(R.string.server_url))
                .client(client)
                // Replies reach the callers on the main thread, as on a device.
                .callbackExecutor(new Executor() {
                    private final Handler main = new Handler(Looper.getMainLooper());

                    @Override
                    public void execute(Runnable command) {
                        main.post(command);
                    }
                })
                .addConverterFactory(JacksonConverterFactory.create(mapper))
                .build();
    }

    /**
     * Synchronized so that threads calling at the same moment still get one shared instance; the
     * first call reads the server URL through MyApplication.getAppInstance().
     */
    public static synchronized RetrofitUtil getInstance() {
        if (instance == null) {
            instance = new RetrofitUtil();
        }
        return instance;
    }

    public <T> T create(Class<T> service) {
        return retrofit.create(service);
    }

    public static void addParam(Map<String, RequestBody> params, String key, String value) {
        // Wraps the value as a text/plain part; null becomes an empty string, so the key is still
        // sent. A second call with the same key replaces the first.
        params.put(key, RequestBody.create(MediaType.parse("text/plain"), value == null ? "" : value));
    }

    /**
     * Builds one part per path, all under the same form name key, each with its own file name as
     * the filename; for example, a/x.jpg and b/y.jpg give two parts named key with filenames x.jpg
     * and y.jpg. The file content is read when the request is written, not here.
     */
    public static List<MultipartBody.Part> files2Parts(String key, String[] filePaths, MediaType mediaType) {
        List<MultipartBody.Part> parts = new ArrayList<>();
        for (String path : filePaths) {
            File file = new File(path);
            parts.add(MultipartBody.Part.createFormData(key, file.getName(), RequestBody.create(mediaType, file)));
        }
        return parts;
    }

    /**
     * Downloads url into fileDir/fileName off the main thread; the listener hears the progress and
     * the result (the file's path on success) on the main thread.
     */
    public void download(final String url, final String fileName, final String fileDir, final ProgressListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok = false;
                String result;
                try {
                    // execute blocks until the reply arrives, which is why this runs on its own
                    // thread.
                    Response<ResponseBody> response = create(HealthyApiService.class).download(url).execute();
                    // A non-2xx status or a missing body is thrown as an IOException, so it ends
                    // the same way as any other failure; a 404, for example, reaches the listener
                    // as onComplete(false, "HTTP 404").
                    if (!response.isSuccessful() || response.body() == null) {
                        throw new java.io.IOException("HTTP " + response.code());
                    }
                    File dir = new File(fileDir);
                    // The result of mkdirs is not checked; a folder that can't be made surfaces as
                    // FileOutputStream throwing below.
                    dir.mkdirs();
                    File file = new File(dir, fileName);
                    ResponseBody body = response.body();
                    // contentLength is -1 when the server sends no length, and the listener
                    // receives that value as max.
                    final long max = body.contentLength();
                    long read = 0;
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            read += n;
                            // Copied into a final local so each posted Runnable reports the count
                            // at its own chunk rather than the count when it runs.
                            final long progress = read;
                            // One post per chunk read, at most 8192 bytes each; a 1 MiB body read
                            // in full chunks posts 128 progress updates.
                            main.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onPublishProgress(progress, max);
                                }
                            });
                        }
                    }
                    ok = true;
                    result = file.getAbsolutePath();
                } catch (Exception e) {
                    // On failure the exception message, which may be null, goes to the listener in
                    // place of a path; a partly written file stays on disk.
                    result = e.getMessage();
                }
                final boolean success = ok;
                final String path = result;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onComplete(success, path);
                    }
                });
            }
        }).start();
    }
}
