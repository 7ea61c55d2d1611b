/*
 * Pager adapter that shows one cover image per CameraVideo and caches each inflated page by its
 * position. instantiateItem inflates a page on first use, loads its cover through the shared
 * ImageLoader and stores it. Later calls reuse the cached view, and destroyItem only detaches it
 * from the container. hideView, showView and refreshView look up the cached page and change its
 * cover image, and do nothing for positions that were never inflated. A click on any page is
 * forwarded to OnCoverClickListener.
 */
package com.dalsabex.ivms.isp.video.realplay;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalsabex.ivms.isp.http.bean.CameraVideo;
import com.hikvision.ivms.isp.R;

import java.util.ArrayList;

public class CoverPagerAdapter extends PagerAdapter implements View.OnClickListener {
    private Context context;
    private ArrayList<CameraVideo> videos;
    private OnCoverClickListener clickListener;
    /**
     * Pages are keyed by position, and entries outlive destroyItem until clearView drops them.
     */
    private SparseArray<View> viewCache;

    public CoverPagerAdapter(Context context) {
        this.context = context;
        this.viewCache = new SparseArray<>();
    }

    public void clearView() {
        int size = this.viewCache.size();
        for (int i = 0; i < size; i++) {
            this.viewCache.setValueAt(i, null);
        }
        this.viewCache.clear();
    }

    public void destroy() {
        if (this.videos != null) {
            this.videos.clear();
        }
        this.clearView();
        this.videos = null;
    }

    /**
     * The page stays in viewCache, so instantiateItem at the same position adds the same view
     * back.
     */
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(this.viewCache.get(position));
    }

    public int getCount() {
        if (this.videos != null) {
            return videos.size();
        }
        return 0;
    }

    public void hideView(int pos) {
        View itemView = this.viewCache.get(pos);
        if (itemView != null) {
            View cover = itemView.findViewById(R.id.realplay_cover_iv);
            if (cover != null) {
                cover.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The cache is checked before videos, so a cached page is reused even if the list has changed
     * since. When the page is not cached, videos must be set and must contain pos.
     */
    public Object instantiateItem(ViewGroup container, int pos) {
        View view = this.viewCache.get(pos);
        if (view == null) {
            view = LayoutInflater.from(this.context).inflate(R.layout.cover_pager_item, null);
            CameraVideo video = this.videos.get(pos);
            if (video == null) {
                return view;
            }

            ImageView imageView = (ImageView) view.findViewById(R.id.realplay_cover_iv);
            ImageLoader.getInstance().displayImage(video.getForntCoverUrl(), imageView);
            this.viewCache.put(pos, view);
        }
        container.addView(view);
        view.setOnClickListener(this);
        return view;
    }

    /**
     * instantiateItem returns the page view itself, so an identity comparison matches it.
     */
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public void onClick(View v) {
        if (this.clickListener != null) {
            this.clickListener.onViewPagerClick();
        }
    }

    /**
     * Reloads the cover URL from videos at pos and makes the cover visible again, undoing
     * hideView; positions with no cached page, including -1, are ignored.
     */
    public void refreshView(int pos) {
        View itemView = this.viewCache.get(pos);
        if (itemView != null) {
            View view = itemView.findViewById(R.id.realplay_cover_iv);
            if (view != null) {
                CameraVideo video = this.videos.get(pos);
                ImageLoader.getInstance().displayImage(video.getForntCoverUrl(), (ImageView) view);
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setClickListener(OnCoverClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * The list is kept by reference, so the caller's later additions appear after
     * notifyDataSetChanged, and destroy clears that same list.
     */
    public void setData(ArrayList<CameraVideo> videos) {
        this.videos = videos;
    }

    public void showView(int pos) {
        View itemView = this.viewCache.get(pos);
        if (itemView != null) {
            View view = itemView.findViewById(R.id.realplay_cover_iv);
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    public static abstract interface OnCoverClickListener {
        public abstract void onViewPagerClick();
    }
}
