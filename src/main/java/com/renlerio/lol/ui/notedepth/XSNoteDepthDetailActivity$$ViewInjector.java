/*
 * Binds the views of the note detail screen to the activity's fields and sends clicks on four of
 * them to its viewClick method. inject looks up each view by id in the given source, casts it to
 * the field's type and stores it. reset later clears the same thirteen fields. inject must run
 * after the layout holding these ids is in place, because every lookup is required.
 */
package com.renlerio.lol.ui.notedepth;

import android.view.View;

import butterknife.ButterKnife;

import com.renlerio.lol.R;

public class XSNoteDepthDetailActivity$$ViewInjector<T extends XSNoteDepthDetailActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the quoted field when the id is not in the
    // source, so a layout lacking any of these views stops injection rather than leaving the field
    // null.
    view = finder.findRequiredView(source, R.id.fast_review_et, "field 'fastReviewET'");
    target.fastReviewET = finder.castView(view, R.id.fast_review_et, "field 'fastReviewET'");
    view = finder.findRequiredView(source, R.id.fav_btn, "field 'shuangBtn'");
    target.shuangBtn = finder.castView(view, R.id.fav_btn, "field 'shuangBtn'");
    view = finder.findRequiredView(source, R.id.unfav_btn, "field 'kengBtn'");
    target.kengBtn = finder.castView(view, R.id.unfav_btn, "field 'kengBtn'");
    view = finder.findRequiredView(source, R.id.review_btn, "field 'reviewBtn'");
    target.reviewBtn = finder.castView(view, R.id.review_btn, "field 'reviewBtn'");
    view = finder.findRequiredView(source, R.id.title_TV, "field 'titleTV'");
    target.titleTV = finder.castView(view, R.id.title_TV, "field 'titleTV'");
    view = finder.findRequiredView(source, R.id.username_TV, "field 'userNameTV'");
    target.userNameTV = finder.castView(view, R.id.username_TV, "field 'userNameTV'");
    view = finder.findRequiredView(source, R.id.certs_LL, "field 'certsLL'");
    target.certsLL = finder.castView(view, R.id.certs_LL, "field 'certsLL'");
    view = finder.findRequiredView(source, R.id.keeper_IV, "field 'userIcoIV'");
    target.userIcoIV = finder.castView(view, R.id.keeper_IV, "field 'userIcoIV'");
    // The share button is both stored and wired to viewClick, so its description names both uses;
    // the gratuity button below is handled the same way.
    view = finder.findRequiredView(source, R.id.share_IBtn, "field 'shareImgBtn' and method 'viewClick'");
    target.shareImgBtn = finder.castView(view, R.id.share_IBtn, "field 'shareImgBtn'");
    // Each listener captures the final target and forwards the clicked view, so viewClick tells
    // the buttons apart by view id.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View v) {
          target.viewClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.viewpager, "field 'viewpager'");
    target.viewpager = finder.castView(view, R.id.viewpager, "field 'viewpager'");
    view = finder.findRequiredView(source, R.id.gratuity_IBtn, "field 'gratuityImgBtn' and method 'viewClick'");
    target.gratuityImgBtn = finder.castView(view, R.id.gratuity_IBtn, "field 'gratuityImgBtn'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View v) {
          target.viewClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.diaog_reivew_IBtn, "field 'dialogReviewImgBtn'");
    target.dialogReviewImgBtn = finder.castView(view, R.id.diaog_reivew_IBtn, "field 'dialogReviewImgBtn'");
    view = finder.findRequiredView(source, R.id.top_RL, "field 'topRL'");
    target.topRL = finder.castView(view, R.id.top_RL, "field 'topRL'");
    // This view and review_post_btn below get no field: they are looked up only so the viewClick
    // listener can be attached.
    view = finder.findRequiredView(source, R.id.dialog_gratuity_BtnLL, "method 'viewClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View v) {
          target.viewClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.review_post_btn, "method 'viewClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View v) {
          target.viewClick(v);
        }
      });
  }

  /**
   * Only the field references are nulled; the click listeners attached in inject stay on the views
   * and still point at the target.
   */
  @Override public void reset(T target) {
    target.fastReviewET = null;
    target.shuangBtn = null;
    target.kengBtn = null;
    target.reviewBtn = null;
    target.titleTV = null;
    target.userNameTV = null;
    target.certsLL = null;
    target.userIcoIV = null;
    target.shareImgBtn = null;
    target.viewpager = null;
    target.gratuityImgBtn = null;
    target.dialogReviewImgBtn = null;
    target.topRL = null;
  }
}
