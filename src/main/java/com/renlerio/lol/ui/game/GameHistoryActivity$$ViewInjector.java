/*
 * Binds GameHistoryActivity's view fields from their layout ids. inject looks up each required
 * view in the source and casts it to the field's type, and reset sets the same eight fields back
 * to null. Each field is paired with one id; vp is looked up under vp_game_history.
 */
package com.renlerio.lol.ui.game;

import com.renlerio.lol.R;
import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

public class GameHistoryActivity$$ViewInjector<T extends GameHistoryActivity> implements Injector<T> {
  /**
   * findRequiredView raises an error when an id is absent. The quoted text names the field in that
   * error. castView then casts to the field's declared type.
   */
  @Override public void inject(Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.textViewUserName, "field 'usernameTV'");
    target.usernameTV = finder.castView(view, R.id.textViewUserName, "field 'usernameTV'");
    view = finder.findRequiredView(source, R.id.linearLayoutUserCert, "field 'userCertsLL'");
    target.userCertsLL = finder.castView(view, R.id.linearLayoutUserCert, "field 'userCertsLL'");
    view = finder.findRequiredView(source, R.id.userGameCerts, "field 'gameCertsFL'");
    target.gameCertsFL = finder.castView(view, R.id.userGameCerts, "field 'gameCertsFL'");
    view = finder.findRequiredView(source, R.id.imageViewUserIcoDetail, "field 'userIcoIV'");
    target.userIcoIV = finder.castView(view, R.id.imageViewUserIcoDetail, "field 'userIcoIV'");
    view = finder.findRequiredView(source, R.id.sliding_tabs, "field 'tabsLayout'");
    target.tabsLayout = finder.castView(view, R.id.sliding_tabs, "field 'tabsLayout'");
    view = finder.findRequiredView(source, R.id.vp_game_history, "field 'vp'");
    target.vp = finder.castView(view, R.id.vp_game_history, "field 'vp'");
    view = finder.findRequiredView(source, R.id.scrollview, "field 'scrollview'");
    target.scrollview = finder.castView(view, R.id.scrollview, "field 'scrollview'");
    view = finder.findRequiredView(source, R.id.relativeLayoutUserDetialUserName, "field 'headRL'");
    target.headRL = finder.castView(view, R.id.relativeLayoutUserDetialUserName, "field 'headRL'");
  }

  /**
   * Clears every field that inject set, so the target no longer holds these views after unbinding.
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
