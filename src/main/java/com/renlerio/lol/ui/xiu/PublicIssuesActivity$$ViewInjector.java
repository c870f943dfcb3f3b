package com.renlerio.lol.ui.xiu;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.renlerio.support.pulldownview.PullDownView;

/**
 * Binds mPullDownView and sends clicks on two views to issueOnClick through
 * DebouncingOnClickListener. findRequiredView throws when a view is absent from the layout.
 */
public class PublicIssuesActivity$$ViewInjector<T extends PublicIssuesActivity>
  implements ButterKnife.Injector<T>
{
  @Override
  public void inject(ButterKnife.Finder finder, final T target, Object source)
  {
    target.mPullDownView = ((PullDownView)finder.castView((View)finder.findRequiredView(source, 2131493300, "field 'mPullDownView'"), 2131493300, "field 'mPullDownView'"));
    ((View)finder.findRequiredView(source, 2131493987, "method 'issueOnClick'")).setOnClickListener(
      new DebouncingOnClickListener()
      {
        public void doClick(View view)
        {
          target.issueOnClick(view);
        }
      });
    ((View)finder.findRequiredView(source, 2131493994, "method 'issueOnClick'")).setOnClickListener(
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
    // Only the field is cleared. The click listeners stay on the views.
    target.mPullDownView = null;
  }
}
