/*
 * Sets up app-wide state when the process starts: it stores itself in a static field for
 * getInstance, initializes the shared ImageLoader from BitmapHelper's configuration, and caches
 * the display options and the screen width in pixels. It also keeps in memory a new-message flag
 * and a UserInfo parsed from JSON by initUserInfo. getUserInfo returns null until initUserInfo has
 * run, and getInstance returns null before onCreate.
 */
package com.brivivex.academy;

import android.content.Context;
import android.util.DisplayMetrics;

import com.baidu.frontia.FrontiaApplication;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.brivivex.academy.common.util.BitmapHelper;
import com.brivivex.academy.model.UserInfo;
import com.brivivex.academy.umengpush.MyUmengNotificationClickHandler;
import com.youdao.yjson.YJson;

public class AcademyApplication extends FrontiaApplication {


    private boolean messageFlag = false;

    private  static AcademyApplication application=null;

    public static int  sWidthPix;

    private  UserInfo userInfo;




    public MyUmengNotificationClickHandler umengNotificationClickHandler;



    private  DisplayImageOptions options;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first, so getInstance works for everything that runs after this point of
        // startup.
        application=this;


        // The ImageLoader singleton must be initialized before any image is displayed; onCreate
        // runs before any activity.
        ImageLoader.getInstance().init(BitmapHelper.getImageLoaderConfig(this));
        options=BitmapHelper.getImageLoaderOption();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Read once at startup; nothing in this class refreshes it when the configuration changes.
        sWidthPix=dm.widthPixels;

    }


    /**
     *  设置是否有新消息的标志
     * @param flag
     */
    public  void  setMessageFlag(boolean flag)
    {
        messageFlag=flag;
    }

    /**
     * 获得当前是否有新消息的标志
     * @return
     */
    public  boolean  getMessageFlag()
    {
        return messageFlag;
    }

    public static  AcademyApplication getInstance()
    {

        return  application;
    }

    /**
     * 获得用户个人信息
     */
    public UserInfo getUserInfo()
    {
        return  userInfo;
    }

    /**
     * 初始化用户的个人信息
     * @param userInfo
     */
    public void  initUserInfo(String userInfo){
        // Each call replaces the previously parsed user info.
        this.userInfo= YJson.getObj(userInfo, UserInfo.class);

    }


    public DisplayImageOptions getOptions()
    {

        return  options;
    }


    /**
     * Builds a local configuration: newest requests are loaded first (LIFO), a 50 * 1024 * 1024 =
     * 52,428,800 byte disk cache with MD5-derived file names, one cached size per image in memory,
     * and thread priority NORM_PRIORITY - 2 = 3.
     */
    private void initImageLoader(Context context){
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
        config.threadPriority(Thread.NORM_PRIORITY - 2);
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        config.diskCacheSize(50 * 1024 * 1024); // 50 MiB
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        config.writeDebugLogs(); // Remove for release app
        // Initialize ImageLoader with configuration.
      ImageLoader.getInstance().init(config.build());
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.logoooo)
                .showImageForEmptyUri(R.drawable.logoooo)
                .showImageOnFail(R.drawable.logoooo)
                .cacheInMemory(true)
                .considerExifParams(true)
                .cacheOnDisk(true).build();

    }



}
