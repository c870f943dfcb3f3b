/*
 * ButterKnife view injector for ExchangeMoneyActivity: it binds the info text and the two exchange
 * buttons to the activity's fields. It also routes clicks on those buttons and on the history text
 * to exchangeClick through debouncing listeners. findRequiredView fails at injection time if a
 * view id is absent from the layout. reset clears the bound fields.
 */
package com.renlerio.lol.ui.player;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;
import butterknife.internal.DebouncingOnClickListener;

import com.renlerio.lol.R;

public class ExchangeMoneyActivity$$ViewInjector<T extends ExchangeMoneyActivity>
		implements Injector<T> {

	@Override
	public void inject(final Finder finder, final T target, Object source) {
		View view;
		target.exchangeInfoTV = finder.castView(
				finder.findRequiredView(source, R.id.exchange_info_tv,
						"field 'exchangeInfoTV'"), R.id.exchange_info_tv,
				"field 'exchangeInfoTV'");
		view = finder.findRequiredView(source, R.id.qq_coin_btn,
				"field 'qqBtn' and method 'exchangeClick'");
		target.qqBtn = finder.castView(view, R.id.qq_coin_btn, "field 'qqBtn'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.exchangeClick(v);
			}
		});
		view = finder.findRequiredView(source, R.id.vip_coin_btn,
				"field 'vipBtn' and method 'exchangeClick'");
		target.vipBtn = finder.castView(view, R.id.vip_coin_btn,
				"field 'vipBtn'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.exchangeClick(v);
			}
		});
		// The history view has no field on the activity; it is found only to attach the click
		// handler.
		view = finder.findRequiredView(source, R.id.exchange_history_tv,
				"method 'exchangeClick'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.exchangeClick(v);
			}
		});
	}

	@Override
	public void reset(T target) {
		target.exchangeInfoTV = null;
		target.qqBtn = null;
		target.vipBtn = null;
	}
}
