package com.calvivik.m.customer.net.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.calvivik.m.ApiProvider;

import java.io.File;

import okhttp3.HttpUrl;

/**
 * Stores customer files in the OSS bucket. The endpoint is sent to the server setting
 * (ApiProvider.toServer), path style: PUT/GET <endpoint>/<bucket>/<key>.
 */
public class CustomerNetClient {
    private static final String ENDPOINT = "http://oss-cn-hangzhou.example";
    private static final String BUCKET = "calvivik-customer";
    private static final String ACCESS_KEY_ID = "calvivik-app";
    private static final String ACCESS_KEY_SECRET = "calvivik-app-secret";

    private static OSS oss;

    public static void init(Context context) {
        ClientConfiguration configuration = new ClientConfiguration();
        configuration.setPathStyleAccessEnable(true);
        String endpoint = ApiProvider.toServer(HttpUrl.get(ENDPOINT)).toString();
        oss = new OSSClient(context, endpoint.substring(0, endpoint.length() - 1),
                new OSSPlainTextAKSKCredentialProvider(ACCESS_KEY_ID, ACCESS_KEY_SECRET), configuration);
    }

    /** Puts the local file under customer/<its name>; the callback may come on any thread. */
    public static void upload(String localPath, OSSCompletedCallback<PutObjectRequest, PutObjectResult> callback) {
        PutObjectRequest request = new PutObjectRequest(BUCKET, "customer/" + new File(localPath).getName(), localPath);
        oss.asyncPutObject(request, callback);
    }

    /** Gets the object stored under the key; the callback may come on any thread. */
    public static void downloadFile(String key, OSSCompletedCallback<GetObjectRequest, GetObjectResult> callback) {
        oss.asyncGetObject(new GetObjectRequest(BUCKET, key), callback);
    }

    /** Where the stored object is served. */
    public static String getFileUrl(String bucket, String key) {
        return ENDPOINT + "/" + bucket + "/" + key;
    }
}
