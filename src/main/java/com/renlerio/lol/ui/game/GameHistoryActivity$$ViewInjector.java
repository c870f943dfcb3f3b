package com.renlerio.lol.ui.game;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

public class GameHistoryActivity$$ViewInjector<T extends GameHistoryActivity> implements Injector<T> {
  @Override public void inject(Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the view is absent, so every field needs a matching view in the
    // layout.
    view = finder.findRequiredView(source, 2131493068, "field 'usernameTV'");
    target.usernameTV = finder.castView(view, 2131493068, "field 'usernameTV'");
    view = finder.findRequiredView(source, 2131493069, "field 'userCertsLL'");
    target.userCertsLL = finder.castView(view, 2131493069, "field 'userCertsLL'");
    view = finder.findRequiredView(source, 2131493071, "field 'gameCertsFL'");
    target.gameCertsFL = finder.castView(view, 2131493071, "field 'gameCertsFL'");
    view = finder.findRequiredView(source, 2131493070, "field 'userIcoIV'");
    target.userIcoIV = finder.castView(view, 2131493070, "field 'userIcoIV'");
    view = finder.findRequiredView(source, 2131493072, "field 'tabsLayout'");
    target.tabsLayout = finder.castView(view, 2131493072, "field 'tabsLayout'");
    view = finder.findRequiredView(source, 2131493073, "field 'vp'");
    target.vp = finder.castView(view, 2131493073, "field 'vp'");
    view = finder.findRequiredView(source, 2131493066, "field 'scrollview'");
    target.scrollview = finder.castView(view, 2131493066, "field 'scrollview'");
    view = finder.findRequiredView(source, 2131493067, "field 'headRL'");
    target.headRL = finder.castView(view, 2131493067, "field 'headRL'");
  }

  /**
   * Clears every bound field so the activity stops holding its views after reset.
   */
  @Override public void reset(T target) {
    target.usernameTV = null;
    target.userCertsLL = null;
    target.gameCertsFL = null;
    target.userIcoIV = null;
    target.tabsLayout = null;
    target.vp = null;
    target.scrollview = null;
    target.headRL = null;
  }
}
