/*
 * Binds RegisterActivity to its layout through ButterKnife: inject stores nine views in the
 * activity's fields, routes clicks from four views to registerOnClick, and reset clears those
 * fields. Each lookup goes through findRequiredView, so a layout lacking any of these ids fails
 * during inject rather than later.
 */
package com.renlerio.lol.ui.xiu;

import com.renlerio.lol.R;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class RegisterActivity$$ViewInjector<T extends RegisterActivity>
  implements ButterKnife.Injector<T>
{
  @Override
  public void inject(ButterKnife.Finder finder, final T target, Object source)
  {
    // Each field is looked up and then passed to castView, which checks the view type; the
    // description string names the field in the failure message.
    target.et_username = ((EditText)finder.castView((View)finder.findRequiredView(source, R.id.et_username, "field 'et_username'"), R.id.et_username, "field 'et_username'"));
    target.et_password = ((EditText)finder.castView((View)finder.findRequiredView(source, R.id.et_password, "field 'et_password'"), R.id.et_password, "field 'et_password'"));
    target.tv_gameroom = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_gameroom, "field 'tv_gameroom'"), R.id.tv_gameroom, "field 'tv_gameroom'"));
    target.et_gamenick = ((EditText)finder.castView((View)finder.findRequiredView(source, R.id.et_gamenick, "field 'et_gamenick'"), R.id.et_gamenick, "field 'et_gamenick'"));
    target.et_email = ((EditText)finder.castView((View)finder.findRequiredView(source, R.id.et_email, "field 'et_email'"), R.id.et_email, "field 'et_email'"));
    target.rg_gender = ((RadioGroup)finder.castView((View)finder.findRequiredView(source, R.id.rg_gender, "field 'rg_gender'"), R.id.rg_gender, "field 'rg_gender'"));
    target.rb_nan = ((RadioButton)finder.castView((View)finder.findRequiredView(source, R.id.rb_nan, "field 'rb_nan'"), R.id.rb_nan, "field 'rb_nan'"));
    target.rb_nv = ((RadioButton)finder.castView((View)finder.findRequiredView(source, R.id.rb_nv, "field 'rb_nv'"), R.id.rb_nv, "field 'rb_nv'"));
    // tv_open_sina is both stored as sinaTV and given a click listener, so one lookup serves both
    // and its description names the field and the method.
    View view = (View)finder.findRequiredView(source, R.id.tv_open_sina, "field 'sinaTV' and method 'registerOnClick'");
    target.sinaTV = ((TextView)finder.castView(view, R.id.tv_open_sina, "field 'sinaTV'"));
    // Each listener is a debouncing one, so rapid repeat clicks are dropped before they reach
    // registerOnClick.
    view.setOnClickListener(
      new DebouncingOnClickListener()
      {
        public void doClick(View clicked)
        {
          target.registerOnClick(clicked);
        }
      });
    ((View)finder.findRequiredView(source, R.id.btn_refresh, "method 'registerOnClick'")).setOnClickListener(
      new DebouncingOnClickListener()
      {
        public void doClick(View clicked)
        {
          target.registerOnClick(clicked);
        }
      });
    ((View)finder.findRequiredView(source, R.id.btn_register, "method 'registerOnClick'")).setOnClickListener(
      new DebouncingOnClickListener()
      {
        public void doClick(View clicked)
        {
          target.registerOnClick(clicked);
        }
      });
    ((View)finder.findRequiredView(source, R.id.tv_open_qzone, "method 'registerOnClick'")).setOnClickListener(
      new DebouncingOnClickListener()
      {
        public void doClick(View clicked)
        {
          target.registerOnClick(clicked);
        }
      });
  }

  @Override
  public void reset(T target)
  {
    // Only the nine fields are cleared; the listeners remain set on the views.
    target.et_username = null;
    target.et_password = null;
    target.tv_gameroom = null;
    target.et_gamenick = null;
    target.et_email = null;
    target.rg_gender = null;
    target.rb_nan = null;
    target.rb_nv = null;
    target.sinaTV = null;
  }
}
