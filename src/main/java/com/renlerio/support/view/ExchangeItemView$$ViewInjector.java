/*
 * Binding helper used by ButterKnife.inject for ExchangeItemView: inject looks up
 * view_exchange_item_iv and view_exchange_item_tv in the source, casts each to its field's type
 * and assigns them to iv and tv, while reset sets both fields back to null.
 */
package com.renlerio.support.view;

import com.renlerio.lol.R;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

public class ExchangeItemView$$ViewInjector<T extends ExchangeItemView> implements Injector<T> {
	@Override
	@SuppressWarnings({ "unchecked", "restriction" })
	public void inject(final Finder finder, final T target, Object source) {
		View view;
		view = (View) finder.findRequiredView(source, R.id.view_exchange_item_iv, "field 'iv'");
		target.iv = (ImageView) finder.castView(view, R.id.view_exchange_item_iv, "field 'iv'");
		view = (View) finder.findRequiredView(source, R.id.view_exchange_item_tv, "field 'tv'");
		target.tv = (TextView) finder.castView(view, R.id.view_exchange_item_tv, "field 'tv'");
	}

	@Override
	public void reset(T target) {
		target.iv = null;
		target.tv = null;
	}
}
