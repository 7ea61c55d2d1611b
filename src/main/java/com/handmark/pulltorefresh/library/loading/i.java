package com.handmark.pulltorefresh.library.loading;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.hikvision.ivms.isp.R;

public class i extends LoadingLayout
{
  private AnimationDrawable f;

  public i(Context paramContext, PullToRefreshBase.Mode paramMode, PullToRefreshBase.Orientation paramOrientation, TypedArray paramTypedArray)
  {
    super(paramContext, paramMode, paramOrientation, paramTypedArray);
    this.image.setImageResource(R.drawable.pull_to_refresh_drawable);
    this.f = ((AnimationDrawable)this.image.getDrawable());
  }

  protected void onPullToRefresh()
  {
  }

  public void onPull(float paramFloat)
  {
  }

  protected void onRefreshing()
  {
    this.f.start();
  }

  protected void onReleaseToRefresh()
  {
  }

  protected void onReset()
  {
    if (this.f != null)
      this.f.stop();
    this.image.setVisibility(View.VISIBLE);
    this.image.clearAnimation();
  }

  protected int getDefaultDrawableResId()
  {
    return R.drawable.img_pull_to_refresh_loading1;
  }

  protected void onLoadingDrawableSet(Drawable paramDrawable)
  {
  }
}
