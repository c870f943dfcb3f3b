package com.renlerio.lol.instance;

/**
 * Process-wide app state: session, version and check states.
 */
public enum AppDataEnum {
    INSTANCE;

    public String sid;
    public String uid;
    public boolean loggedIn;
    public int versionCode;
    public int appState;
    /** Greater than 0 once the data pages are known to be current. */
    public int dataCheckState;
    public int playType;
    public int targetId;
}
