package com.renlerio.lol.ui.find;

import com.renlerio.lol.bean.NetRes;
import com.renlerio.lol.bean.NetResParser;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.request.ObjectRequest;

import java.util.Map;

/**
 * Request that sends a like for the fragment's detail, applies the result to the detail, then
 * restores the like button.
 */
class FindDetailFragment$6 extends ObjectRequest {
    final FindDetailFragment fragment;

    FindDetailFragment$6(FindDetailFragment fragment, String url, Map params) {
        super(url, params);
        this.fragment = fragment;
    }

    @Override
    public final Object parseBody(String response) {
        NetRes netRes = new NetResParser().parseJson(response);
        // A null parse result leaves the detail untouched. likeNum grows only on success, but
        // statue becomes 2 whenever any response parses.
        if (netRes != null) {
            if (netRes.isSuccess()) {
                this.fragment.detail.likeNum += 1;
            }
            this.fragment.detail.statue = 2;
            FindDetailFragment.onDetailChanged(this.fragment);
        }
        return netRes;
    }

    @Override
    protected final void deliverResponse(Object response) {
        // The toast and refresh need a NetRes, but the like view is re-enabled and bounced even on
        // a null result, so it never stays disabled.
        if (!(response == null || !(response instanceof NetRes))) {
            FindDetailFragment.showToast(((NetRes) response).msg);
            this.fragment.updateViews();
        }
        this.fragment.likeView.setEnabled(true);
        AppManager.getInstance().playBounceAnimation(this.fragment.likeView, 200);
    }
}
