/*
 * Binds PublicIssuesActivity to its layout through ButterKnife: inject looks up the pull-down view
 * and stores it in the activity, and wires two buttons to issueOnClick, while reset clears the
 * stored view.
 */
package com.renlerio.lol.ui.xiu;

import com.renlerio.lol.R;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.renlerio.support.pulldownview.PullDownView;

public class PublicIssuesActivity$$ViewInjector<T extends PublicIssuesActivity>
  implements ButterKnife.Injector<T>
{
  @Override
  public void inject(ButterKnife.Finder finder, final T target, Object source)
  {
    // findRequiredView fails if pull_down_view is absent, and castView then checks that the view
    // is a PullDownView.
    target.mPullDownView = ((PullDownView)finder.castView((View)finder.findRequiredView(source, R.id.pull_down_view, "field 'mPullDownView'"), R.id.pull_down_view, "field 'mPullDownView'"));
    ((View)finder.findRequiredView(source, R.id.btn_home, "method 'issueOnClick'")).setOnClickListener(
      new DebouncingOnClickListener()
      {
        public void doClick(View view)
        {
          target.issueOnClick(view);
        }
      });
    ((View)finder.findRequiredView(source, R.id.btn_write_issues, "method 'issueOnClick'")).setOnClickListener(
      new DebouncingOnClickListener()
      {
        public void doClick(View view)
        {
          target.issueOnClick(view);
        }
      });
  }

  @Override
  public void reset(T target)
  {
    // Only the field is cleared; the click listeners stay on the views.
    target.mPullDownView = null;
  }
}
