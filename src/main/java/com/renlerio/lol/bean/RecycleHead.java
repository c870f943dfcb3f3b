package com.renlerio.lol.bean;

/**
 * Header item of a RecyclerView list: the layout to inflate and its top padding in px.
 */
public class RecycleHead {
	public int viewResID;
	public int paddingTop;
}
