package com.lib.basic.source;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Page transformer that fades pages out as they move away from the centre.
 */
public class VPTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        // position is -1..1 for pages partly on screen; further ones are hidden.
        if (position <= -1f || position >= 1f) {
            page.setAlpha(0f);
        } else {
            page.setAlpha(1f - Math.abs(position));
        }
    }
}
