/*
 * Wraps the Universal Image Loader singleton so the app can show or fetch images with one of three
 * preset option sets. init builds the loader configuration and the three option sets once. Every
 * other static method forwards to ImageLoader.getInstance() with one of those sets, so init must
 * run first; the option fields stay null until it does.
 */
package com.obrovio.yuenkeji.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ImageLoaderHelper {
    private static final String TAG = ImageLoaderHelper.class.getSimpleName();
    ImageLoaderHelper imageLoaderInit;
    private static DisplayImageOptions options;
    private static DisplayImageOptions options_c;
    private static DisplayImageOptions options_low;


    public static void init(Context context) {
        if (context != null) {
            Log.e(TAG, "ImageLoader Init buliding!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
            // The memory cache holds 10*1024*1024 = 10,485,760 bytes and evicts by how often
            // entries are used. The disk cache is capped at 52,428,800 bytes or 150 files, named
            // by the MD5 of the URI. Three threads at priority 5 - 2 = 3 serve requests, newest
            // first.
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                    .threadPoolSize(3)
                    .threadPriority(Thread.NORM_PRIORITY - 2)
                    .memoryCache(new UsingFreqLimitedMemoryCache(10 * 1024 * 1024))
                    .diskCacheSize(50 * 1024 * 1024)
                    .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                    .tasksProcessingOrder(QueueProcessingType.LIFO)//设置加载显示图片队列进程加载方式（FIFO先进先出） LIFO 后进先出
                    .diskCacheFileCount(150)
                    .writeDebugLogs()
                    .build();
            ImageLoader.getInstance().init(config);
            // Caches in memory and on disk, rotates per EXIF data and decodes at 4 bytes per
            // pixel. Scaling divides by powers of two: a 2000 px image for a 500 px view halves to
            // 1000, then to 500, and stops there, giving a sample size of 4.
            options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                    .bitmapConfig(Bitmap.Config.ARGB_8888).build();
            // No caching is enabled, so each call decodes again. RGB_565 uses 2 bytes per pixel,
            // and the view is cleared first so the previous image does not linger while the new
            // one loads.
            options_c = new DisplayImageOptions.Builder()
                    .resetViewBeforeLoading(true)//设置图片下载前是否重置，复位 默认false
                    .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .displayer(new CircleDisplayer()).build();
            options_low = new DisplayImageOptions.Builder().considerExifParams(true)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                    .bitmapConfig(Bitmap.Config.RGB_565).build();

        } else {
            // Without a context nothing is configured, and all three option fields stay null.
            Log.e(TAG, "ImageLoaderInit context is null");
        }
    }

    //加载本地
    public static void loadlocally(String uri, ImageView imageview) {
        ImageLoader.getInstance().displayImage(uri, imageview, options_low);
    }

    //加载图片
    public static void load(String uri, ImageView imageview) {
        ImageLoader.getInstance().displayImage(uri, imageview, options);
    }

    //加载图片并且监听
    public static void load(String uri, ImageView imageview, ImageLoadingListener listener) {
        ImageLoader.getInstance().displayImage(uri, imageview, options, listener);
    }

    //圆形加载
    public static void loadround(String uri, ImageView imageview) {
        ImageLoader.getInstance().displayImage(uri, imageview, options_c);
    }

    //获取图片bitmap
    public static Bitmap getbitmap(String url) {
        // Blocks the caller until the image is decoded. It passes no options, so the
        // configuration's defaults apply rather than any set built here.
        return ImageLoader.getInstance().loadImageSync(url);
    }

    //获取本地图片bitmap
    public static Bitmap getlocallybitmap(String localurl) {
        // Also blocks the caller, but decodes with options_low's 2-byte pixels and EXIF rotation.
        return ImageLoader.getInstance().loadImageSync(localurl, options_low);
    }

    //获取实例
    public static ImageLoader getinstance() {
        return ImageLoader.getInstance();
    }

}
