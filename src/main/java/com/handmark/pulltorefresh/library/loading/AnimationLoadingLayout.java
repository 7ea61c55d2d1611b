/*
 * A loading header or footer that plays a frame animation while a refresh runs and stops it on
 * reset. The pull and release hooks are empty, so the image stays still until refreshing starts.
 */
package com.handmark.pulltorefresh.library.loading;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.hikvision.ivms.isp.R;

public class AnimationLoadingLayout extends LoadingLayout
{
  private AnimationDrawable animation;

  public AnimationLoadingLayout(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation orientation, TypedArray attrs)
  {
    super(context, mode, orientation, attrs);
    this.image.setImageResource(R.drawable.pull_to_refresh_drawable);
    // This cast requires pull_to_refresh_drawable to be an animation-list drawable.
    this.animation = ((AnimationDrawable)this.image.getDrawable());
  }

  protected void onPullToRefresh()
  {
  }

  public void onPull(float scale)
  {
  }

  protected void onRefreshing()
  {
    this.animation.start();
  }

  protected void onReleaseToRefresh()
  {
  }

  protected void onReset()
  {
    // Stops the frames and clears any view animation, leaving the image visible for the next pull.
    if (this.animation != null)
      this.animation.stop();
    this.image.setVisibility(View.VISIBLE);
    this.image.clearAnimation();
  }

  protected int getDefaultDrawableResId()
  {
    return R.drawable.img_pull_to_refresh_loading1;
  }

  protected void onLoadingDrawableSet(Drawable drawable)
  {
  }
}
