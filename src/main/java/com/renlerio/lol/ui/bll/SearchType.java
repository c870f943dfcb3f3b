package com.renlerio.lol.ui.bll;

/**
 * What a SearchResultActivity searches (intent extra "type").
 */
public enum SearchType {
    News, Account, Note
}
