// Replacement for xUtils 2 (not served): shows a network image in an ImageView, handed on to Universal Image Loader.
package com.lidroid.xutils;

import android.content.Context;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class BitmapUtils {

    public BitmapUtils(Context context) {
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
        }
    }

    public void display(ImageView container, String uri) {
        display(container, uri, new BitmapDisplayConfig());
    }

    public void display(ImageView container, String uri, BitmapDisplayConfig config) {
        // Only the loading and failed drawables of config reach Universal Image Loader here,
        // unlike xUtils, which also applies the config's other settings such as its animation and
        // maximum bitmap size.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(config.getLoadingDrawable())
                .showImageOnFail(config.getLoadFailedDrawable())
                .showImageForEmptyUri(config.getLoadFailedDrawable())
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        ImageLoader.getInstance().displayImage(uri, container, options);
    }
}
