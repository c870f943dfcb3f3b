/*
 * Binds a VideoDetailActivity's views and click handlers through ButterKnife's Finder, and clears
 * them again in reset. inject looks up each required id, casts the view to its field type and
 * stores it on the target. Three views (the start image, the download-play button and the
 * external-play button) get debouncing click listeners that all forward to videoDetailOnClick,
 * which then branches on the clicked view's id. reset nulls only the view fields and leaves the
 * listeners on the views.
 */
package com.renlerio.lol.ui.video;

import com.renlerio.lol.R;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lib.support.pulltorefresh.PullToRefreshListView;
import com.renlerio.support.other.SuperVideoView;

public class VideoDetailActivity$$ViewInjector<T extends VideoDetailActivity>
  implements ButterKnife.Injector<T>
{
  @Override
  public void inject(ButterKnife.Finder finder, final T target, Object source)
  {
    // findRequiredView throws when the id is absent from the source, and the quoted text names the
    // missing field in that error; castView then checks the view against the field's type.
    target.superVideoView = ((SuperVideoView)finder.castView((View)finder.findRequiredView(source, R.id.frame_video_view, "field 'superVideoView'"), R.id.frame_video_view, "field 'superVideoView'"));
    target.ptrLV = ((PullToRefreshListView)finder.castView((View)finder.findRequiredView(source, R.id.list_view, "field 'ptrLV'"), R.id.list_view, "field 'ptrLV'"));
    target.titleTV = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.text_title, "field 'titleTV'"), R.id.text_title, "field 'titleTV'"));
    target.reviewTV = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.text_reviews, "field 'reviewTV'"), R.id.text_reviews, "field 'reviewTV'"));
    // The start view is looked up once and used twice: it is stored as startIV and also given the
    // click listener.
    View startView = (View)finder.findRequiredView(source, R.id.iv_video_start, "field 'startIV' and method 'videoDetailOnClick'");
    target.startIV = ((ImageView)finder.castView(startView, R.id.iv_video_start, "field 'startIV'"));
    // Each forwarding listener captures the final target, so the click reaches the activity
    // instance that was injected.
    startView.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View view)
      {
        target.videoDetailOnClick(view);
      }
    });
    target.videoIV = ((ImageView)finder.castView((View)finder.findRequiredView(source, R.id.iv_video, "field 'videoIV'"), R.id.iv_video, "field 'videoIV'"));
    
    // Only a listener is attached here; no field on the target keeps this button.
    View playView = (View)finder.findRequiredView(source, R.id.button_download_play, "method 'videoDetailOnClick'");
    playView.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View view)
      {
        target.videoDetailOnClick(view);
      }
    });
    
    View externalPlayView = (View)finder.findRequiredView(source, R.id.button_external_play, "method 'videoDetailOnClick'");
    
    // A named listener class is used for this button, but it has the same effect as the anonymous
    // ones: the click goes to videoDetailOnClick.
    externalPlayView.setOnClickListener(new ExternalPlayClick(this, target));
  }
  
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

  /**
   * Holds the injector and the activity it was built for, and forwards each click that gets
   * through debouncing to the activity.
   */
  static class ExternalPlayClick extends DebouncingOnClickListener
  {
    final VideoDetailActivity$$ViewInjector injector;
    final VideoDetailActivity activity;

    ExternalPlayClick(VideoDetailActivity$$ViewInjector injector, VideoDetailActivity activity)
    {
      this.injector = injector;
      this.activity = activity;
    }

    /**
     * DebouncingOnClickListener calls doClick only for clicks it lets through, so rapid repeat
     * taps are dropped before they reach the activity.
     */
    @Override
    public void doClick(View view)
    {
      this.activity.videoDetailOnClick(view);
    }
  }
}
