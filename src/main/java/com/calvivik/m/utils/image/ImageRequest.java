/*
 * Carries an image url and its target view, set through Builder and read from the package-private
 * fields by ImageLoader.
 */
package com.calvivik.m.utils.image;

import android.widget.ImageView;

/**
 * What to show where: an image's url and the view it goes into.
 */
public class ImageRequest {
    /**
     * Either stays null when its Builder setter was not called; ImageLoader then hands a null url
     * to Glide as it is.
     */
    final String url;
    final ImageView target;

    private ImageRequest(Builder builder) {
        url = builder.url;
        target = builder.target;
    }

    public static class Builder {
        private String url;
        private ImageView target;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder into(ImageView target) {
            this.target = target;
            return this;
        }

        public ImageRequest build() {
            return new ImageRequest(this);
        }
    }
}
