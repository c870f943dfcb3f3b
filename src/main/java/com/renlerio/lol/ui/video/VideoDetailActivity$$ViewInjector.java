package com.renlerio.lol.ui.video;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lib.support.pulltorefresh.PullToRefreshListView;
import com.renlerio.support.other.SuperVideoView;

/**
 * Binds the annotated views of VideoDetailActivity and routes clicks on the start, download-play
 * and external-play views to videoDetailOnClick.
 */
public class VideoDetailActivity$$ViewInjector<T extends VideoDetailActivity>
  implements ButterKnife.Injector<T>
{
  @Override
  public void inject(ButterKnife.Finder finder, final T target, Object source)
  {
    // findRequiredView throws if the view is absent. The quoted description names the field in
    // that error.
    target.superVideoView = ((SuperVideoView)finder.castView((View)finder.findRequiredView(source, 2131493172, "field 'superVideoView'"), 2131493172, "field 'superVideoView'"));
    target.ptrLV = ((PullToRefreshListView)finder.castView((View)finder.findRequiredView(source, 2131493518, "field 'ptrLV'"), 2131493518, "field 'ptrLV'"));
    target.titleTV = ((TextView)finder.castView((View)finder.findRequiredView(source, 2131492952, "field 'titleTV'"), 2131492952, "field 'titleTV'"));
    target.reviewTV = ((TextView)finder.castView((View)finder.findRequiredView(source, 2131493177, "field 'reviewTV'"), 2131493177, "field 'reviewTV'"));
    View startView = (View)finder.findRequiredView(source, 2131493175, "field 'startIV' and method 'videoDetailOnClick'");
    target.startIV = ((ImageView)finder.castView(startView, 2131493175, "field 'startIV'"));
    // DebouncingOnClickListener ignores repeated clicks arriving in quick succession, so a double
    // tap does not start two plays.
    startView.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View view)
      {
        target.videoDetailOnClick(view);
      }
    });
    target.videoIV = ((ImageView)finder.castView((View)finder.findRequiredView(source, 2131493174, "field 'videoIV'"), 2131493174, "field 'videoIV'"));
    
    // The two play buttons get only a click listener. No field holds them, so reset has nothing to
    // clear for them.
    View playView = (View)finder.findRequiredView(source, 2131493184, "method 'videoDetailOnClick'");
    playView.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View view)
      {
        target.videoDetailOnClick(view);
      }
    });
    
    View externalPlayView = (View)finder.findRequiredView(source, 2131493180, "method 'videoDetailOnClick'");
    
    externalPlayView.setOnClickListener(new VideoDetailActivity$$ViewInjector$3(this, target));
  }
  
  /**
   * Clears the bound fields. Click listeners stay on the views.
   */
  @Override
  public void reset(T target)
  {
    target.superVideoView = null;
    target.ptrLV = null;
    target.titleTV = null;
    target.reviewTV = null;
    target.startIV = null;
    target.videoIV = null;
  }
}
