/*
 * Binds the login screen's views and click handlers onto a LoginActivity instance. inject looks up
 * each required view in the source by resource id and casts it into the matching target field. It
 * also attaches a debouncing click listener to six clickable views, and every listener forwards to
 * onButtonClick, which tells them apart by the clicked view's id. reset nulls the five view fields
 * so the target stops holding them once it is torn down.
 */
package com.renlerio.lol.ui.xiu;

import com.renlerio.lol.R;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class LoginActivity$$ViewInjector<T extends LoginActivity>
  implements ButterKnife.Injector<T>
{
  @Override
  public void reset(T target)
  {
    target.et_user = null;
    target.et_pass = null;
    target.userMsgTV = null;
    target.userIcon = null;
    target.warnTV = null;
  }

  @Override
  public void inject(ButterKnife.Finder finder, final T target, Object source)
  {
    // findRequiredView fails with the quoted description if the id is not in the inflated layout,
    // so every id used here must be present before inject runs.
    View view = (View)finder.findRequiredView(source, R.id.et_username, "field 'et_user'");
    target.et_user = ((EditText)finder.castView(view, R.id.et_username, "field 'et_user'"));
    view = (View)finder.findRequiredView(source, R.id.et_password, "field 'et_pass'");
    target.et_pass = ((EditText)finder.castView(view, R.id.et_password, "field 'et_pass'"));
    view = (View)finder.findRequiredView(source, R.id.rl_user_msg, "field 'userMsgTV'");
    target.userMsgTV = ((TextView)finder.castView(view, R.id.rl_user_msg, "field 'userMsgTV'"));
    view = (View)finder.findRequiredView(source, R.id.img_user_icon, "field 'userIcon'");
    target.userIcon = ((ImageView)finder.castView(view, R.id.img_user_icon, "field 'userIcon'"));
    view = (View)finder.findRequiredView(source, R.id.textView4, "field 'warnTV'");
    target.warnTV = ((TextView)finder.castView(view, R.id.textView4, "field 'warnTV'"));
    view = (View)finder.findRequiredView(source, R.id.img_titlebar_left, "method 'click'");
    // DebouncingOnClickListener drops rapid repeat clicks, so a quick double tap does not call
    // onButtonClick twice in a row.
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View clicked)
      {
        // target is declared final so each anonymous listener can capture it; all six listeners
        // call this one method and depend on its switch over the view id.
        target.onButtonClick(clicked);
      }
    });
    view = (View)finder.findRequiredView(source, R.id.tv_register, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View clicked)
      {
        target.onButtonClick(clicked);
      }
    });
    view = (View)finder.findRequiredView(source, R.id.btn_submit, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View clicked)
      {
        target.onButtonClick(clicked);
      }
    });
    view = (View)finder.findRequiredView(source, R.id.textView5, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View clicked)
      {
        target.onButtonClick(clicked);
      }
    });
    view = (View)finder.findRequiredView(source, R.id.iv_login_qq, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View clicked)
      {
        target.onButtonClick(clicked);
      }
    });
    view = (View)finder.findRequiredView(source, R.id.iv_login_sina, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View clicked)
      {
        target.onButtonClick(clicked);
      }
    });
  }
}
