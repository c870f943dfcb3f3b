/*
 * Binds UserCenterActivity's annotated view fields and its click handler to views found by
 * resource ID, and unbinds them again. inject looks up each view through the Finder, which fails
 * for any required ID that is missing. It casts each view to the field's declared type and stores
 * it on the target. Six of the views also get a debouncing click listener that forwards to the
 * target's clickEvent. reset nulls the eleven view fields so the activity no longer holds those
 * views.
 */
package com.renlerio.lol.ui.player;

import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.ButterKnife.Finder;
import butterknife.internal.DebouncingOnClickListener;

import com.renlerio.lol.R;
import com.renlerio.support.slidingtab.SlidingTabLayout;
import com.renlerio.support.view.ScrollViewExtends;

public class UserCenterActivity$$ViewInjector<T extends com.renlerio.lol.ui.player.UserCenterActivity>
implements ButterKnife.Injector<T> {
    /**
     * source is the object the views are searched in. target receives the fields and is final so
     * the anonymous listeners below can call back into it.
     */
    @Override
    public void inject(final Finder finder, final T target, Object source) {
        // The description string is only used in the error raised when the ID is missing or the
        // cast fails, so it names the field this lookup serves.
        target.xddTV = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.headnumfirst, "field 'xddTV'"), R.id.headnumfirst, "field 'xddTV'");
        target.goldenTV = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.mycart_innum, "field 'goldenTV'"), R.id.mycart_innum, "field 'goldenTV'");
        target.name_medalLL = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.namemedal, "field 'name_medalLL'"), R.id.namemedal, "field 'name_medalLL'");
        // One local holds each view that needs both a field and a listener, so the same found
        // instance is cast into the field and then given the listener.
        View view;
        view = (View) finder.findRequiredView(source, R.id.noteshuangnum, "field 'shuangTV' and method 'clickEvent'");
        target.shuangTV = (TextView) finder.castView(view, R.id.noteshuangnum, "field 'shuangTV'");
        // The debouncing listener suppresses rapid repeat clicks across the bound views, so a
        // quick double tap does not launch the same screen twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.clickEvent(view);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.headnumlast2, "field 'friendsTV' and method 'clickEvent'");
        target.friendsTV = (TextView) finder.castView(view, R.id.headnumlast2, "field 'friendsTV'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.clickEvent(view);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.headnumlast1, "field 'noteGoodTV' and method 'clickEvent'");
        target.noteGoodTV = (TextView) finder.castView(view, R.id.headnumlast1, "field 'noteGoodTV'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.clickEvent(view);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.center_notenumother, "field 'noteNumTV' and method 'clickEvent'");
        target.noteNumTV = (TextView) finder.castView(view, R.id.center_notenumother, "field 'noteNumTV'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.clickEvent(view);
            }
        });
        target.viewPager = (ViewPager) finder.castView((View) finder.findRequiredView(source, R.id.center_notepager, "field 'viewPager'"), R.id.center_notepager, "field 'viewPager'");
        target.slidingTabLayout = (SlidingTabLayout) finder.castView((View) finder.findRequiredView(source, R.id.center_slidingtab, "field 'slidingTabLayout'"), R.id.center_slidingtab, "field 'slidingTabLayout'");
        target.scrollView = (ScrollViewExtends) finder.castView((View) finder.findRequiredView(source, R.id.scrollview, "field 'scrollView'"), R.id.scrollview, "field 'scrollView'");
        target.refreshLayout = (SwipeRefreshLayout) finder.castView((View) finder.findRequiredView(source, R.id.swipe_container, "field 'refreshLayout'"), R.id.swipe_container, "field 'refreshLayout'");
        // earncart and mycart get only a listener and no field; clickEvent tells all six views
        // apart by their ID.
        view = (View) finder.findRequiredView(source, R.id.earncart, "method 'clickEvent'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.clickEvent(view);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.mycart, "method 'clickEvent'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.clickEvent(view);
            }
        });
    }

    @Override
    public void reset(T target) {
        // Only the fields are cleared here; the click listeners set in inject stay on the views
        // and still reference the target.
        target.xddTV = null;
        target.goldenTV = null;
        target.name_medalLL = null;
        target.shuangTV = null;
        target.friendsTV = null;
        target.noteGoodTV = null;
        target.noteNumTV = null;
        target.viewPager = null;
        target.slidingTabLayout = null;
        target.scrollView = null;
        target.refreshLayout = null;
    }
}
