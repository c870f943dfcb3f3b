package com.renlerio.lol.appenum;

/**
 * Enums passed between screens as intent extras.
 */
public class AppEnum {

    /**
     * What a WebViewActiivity shows; its name() is also the tag of the fragment it holds.
     */
    public enum WebViewType {
        NEWS_DETAIL_LIST, NEWS_PUSH
    }
}
