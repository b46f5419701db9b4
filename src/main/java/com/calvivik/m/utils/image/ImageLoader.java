package com.calvivik.m.utils.image;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.calvivik.m.ApiProvider;

import okhttp3.HttpUrl;

/**
 * Loads images into views (Glide).
 */
public class ImageLoader {
    private static final ImageLoader INSTANCE = new ImageLoader();

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    /** A url on a host the app names (*.example) is fetched from the configured server. */
    public void display(Context context, ImageRequest request) {
        HttpUrl url = request.url == null ? null : HttpUrl.parse(request.url);
        Glide.with(context).load(url == null ? request.url : ApiProvider.toServer(url).toString()).into(request.target);
    }
}
