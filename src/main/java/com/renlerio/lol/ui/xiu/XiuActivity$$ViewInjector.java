/*
 * Binds the activity's layout views to its fields and routes four filter buttons to the activity's
 * xxsOnClick handler. inject looks up each id through the finder, casts the view to the field's
 * type and stores it. If a view is missing, the finder reports it using the quoted description.
 * reset nulls the same eleven fields, so the activity stops holding views after unbinding. inject
 * needs the content view to be set already, because the finder searches the source for every id.
 */
package com.renlerio.lol.ui.xiu;

import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lib.support.pulltorefresh.PullToRefreshListView;
import com.renlerio.lol.R;

public class XiuActivity$$ViewInjector<T extends XiuActivity> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.ll_filter_top, "field 'll_filter_top'");
        target.ll_filter_top = (View) view;
        view = (View) finder.findRequiredView(source, R.id.btn_filter_top_type, "field 'btn_filter_top_type' and method 'xxsOnClick'");
        target.btn_filter_top_type = (Button) finder.castView(view, R.id.btn_filter_top_type, "field 'btn_filter_top_type'");
        // DebouncingOnClickListener ignores a repeat click that arrives before the current one has
        // been handled, so a fast double tap opens one filter dialog, not two.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                (target).xxsOnClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.btn_filter_top_period, "field 'btn_filter_top_period' and method 'xxsOnClick'");
        target.btn_filter_top_period = (Button) finder.castView(view, R.id.btn_filter_top_period, "field 'btn_filter_top_period'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                (target).xxsOnClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.ll_filter_zibao, "field 'll_filter_zibao'");
        target.ll_filter_zibao = (View) view;
        view = (View) finder.findRequiredView(source, R.id.btn_filter_zibao_server, "field 'btn_filter_zibao_server' and method 'xxsOnClick'");
        target.btn_filter_zibao_server = (Button) finder.castView(view, R.id.btn_filter_zibao_server, "field 'btn_filter_zibao_server'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                (target).xxsOnClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.btn_filter_zibao_gender, "field 'btn_filter_zibao_gender' and method 'xxsOnClick'");
        target.btn_filter_zibao_gender = (Button) finder.castView(view, R.id.btn_filter_zibao_gender, "field 'btn_filter_zibao_gender'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                (target).xxsOnClick(p0);
            }
        });
        // From here on, fields are bound under names that differ from their layout ids. The
        // description strings name the field, not the id.
        view = (View) finder.findRequiredView(source, R.id.list_xiu, "field 'ptrListView'");
        target.ptrListView = (PullToRefreshListView) finder.castView(view, R.id.list_xiu, "field 'ptrListView'");
        view = (View) finder.findRequiredView(source, R.id.xiu_group, "field 'titleRG'");
        target.titleRG = (RadioGroup) finder.castView(view, R.id.xiu_group, "field 'titleRG'");
        view = (View) finder.findRequiredView(source, R.id.rl_titlebar, "field 'titleBarRL'");
        target.titleBarRL = (RelativeLayout) finder.castView(view, R.id.rl_titlebar, "field 'titleBarRL'");
        // postBtn is bound here, but onCreate later removes it from the title bar and adds an
        // ImageButton with the same id in its place.
        view = (View) finder.findRequiredView(source, R.id.xiu_post, "field 'postBtn'");
        target.postBtn = (Button) finder.castView(view, R.id.xiu_post, "field 'postBtn'");
        view = (View) finder.findRequiredView(source, R.id.arrowview, "field 'arrowV'");
        target.arrowV = (View) view;
    }

    @Override
    public void reset(T target) {
        target.ll_filter_top = null;
        target.btn_filter_top_type = null;
        target.btn_filter_top_period = null;
        target.ll_filter_zibao = null;
        target.btn_filter_zibao_server = null;
        target.btn_filter_zibao_gender = null;
        target.ptrListView = null;
        target.titleRG = null;
        target.titleBarRL = null;
        target.postBtn = null;
        target.arrowV = null;
    }
}
