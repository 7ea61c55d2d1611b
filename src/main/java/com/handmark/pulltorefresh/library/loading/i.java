package com.handmark.pulltorefresh.library.loading;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.hikvision.ivms.isp.R;

public class i extends f
{
  private AnimationDrawable f;

  public i(Context paramContext, PullToRefreshBase.b_2 paramMode, PullToRefreshBase.h paramOrientation, TypedArray paramTypedArray)
  {
    super(paramContext, paramMode, paramOrientation, paramTypedArray);
    this.b.setImageResource(R.drawable.pull_to_refresh_drawable);
    this.f = ((AnimationDrawable)this.b.getDrawable());
  }

  protected void a()
  {
  }

  protected void a(float paramFloat)
  {
  }

  protected void b()
  {
    this.f.start();
  }

  protected void c()
  {
  }

  protected void d()
  {
    if (this.f != null)
      this.f.stop();
    this.b.setVisibility(View.VISIBLE);
    this.b.clearAnimation();
  }

  protected int getDefaultDrawableResId()
  {
    return R.drawable.img_pull_to_refresh_loading1;
  }

  protected void onLoadingDrawableSet(Drawable paramDrawable)
  {
  }
}
