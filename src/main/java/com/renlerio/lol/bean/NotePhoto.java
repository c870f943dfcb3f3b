package com.renlerio.lol.bean;

/**
 * One picture of a note's "morepic" array: ico is the thumbnail, pic the original.
 */
public class NotePhoto {
	public String ico;
	public String pic;
}
