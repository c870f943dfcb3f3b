// Stand-in for the Easemob chat SDK's EMGroup (the SDK is not served by any registry).
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * A chat group: its id and the user names of its members.
 */
public class EMGroup {
    private final String groupId;
    private final List<String> members;

    EMGroup(String groupId, List<String> members) {
        this.groupId = groupId;
        this.members = new ArrayList<String>(members);
    }

    public String getGroupId() {
        return groupId;
    }

    public List<String> getMembers() {
        return new ArrayList<String>(members);
    }
}
