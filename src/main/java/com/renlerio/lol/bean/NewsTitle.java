package com.renlerio.lol.bean;

/**
 * One news channel of the "children" array: its id and the tab title.
 */
public class NewsTitle {
	public String id;
	public String titleName;
}
