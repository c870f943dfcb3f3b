// Stand-in for the Easemob chat SDK's EMGroupManager (the SDK is not served by any registry).
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The chat groups. The "server" side is a registry filled with createGroup (by the app's server
 * stand-in or a test); the local side keeps the groups the app stored with
 * createOrUpdateLocalGroup.
 */
public class EMGroupManager {
    private static final EMGroupManager INSTANCE = new EMGroupManager();
    private static final Map<String, EMGroup> SERVER_GROUPS = new HashMap<String, EMGroup>();

    private final Map<String, EMGroup> localGroups = new HashMap<String, EMGroup>();

    public static EMGroupManager getInstance() {
        return INSTANCE;
    }

    /**
     * Creates or replaces the group groupId on the chat server with the given member names.
     */
    public static synchronized EMGroup createGroup(String groupId, String... members) {
        EMGroup group = new EMGroup(groupId, Arrays.asList(members));
        SERVER_GROUPS.put(groupId, group);
        return group;
    }

    synchronized EMGroup findGroup(String groupId) {
        synchronized (EMGroupManager.class) {
            return SERVER_GROUPS.get(groupId);
        }
    }

    /**
     * The groups the logged-in user is a member of.
     */
    public List<EMGroup> getGroupsFromServer() throws EaseMobException {
        String user = EMChatManager.getInstance().getCurrentUser();
        if (user == null) {
            throw new EaseMobException("not logged in");
        }
        List<EMGroup> groups = new ArrayList<EMGroup>();
        synchronized (EMGroupManager.class) {
            for (EMGroup group : SERVER_GROUPS.values()) {
                if (group.getMembers().contains(user)) {
                    groups.add(group);
                }
            }
        }
        return groups;
    }

    public EMGroup getGroupFromServer(String groupId) throws EaseMobException {
        if (EMChatManager.getInstance().getCurrentUser() == null) {
            throw new EaseMobException("not logged in");
        }
        EMGroup group = findGroup(groupId);
        if (group == null) {
            throw new EaseMobException("group " + groupId + " does not exist");
        }
        return group;
    }

    public synchronized void createOrUpdateLocalGroup(EMGroup group) {
        localGroups.put(group.getGroupId(), group);
    }

    public synchronized EMGroup getGroup(String groupId) {
        return localGroups.get(groupId);
    }
}
