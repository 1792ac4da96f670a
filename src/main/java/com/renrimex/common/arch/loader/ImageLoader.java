/*
 * Gives one shared instance that starts Glide loads of URLs into image views, plain or
 * circle-cropped.
 */
package com.renrimex.common.arch.loader;

import android.widget.ImageView;

/**
 * Loads network images into image views through Glide.
 */
public class ImageLoader {
    private static final ImageLoader INSTANCE = new ImageLoader();

    private ImageLoader() {
    }

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public void loadNet(ImageView imageView, String url) {
        // Glide.with(view) ties the load to the lifecycle of the view's host, and into() cancels
        // any earlier load into the same view.
        GlideApp.with(imageView).load(url).into(imageView);
    }

    /** Loads the image cropped to a circle, as for an avatar. */
    public void loadNetWithCircle(ImageView imageView, String url) {
        GlideApp.with(imageView).load(url).circleCrop().into(imageView);
    }
}
