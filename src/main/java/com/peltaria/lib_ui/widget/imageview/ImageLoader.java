package com.peltaria.lib_ui.widget.imageview;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.peltaria.lib_ui.widget.imageview.strategy.DiskCacheStrategyEnum;

/**
 * Image loading for the whole app, done by Glide. The path may be anything Glide loads: a url or
 * file path string, a Uri, a File, a drawable resource id.
 */
public final class ImageLoader {

    private static final ImageLoader INSTANCE = new ImageLoader();

    private ImageLoader() {
    }

    public static ImageLoader get() {
        return INSTANCE;
    }

    public void loadImage(ImageView imageView, Object path) {
        Glide.with(imageView).load(path).into(imageView);
    }

    /**
     * Loads with a placeholder shown until the image (or on failure) and the given disk cache
     * policy.
     */
    public void loadImage(ImageView imageView, Object path, Drawable placeholder, DiskCacheStrategyEnum strategy) {
        RequestOptions options = new RequestOptions()
                .placeholder(placeholder)
                .error(placeholder)
                .diskCacheStrategy(strategy.getStrategy());
        Glide.with(imageView).load(path).apply(options).into(imageView);
    }

    /**
     * Loads an animated GIF (for example a raw GIF drawable resource id) and plays it.
     */
    public void loadGifImage(ImageView imageView, Object path) {
        Glide.with(imageView).asGif().load(path).into(imageView);
    }
}
