/*
 * Sends HTTP requests off the calling thread in two ways: a plain GET over HttpURLConnection on a
 * new thread that reports through a HttpCallbackListener, and OkHttp calls on one shared client
 * for a GET, a JSON POST and a multipart image upload, which report through an OkHttp Callback. No
 * method returns a response; every outcome arrives through the callback.
 */
package com.brirorel.carbuddy.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class HttpUtil {
    /**
     * One client shared by all the OkHttp calls here, so they reuse its connection pool and
     * dispatcher threads.
     */
    private static OkHttpClient client = new OkHttpClient();

    /**
     * 由URLConnection发送Http请求
     */
    public static void sendHttpRequest(final String url, final HttpCallbackListener listener){

        // The work runs on a new thread, so onFinish and onError are called on that thread, not on
        // the caller's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try{
                    URL urlObj = new URL(url);
                    connection = (HttpURLConnection) urlObj.openConnection();
                    connection.setRequestMethod("GET");
                    connection.setConnectTimeout(8000);

                    int responseCode = connection.getResponseCode();
                    // For any status other than 200, neither listener method is called and the
                    // thread just ends.
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        InputStream inputStream = connection.getInputStream();
                        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                        StringBuffer response = new StringBuffer();
                        String line;
                        // readLine drops line terminators, so the lines are joined with no
                        // separator in the result.
                        while((line = bufferedReader.readLine()) != null){
                            response.append(line);
                        }
                        if(listener != null)
                            listener.onFinish(response.toString());
                    }
                }catch (Exception e){
                    // Malformed URLs, connect timeouts after 8000 ms and read failures all end up
                    // here.
                    if (listener != null)
                        listener.onError(e);
                }finally {
                    if (connection != null){
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }

    public static void sendOkHttpRequest(String url,okhttp3.Callback callback){
        Request request = new Request.Builder()
                .url(url)
                .build();
        // enqueue returns at once, and OkHttp invokes the callback on its own worker thread.
        client.newCall(request).enqueue(callback);
    }

    public static void doPost(String url, Map<String, ?> headers, String param, Callback callback) throws IOException {
        // 请求
        Request.Builder requestBuilder = new Request.Builder();
        Request request = requestBuilder.url(url).build();
        // A request built from only a URL has no headers, so this builder starts empty. headers
        // must be non-null, and each value goes through String.valueOf, so a null value becomes
        // the text "null".
        Headers.Builder headersBuilder = request.headers().newBuilder();
        headers.entrySet().forEach(item->headersBuilder.add(item.getKey(),String.valueOf(item.getValue())));
        MediaType JSON = MediaType.parse("application/json");
        RequestBody body = FormBody.create(param,JSON);
        // requestBuilder still holds the URL set above, so the rebuilt request is a POST to that
        // URL with these headers and the JSON body.
        requestBuilder.headers(headersBuilder.build()).post(body);
        Call call = client.newCall(requestBuilder.build());
        call.enqueue(callback);
    }

    public static void imageUpLoad(String url,String path,Callback callback){
        String MEDIA_TYPE_PNG = "image/png";
        MultipartBody.Builder uploadFile = new MultipartBody.Builder().setType(MultipartBody.FORM);
        File file = new File(FileUtils.getSDPath()+"/carbuddy/img/" + path);
        // The part is named "file", keeps the file's own name and is always labelled image/png,
        // whatever its contents.
        uploadFile.addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse(MEDIA_TYPE_PNG), file));
        MultipartBody requestBody = uploadFile.build();
        Request request = new Request.Builder().url(url).post(requestBody).build();
        Call task = client.newCall(request);
        //回调
        task.enqueue(callback);
    }

}
