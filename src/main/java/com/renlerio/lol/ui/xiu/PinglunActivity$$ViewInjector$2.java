package com.renlerio.lol.ui.xiu;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Forwards a debounced click to reviewClick.
 */
class PinglunActivity$$ViewInjector$2 extends DebouncingOnClickListener
{
  final PinglunActivity$$ViewInjector injector;
  final PinglunActivity activity;

  PinglunActivity$$ViewInjector$2(PinglunActivity$$ViewInjector injector, PinglunActivity activity)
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
