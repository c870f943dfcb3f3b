package com.renlerio.lol.base;

import org.json.JSONArray;

/**
 * Process-wide state: storage paths, date labels and task counters.
 */
public enum DateEnum {
    INSTANCE;

    /** App files dir. */
    public String d;
    /** Picture dir. */
    public String e;
    /** Document dir. */
    public String g;
    /** Cache dir. */
    public String h;
    /** Video dir: the default, or the one the user chose (kept as "video_dir_path"). */
    public String videoDirPath;

    /** Task/ad-wall list from AdWallInitRequest ("article"). */
    public JSONArray articles;
    /** Counters of the earn screen: total stars and tasks done. */
    public int u;
    public int v;
    /** Counters of the ad wall screen. */
    public int totalStars;
    public int taskCount;
    /** Counters of the main screen. */
    public int totalTasks;
    public int haveTasks;

    public String guestName;

    public String labelToday;
    public String labelWeek;
    public String labelYear;
    public String labelDay;
    public String labelMonth;
    public String labelAll;

    public boolean crashed;
    public boolean startupChecked;
}
