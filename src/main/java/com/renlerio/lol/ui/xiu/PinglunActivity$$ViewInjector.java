/*
 * Binds the comment screen's text field and emoji toggle to a PinglunActivity, and routes taps on
 * the title bar's left and right views to reviewClick. Instead of anonymous classes, it uses two
 * named static listeners that each hold the injector and the activity. Both listeners call the
 * same method, which tells back from submit by the clicked view's id. reset nulls the two bound
 * fields.
 */
package com.renlerio.lol.ui.xiu;

import com.renlerio.lol.R;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class PinglunActivity$$ViewInjector<T extends PinglunActivity>
  implements ButterKnife.Injector<T>
{
  @Override
  public void reset(T target)
  {
    target.et_content = null;
    target.cb = null;
  }

  @Override
  public void inject(ButterKnife.Finder finder, T target, Object source)
  {
    // findRequiredView fails with the quoted description if this id is missing from the layout.
    View view = (View)finder.findRequiredView(source, R.id.et_content, "field 'et_content'");
    target.et_content = ((EditText)finder.castView(view, R.id.et_content, "field 'et_content'"));
    view = (View)finder.findRequiredView(source, R.id.cb_emoji_change, "field 'cb'");
    target.cb = ((CheckBox)finder.castView(view, R.id.cb_emoji_change, "field 'cb'"));
    view = (View)finder.findRequiredView(source, R.id.img_titlebar_left, "method 'reviewClick'");
    // BackClick and SubmitClick do the same thing; which action happens depends only on the id of
    // the view each one is attached to.
    view.setOnClickListener(new BackClick(this, target));
    view = (View)finder.findRequiredView(source, R.id.tv_titlebar_right, "method 'reviewClick'");
    view.setOnClickListener(new SubmitClick(this, target));
  }

  static class BackClick extends DebouncingOnClickListener
  {
    final PinglunActivity$$ViewInjector injector;
    final PinglunActivity activity;

    BackClick(PinglunActivity$$ViewInjector injector, PinglunActivity activity)
    {
      this.injector = injector;
      this.activity = activity;
    }

    @Override
    public void doClick(View view)
    {
      this.activity.reviewClick(view);
    }
  }

  static class SubmitClick extends DebouncingOnClickListener
  {
    final PinglunActivity$$ViewInjector injector;
    final PinglunActivity activity;

    SubmitClick(PinglunActivity$$ViewInjector injector, PinglunActivity activity)
    {
      this.injector = injector;
      this.activity = activity;
    }

    @Override
    public void doClick(View view)
    {
      this.activity.reviewClick(view);
    }
  }
}
