package com.renlerio.lol.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One item of a video search's "videos" array, as Gson maps it. parse() must run after Gson to
 * build the texts shown in the list.
 */
public class YouKuVideo {
	public String id;
	public String title;
	public String link;
	public String thumbnail;
	/** length in seconds **/
	public float duration;
	public String published;
	@SerializedName(value = "view_count")
	public long viewCount;

	/** "m:ss", or "h:mm:ss" from one hour on **/
	public transient String timeDuration;
	/** publish time and play count **/
	public transient String desString;

	public void parse() {
		int total = Math.round(duration);
		int h = total / 3600, m = total % 3600 / 60, s = total % 60;
		timeDuration = h > 0 ? String.format("%d:%02d:%02d", h, m, s)
				: String.format("%d:%02d", m, s);
		desString = (published == null ? "" : published + "  ") + viewCount + "次播放";
	}
}
