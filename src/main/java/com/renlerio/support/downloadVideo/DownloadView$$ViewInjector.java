/*
 * Binds the views of a download row into its DownloadView fields and wires the action button to
 * the shared download manager. inject looks up each view by id in source, fails with the quoted
 * description if a view is missing, casts it and stores it on target. reset clears the same
 * fields. The action button gets a debouncing listener, so rapid repeat taps are dropped, and it
 * calls pauseTask or startTask on the VideoDownloadMaster singleton.
 */
package com.renlerio.support.downloadVideo;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renlerio.lol.R;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;
import butterknife.internal.DebouncingOnClickListener;

public class DownloadView$$ViewInjector<T extends DownloadView> implements Injector<T> {
  @Override public void inject(final Finder finder, final T target, Object source) {
    View view;
    // The action view is looked up before the listener is attached, because the listener is set on
    // this same view object.
    view = finder.findRequiredView(source, R.id.task_action_tv, "field 'mActionIV' and method 'viewOnClick'");
    target.mActionIV = finder.castView(view, R.id.task_action_tv, "field 'mActionIV'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          switch (view.getId()) {
            case R.id.task_action_tv:
              // State 1 pauses the task of this row's video. Every other state, 3 included,
              // starts it. The video id is read at click time, so a reused row acts on the task
              // it currently shows.
              switch (target.state) {
                case 1:
                  VideoDownloadMaster.getInstance().pauseTask(target.videoId);
                  return;
                case 3:
                  VideoDownloadMaster.getInstance().startTask(target.videoId);
                  return;
                default:
                  VideoDownloadMaster.getInstance().startTask(target.videoId);
                  return;
              }
            default:
              break;
          }
        }
      });
    // The remaining views have no listeners; they only fill the fields that the row code updates.
    view = finder.findRequiredView(source, R.id.task_photo_iv, "field 'mPhotoIV'");
    target.mPhotoIV = finder.castView(view, R.id.task_photo_iv, "field 'mPhotoIV'");
    view = finder.findRequiredView(source, R.id.task_progress_pb, "field 'mPrpgressBar'");
    target.mPrpgressBar = finder.castView(view, R.id.task_progress_pb, "field 'mPrpgressBar'");
    view = finder.findRequiredView(source, R.id.task_progress_tv, "field 'mPBTV'");
    target.mPBTV = finder.castView(view, R.id.task_progress_tv, "field 'mPBTV'");
    view = finder.findRequiredView(source, R.id.task_title_, "field 'mTitleTV'");
    target.mTitleTV = finder.castView(view, R.id.task_title_, "field 'mTitleTV'");
  }

  /**
   * Only the five bound view fields are cleared. The click listener stays on the action view and
   * still captures target.
   */
  @Override public void reset(T target) {
    target.mActionIV = null;
    target.mPhotoIV = null;
    target.mPrpgressBar = null;
    target.mPBTV = null;
    target.mTitleTV = null;
  }
}
