/*
 * Declares an empty, deprecated class with no members.
 */
package com.renlerio.lol.ui.video;

@Deprecated
public class VideoListActivity {
}
