package com.renlerio.lol.ui.common;

import com.google.gson.reflect.TypeToken;
import com.renlerio.lol.bean.UserPlayInfo;

import java.util.ArrayList;

/**
 * Gson type token that keeps the generic type ArrayList<UserPlayInfo> available at runtime for
 * deserialising.
 */
public class ShareDataUtil$1 extends TypeToken<ArrayList<UserPlayInfo>> {
    final ShareDataUtil shareDataUtil;

    public ShareDataUtil$1(ShareDataUtil shareDataUtil) {
        super();
        this.shareDataUtil = shareDataUtil;
    }
}
