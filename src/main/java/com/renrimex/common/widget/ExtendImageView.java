/*
 * Lets the view load a network image itself, with placeholder, error image and optional rounded
 * corners, or show a local drawable.
 */
package com.renrimex.common.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.DimenRes;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.renrimex.common.arch.loader.GlideApp;
import com.renrimex.common.arch.loader.GlideRequest;

/**
 * An ImageView that loads its own image through Glide.
 */
public class ExtendImageView extends ImageView {

    /**
     * Only the inflation constructor exists, so the view has to be created from layout XML.
     */
    public ExtendImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Loads a network image, showing placeholder while it loads and error if it fails. A radius
     * dimen above 0 rounds the corners of the centre-cropped image.
     */
    public void loadNetImage(String url, @DrawableRes int placeholder, @DrawableRes int error, @DimenRes int radius) {
        // The radius must name a dimen resource, and a 0dp dimen leaves the image unrounded.
        // Example: 8dp at density 2 gives 16 px.
        int radiusPx = getResources().getDimensionPixelSize(radius);
        GlideRequest<Drawable> request = GlideApp.with(this).load(url).placeholder(placeholder).error(error);
        if (radiusPx > 0) {
            // MultiTransformation applies its steps in order, so the image is cropped to the view
            // first and the corners are rounded on that result. Without it Glide keeps its default
            // scale-type transformation.
            request = request.transform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(radiusPx)));
        }
        request.into(this);
    }

    /** Shows a local drawable, replacing any network load still running for this view. */
    public void loadLocalImage(@DrawableRes int resId) {
        GlideApp.with(this).load(resId).into(this);
    }
}
