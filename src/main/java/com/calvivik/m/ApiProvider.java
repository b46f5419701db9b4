package com.calvivik.m;

import com.calvivik.m.data.rxModel.api.EBTAPI;
import com.calvivik.m.utils.DeviceUtils;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Builds the Retrofit client for {@link EBTAPI}. Every request to a host the app names under
 * ".example" goes to the server set by the manifest meta-data API_SERVER (host:port), and carries
 * the logged-in user's access token in the "token" header.
 */
public class ApiProvider {
    private static final String BASE_URL = "http://api.example:8090/";
    private static final String SERVER_SETTING = "API_SERVER";
    private static final ApiProvider INSTANCE = new ApiProvider();

    private EBTAPI api;

    public static ApiProvider getInstance() {
        return INSTANCE;
    }

    public static EBTAPI getApi() {
        return INSTANCE.api;
    }

    public void init() {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    Request.Builder request = chain.request().newBuilder().url(toServer(chain.request().url()));
                    String token = AppContext.getUserInfo().getAccessToken();
                    if (token != null) {
                        request.header("token", token);
                    }
                    return chain.proceed(request.build());
                })
                .build();
        api = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(client)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(EBTAPI.class);
    }

    /**
     * The same URL on the configured server when its host is one the app names (*.example).
     */
    public static HttpUrl toServer(HttpUrl url) {
        if (!url.host().endsWith(".example")) {
            return url;
        }
        HttpUrl server = HttpUrl.get("http://" + DeviceUtils.getMetaData(AppContext.getContext(), SERVER_SETTING));
        return url.newBuilder().scheme("http").host(server.host()).port(server.port()).build();
    }
}
