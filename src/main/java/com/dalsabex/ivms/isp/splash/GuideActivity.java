/*
 * Runs the first-launch guide: a ViewPager of three full-screen images that leads into
 * MainActivity. initViews builds one GuidePagerAdapter keyed by the names
 * "guideImage0".."guideImage2". It caches each decoded bitmap under its name so a page that is
 * revisited is not decoded again. The main screen opens either from the skip button, through
 * SkipClickListener, or by dragging past the last page, which onPageScrollStateChanged detects.
 * onDestroy has the adapter recycle every cached bitmap before the activity goes away.
 */
package com.dalsabex.ivms.isp.splash;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.memory.impl.LRULimitedMemoryCache;
import com.dalsabex.ivms.isp.base.BaseActivity;
import com.dalsabex.ivms.isp.home.MainActivity;
import com.hikvision.ivms.isp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页Activity
 */
public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    /**
     * 上一次滚动状态是否为空闲或惯性滑动（拖动时为false）
     */
    boolean lastPageReached;

    /**
     * 引导页ViewPager
     */
    private ViewPager viewPager;

    /**
     * Pager适配器
     */
    private GuidePagerAdapter pagerAdapter;

    /**
     * 初始化界面
     */
    private void initViews() {
        setContentView(R.layout.activity_guide_page);
        // 跳过按钮
        ImageButton closeBtn = (ImageButton) findViewById(R.id.close_btn);
        // The listener holds this activity and calls enterMainActivity on click, the same exit the
        // last-page drag uses.
        closeBtn.setOnClickListener(new SkipClickListener(this));
        // 引导页
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // 引导页图片
        int[] guideImageResId = new int[] { R.drawable.guide01, R.drawable.guide02, R.drawable.guide03 };
        // Names are built by index, so guideImageNames.get(i) always matches guideImageResId[i];
        // the adapter uses the name as the cache key for that resource.
        List<String> guideImageNames = new ArrayList<String>();
        for (int i = 0; i < guideImageResId.length; i++) {
            guideImageNames.add("guideImage" + i);
        }
        // The null check keeps an adapter that already exists on this instance, so its cached
        // bitmaps are reused rather than decoded again.
        if (null == pagerAdapter) {
            pagerAdapter = new GuidePagerAdapter(this, guideImageNames, guideImageResId);
        }
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
    }

    /**
     * 进入主页
     */
    final void enterMainActivity() {
        // 进入主页
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setClass(getApplication(), MainActivity.class);
        // The transition override must come after startActivity to apply to this switch; finish
        // then drops the guide from the back stack, so Back from the main screen does not return
        // here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in_center, R.anim.fade_out_center);
        // 销毁
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 初始化界面
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Bitmaps are recycled before super.onDestroy, while the pages that show them are going
        // away with the activity.
        if (pagerAdapter != null) {
            pagerAdapter.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // The values are ViewPager's scroll states: 0 idle, 1 dragging, 2 settling. Dragging
        // clears the flag and settling sets it. So reaching idle with the flag still false means a
        // drag ended with no settle, which is what a drag past the edge of the last page produces.
        // With 3 pages that is current item 2 == 3 - 1, and enterMainActivity runs.
        switch (state) {
        case 2:
            lastPageReached = true;
            break;
        case 1:
            lastPageReached = false;
            break;
        case 0:
            // 在最后一页继续拖动时进入主页
            if (viewPager.getCurrentItem() == viewPager.getAdapter().getCount() - 1) {
                if (!lastPageReached) {
                    enterMainActivity();
                }
            }
            // The flag is set after the check so that a later idle with no new drag cannot start
            // MainActivity a second time.
            lastPageReached = true;
            break;
        default:
            lastPageReached = false;
            break;
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {

    }

    /**
     * Pager填充适配器
     */
    @SuppressWarnings("deprecation")
    public class GuidePagerAdapter extends PagerAdapter {
        /**
         * 引导页图片名字
         */
        private List<String> imageNames;
        /**
         * 引导页图片
         */
        private int[] imageResIds;
        /**
         * 上下文
         */
        private Context context;
        /**
         * 位图缓存
         */
        private LRULimitedMemoryCache bitmapCache;

        /**
         * 填充器构造函数
         * 
         * @param context
         *            上下文
         * @param imageNames
         *            图片名字
         * @param imageResIds
         *            图片资源ID
         */
        public GuidePagerAdapter(Context context, List<String> imageNames, int[] imageResIds) {
            // The resource ids are cloned, so a later change to the caller's array cannot alter
            // which drawables are decoded. A cache is created in both branches, so destroy and
            // instantiateItem never meet a null cache.
            this.context = context;
            this.imageNames = imageNames;
            if (imageResIds != null) {
                this.imageResIds = imageResIds.clone();
                bitmapCache = new LRULimitedMemoryCache(imageResIds.length);
            } else {
                bitmapCache = new LRULimitedMemoryCache(1);
            }
        }

        /**
         * 销毁适配器
         */
        public void destroy() {
            // Each bitmap is taken out of the cache by its name and recycled only if it is not
            // already recycled; clear then drops any entries left.
            for (int i = 0; i < imageNames.size(); i++) {
                Bitmap bitmap = bitmapCache.remove(imageNames.get(i));
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            bitmapCache.clear();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages are added to the container only when it is a ViewPager, so removal uses the
            // same check.
            if (container instanceof ViewPager) {
                container.removeView((View) object);
            }
        }

        @Override
        public int getCount() {
            // A null name list counts as zero pages, and the pager then shows nothing.
            return null == imageNames ? 0 : imageNames.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each call inflates a new page view. The bitmap is taken from the cache by name, and
            // decoded from the resource and stored only on a miss.
            View view = LayoutInflater.from(context).inflate(R.layout.intro_guide_item, null);
            if (imageNames != null && imageResIds != null) {
                // A position past the end of either list still gets an inflated page, just with no
                // image set.
                if (position < imageNames.size() && position < imageResIds.length) {
                    ImageView imageView = (ImageView) view.findViewById(R.id.intro_iv);
                    Bitmap bitmap = bitmapCache.get(imageNames.get(position));
                    if (bitmap == null) {
                        bitmap = BitmapFactory.decodeResource(context.getResources(), imageResIds[position]);
                        bitmapCache.put(imageNames.get(position), bitmap);
                    }
                    // View.setBackground exists only from API 16, so older devices take the
                    // deprecated setBackgroundDrawable; that is why the class suppresses
                    // deprecation warnings. getResources here is the outer activity's.
                    if (Build.VERSION.SDK_INT > 15) {
                        imageView.setBackground(new BitmapDrawable(getResources(), bitmap));
                    } else {
                        imageView.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
                    }
                }
                if (container instanceof ViewPager) {
                    container.addView(view, 0);
                }
            }
            // The page view itself is the key object, which is why isViewFromObject compares by
            // identity.
            return view;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }
}
