package com.brivivex.academy.common.util;

import android.content.Context;

import com.brivivex.academy.R;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

/**
 * ImageLoader 的配置和默认显示选项
 */
public class BitmapHelper {

    public static ImageLoaderConfiguration getImageLoaderConfig(Context context) {
        return new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(50 * 1024 * 1024) // 50 MiB
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
    }

    public static DisplayImageOptions getImageLoaderOption() {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.logoooo)
                .showImageForEmptyUri(R.drawable.logoooo)
                .showImageOnFail(R.drawable.logoooo)
                .cacheInMemory(true)
                .considerExifParams(true)
                .cacheOnDisk(true).build();
    }
}
