package com.renlerio.lol.appenum;

/**
 * The tab set a UserSlidingTabActivity opens with (intent extra "type").
 */
public enum SlidingTabEnum {
    USRE_FRIENDS, USER_MESSAGE, USER_GOLDEN
}
