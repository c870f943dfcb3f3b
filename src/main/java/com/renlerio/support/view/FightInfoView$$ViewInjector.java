/*
 * Binding helper used by ButterKnife.inject for FightInfoView: inject finds vs_item_tv_time and
 * vs_item_tv_insurance in the source, casts them to TextView and assigns them to timeTV and
 * insuranceTV, while reset sets both back to null.
 */
package com.renlerio.support.view;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import com.renlerio.lol.R;

public class FightInfoView$$ViewInjector<T extends FightInfoView> implements Injector<T> {
	@Override
	@SuppressWarnings({ "restriction", "unchecked" })
	public void inject(final Finder finder, final T target, Object source) {
		View view;
		view = (View) finder.findRequiredView(source, R.id.vs_item_tv_time, "field 'timeTV'");
		target.timeTV = (TextView) finder.castView(view, R.id.vs_item_tv_time, "field 'timeTV'");
		view = (View) finder.findRequiredView(source, R.id.vs_item_tv_insurance, "field 'insuranceTV'");
		target.insuranceTV = (TextView) finder.castView(view, R.id.vs_item_tv_insurance, "field 'insuranceTV'");
	}

	@Override
	public void reset(T target) {
		target.timeTV = null;
		target.insuranceTV = null;
	}
}
