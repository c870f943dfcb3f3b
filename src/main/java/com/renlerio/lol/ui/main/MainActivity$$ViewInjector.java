/*
 * Binds MainActivity's annotated view fields and its single click handler to the inflated layout,
 * the work behind ButterKnife.inject(this) in MainActivity.onCreate. inject looks up seven views
 * that MainActivity keeps in fields and eighteen ids whose clicks all go to target.mainClick,
 * which branches on the clicked view's id. reset clears only the seven fields again. The fields,
 * ids and handler name here must stay in step with the @InjectView and @OnClick annotations in
 * MainActivity, because findRequiredView throws during inject when the layout lacks any of these
 * ids.
 */
package com.renlerio.lol.ui.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.renlerio.lol.R;

public class MainActivity$$ViewInjector<T extends com.renlerio.lol.ui.main.MainActivity> implements ButterKnife.Injector<T> {

    /**
     * The finder decides where views are looked up, and source is the activity itself here. The
     * quoted description strings only name the field or method in the error raised when an id is
     * missing or has the wrong type.
     */
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        target.mXSIV = (ImageView)finder.castView((View) finder.findRequiredView(source, R.id.iv_xsiv, "field 'mXSIV'"), R.id.iv_xsiv, "field 'mXSIV'");
        target.userMainMsgTV = (TextView)finder.castView((View) finder.findRequiredView(source, R.id.tv_usermainmsg, "field 'userMainMsgTV'"), R.id.tv_usermainmsg, "field 'userMainMsgTV'");
        // A view that is both a field and a click target is looked up once into view, cast for the
        // field, and then given its listener, so a single lookup serves both bindings.
        View view = (View) finder.findRequiredView(source, R.id.ll_certificate, "field 'certsLL' and method 'mainClick'");
        target.certsLL = (LinearLayout)finder.castView(view, R.id.ll_certificate, "field 'certsLL'");
        // Each listener is a DebouncingOnClickListener, which filters rapid repeated clicks before
        // calling doClick. It passes the clicked view on to mainClick so that method can switch on
        // its id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.mainClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.iv_usericon, "field 'userIconIV' and method 'mainClick'");
        target.userIconIV = (ImageView)finder.castView(view, R.id.iv_usericon, "field 'userIconIV'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.mainClick(p0);
            }
        });
        // userMsgTV is a field only; MainActivity.updateMessageBadge sets its visibility and text.
        target.userMsgTV = (TextView)finder.castView((View) finder.findRequiredView(source, R.id.tv_usermsg, "field 'userMsgTV'"), R.id.tv_usermsg, "field 'userMsgTV'");
        view = (View) finder.findRequiredView(source, R.id.tv_username, "field 'userNameTV' and method 'mainClick'");
        target.userNameTV = (TextView)finder.castView(view, R.id.tv_username, "field 'userNameTV'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.mainClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.iv_usermainicon, "field 'userMainIconIV' and method 'mainClick'");
        target.userMainIconIV = (ImageView)finder.castView(view, R.id.iv_usermainicon, "field 'userMainIconIV'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.mainClick(p0);
            }
        });
        // From here on the ids have no matching field, only a click binding. btn_menu_home,
        // btn_menu_more and btn_menu_set reach mainClick but have no case there.
        view = (View) finder.findRequiredView(source, R.id.btn_menu_home, "method 'mainClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.mainClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.btn_anli, "method 'mainClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.mainClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.btn_zixun, "method 'mainClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.mainClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.btn_data, "method 'mainClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.mainClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.btn_local_video, "method 'mainClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.mainClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.btn_bmp, "method 'mainClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.mainClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.btn_combat_power, "method 'mainClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.mainClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.btn_share_app, "method 'mainClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.mainClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.btn_jingcai, "method 'mainClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.mainClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.btn_xxs, "method 'mainClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.mainClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.btn_menu_more, "method 'mainClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.mainClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.btn_shouyemy, "method 'mainClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.mainClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.btn_menu_set, "method 'mainClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.mainClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.btn_find, "method 'mainClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.mainClick(p0);
            }
        });

    }

    /**
     * Only the seven view fields are nulled, so the activity stops holding the views; the click
     * listeners set in inject stay attached to the views themselves.
     */
    @Override
    public void reset(T target) {
        target.mXSIV = null;
        target.userMainMsgTV = null;
        target.certsLL = null;
        target.userIconIV = null;
        target.userMsgTV = null;
        target.userNameTV = null;
        target.userMainIconIV = null;
    }
}
