/*
 * Banner that shows one image page per DataItem in a ViewPager, with a title line and an icon
 * indicator, and advances it on a timer. The constructor inflates the layout and starts a
 * single-thread scheduler. The scheduler's task only posts a message, and the Handler moves to the
 * next index, wrapping to 0, on the thread that built the view. setData builds the pages: one
 * ImageView per item, each opening a video or a web page on click, then the adapter, indicator and
 * title. stopPlay ends the timer.
 */
package com.brivivex.academy.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brivivex.academy.R;
import com.brivivex.academy.common.util.IntentManager;
import com.brivivex.academy.model.DataItem;
import com.brivivex.academy.view.indicator.IconPageIndicator;
import com.brivivex.academy.view.indicator.IconPagerAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 广告栏图片轮播效果
 */

public class BannerSlideView extends FrameLayout {

    /**
     * 图片数量
     */
    private static final int IMAGE_COUNT = 5;
    /**
     * 自动轮播时间，秒
     */
    private static final int TIME_INTERVAL = 5;
    /**
     * 是否自动轮播
     */
    private static final boolean isAutoPlay = true;

    /**
     * Null until setData runs. The Handler reaches it only when imageViewsList is non-empty, and
     * only setData fills that list, assigning this pager in the same call.
     */
    private ViewPager viewPager;

    /**
     * 当前轮播页
     */
    private int currentItem = 0;

    /**
     * 标题
     */
    private TextView titleView;
    /**
     * 图片存放集合
     */
    private List<ImageView> imageViewsList;
    /**
     * 图片位置指示器
     */
    private IconPageIndicator indicator;
    /**
     * 定时任务
     */
    private ScheduledExecutorService scheduledExecutorService;
    /**
     * 显示图片
     */
    private DisplayImageOptions options;

    /**
     * The same list reference passed to setData. onPageSelected indexes it by page position, so
     * its size and order match imageViewsList.
     */
    private List<DataItem> topNews;
    /**
     * 执行轮播图切换任务
     */
    private class SlideShowTask implements Runnable {
        public void run() {
            // Hands the page change to the main thread, since views may only be changed on the
            // UI thread, and setData rebuilds the list there.
            handler.obtainMessage().sendToTarget(); // 通过Handler切换图片
        }
    }

    /**
     * 轮播页面改变时的接口。  
     */
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Shadows the outer constant. It is false while the user drags and true once a scroll
         * settles.
         */
        boolean isAutoPlay = false;

        @Override  
        public void onPageScrollStateChanged(int state) {
            switch (state) {
                case ViewPager.SCROLL_STATE_DRAGGING:// 手势滑动  
                    isAutoPlay = false;
                    break;
                case ViewPager.SCROLL_STATE_SETTLING:// 界面切换  
                    isAutoPlay = true;
                    break;
                // At idle after a drag, the last page jumps to page 0 and page 0 jumps to the last
                // page. After a settle, nothing jumps. Example with 3 pages: a drag that ends on
                // index 2 moves to 0.
                case ViewPager.SCROLL_STATE_IDLE:// 滑动结束，即切换完毕或者加载完毕  
                    // 如果是最后一张，跳到第一张
                    if (viewPager.getCurrentItem() == viewPager.getAdapter().getCount() - 1 && !isAutoPlay) {
                        viewPager.setCurrentItem(0, true);
                    } else if (viewPager.getCurrentItem() == 0 && !isAutoPlay) {
                        // 如果是第一张，跳到最后一张
                        viewPager.setCurrentItem(viewPager.getAdapter().getCount() - 1, true);
                    }
                    break;
            }
        }

        @Override  
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override  
        public void onPageSelected(int pos) {
            // Manual swipes update currentItem too, so the next timed step continues from the page
            // on screen.
            currentItem = pos;
            titleView.setText(topNews.get(pos).getTitle());
        }
    }

    private class MyPagerAdapter extends PagerAdapter implements IconPagerAdapter {
        @Override
        public void destroyItem(View container, int position, Object object) {
            // 移除这个适配器自己加的页面：setData 再次调用时列表已换成新的
            ((ViewPager) container).removeView((View) object);
        }

        /**
         * Pages are the ImageViews from imageViewsList themselves, added to the pager as they are.
         * isViewFromObject can therefore compare them by identity.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(imageViewsList.get(position));
            return imageViewsList.get(position);
        }

        @Override
        public int getCount() {
            // Reads the live list size, so after setData replaces the list, the new adapter
            // reports the new count.
            return imageViewsList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public Parcelable saveState() {
            // Returning null saves no pager state, and restoreState ignores what it receives.
            return null;
        }

        @Override
        public int getIconResId(int index) {
            // Every page uses the same selector icon in the indicator.
            return R.drawable.indicator_selector;
        }
    }

    /**
     * 异步消息处理，实现图片自动切换功能
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // setData 之前还没有图片，这次不切换
            if (imageViewsList.isEmpty()) {
                return;
            }
            // Example with 3 images: index 2 becomes 0.
            currentItem = (currentItem + 1) % imageViewsList.size();
            viewPager.setCurrentItem(currentItem, true); // 切换当前显示的图片
        }

    };

    public BannerSlideView(Context context) {
        this(context, null);
    }

    public BannerSlideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerSlideView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context); // 初始化
        // 是否自动轮播
        if (isAutoPlay) {
            // Starts before setData has run; switches wait until there are images.
            startPlay();
        }
    }

    /**
     * 开始轮播图切换
     */
    private void startPlay() {
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        // The first switch comes 5 seconds after construction, then one comes every 4 seconds. The
        // period counts from each start, whether or not images have arrived.
        scheduledExecutorService.scheduleAtFixedRate(new SlideShowTask(), 5, 4, TimeUnit.SECONDS);
    }

    /**
     * 停止轮播图切换
     */
    public void stopPlay() {
        // After shutdown, no new runs start. startPlay is only called from the constructor, so a
        // stopped banner stays still.
        scheduledExecutorService.shutdown();
    }

    /**
     * 为广告栏赋值
     * @param infos 推荐资讯内容
     */
    public void setData(List<DataItem> infos) {
        topNews = infos;
        // Clearing first makes a repeated call replace the pages rather than append to them.
        imageViewsList.clear();
        // 添加图片
        for (int i = 0; i < infos.size(); i++) {
            final DataItem info = infos.get(i);
            // Each item gets its own ImageView, and the listener below captures that item through
            // the final local.
            ImageView imageView = (ImageView) View.inflate(getContext(), R.layout.view_banner_item, null);
            ImageLoader.getInstance().displayImage(info.getImgURL(), imageView, options);
            imageViewsList.add(imageView);
            imageView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // An isVideo of "1" opens the video screen. Any other value, including null,
                    // opens the web page.
                    if ("1".equals(info.getIsVideo())) {
                        IntentManager.startVideoNewActivity(getContext(), info);
                    } else {
                        IntentManager.startTopNewsWebviewActivity(getContext(), info, -1);
                    }
                }
            });
        }

        // These views come from the layout that init inflated into this FrameLayout.
        titleView = (TextView) findViewById(R.id.tv_title);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // IMAGE_COUNT + 2 = 7, so up to seven pages on each side stay attached.
        viewPager.setOffscreenPageLimit(IMAGE_COUNT + 2);  // 缓存页面数
        viewPager.setFocusable(true);  
        MyPageChangeListener myPageChangeListener = new MyPageChangeListener();
        // A new adapter per call makes the pager rebuild its pages from the new list.
        viewPager.setAdapter(new MyPagerAdapter());
        indicator = (IconPageIndicator) findViewById(R.id.indicator);
        indicator.setOnPageChangeListener(myPageChangeListener);
        indicator.setViewPager(viewPager);
        // Precondition: infos holds at least one item, otherwise get(0) throws
        // IndexOutOfBoundsException after the pager is already set.
        titleView.setText(infos.get(0).getTitle());
   }

    private void init(Context context){
        // 显示图片配置
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_launcher) 
                .showImageForEmptyUri(R.drawable.ic_launcher) 
                .showImageOnFail(R.drawable.ic_launcher) 
                .cacheInMemory(true) 
                .cacheOnDisk(true)
                .build();   // 创建配置过的DisplayImageOption对象
        imageViewsList = new ArrayList<ImageView>();
        // With attachToRoot true, the banner layout becomes children of this view, which setData
        // later looks up by ID.
        LayoutInflater.from(context).inflate(R.layout.view_banner_slide, this, true);
    }

    /**
     * Loops over exactly IMAGE_COUNT (5) entries, so it needs at least five images in the list. It
     * clears each drawable's callback, leaving the images themselves in place.
     */
    private void destoryBitmaps() {
        for (int i = 0; i < IMAGE_COUNT; i++) {
            ImageView imageView = imageViewsList.get(i);
            Drawable drawable = imageView.getDrawable();
            if (drawable != null) {
                //解除drawable对view的引用  
                drawable.setCallback(null);
            }
        }
    }
}
