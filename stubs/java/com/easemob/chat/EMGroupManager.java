// Stand-in for the Easemob chat SDK's EMGroupManager (the SDK is not served by any registry).
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The chat groups. The "server" side is the chat server's (the app's server creates a fight's
 * group; EMChatManager.ask reaches it); the local side keeps the groups the app stored with
 * createOrUpdateLocalGroup.
 */
public class EMGroupManager {
    private static final EMGroupManager INSTANCE = new EMGroupManager();

    private final Map<String, EMGroup> localGroups = new HashMap<String, EMGroup>();

    public static EMGroupManager getInstance() {
        return INSTANCE;
    }

    /**
     * The chat server's groups: the one named groupId, or those the member belongs to.
     */
    private static List<EMGroup> ask(String key, String value) throws EaseMobException {
        List<EMGroup> groups = new ArrayList<EMGroup>();
        try {
            JSONArray all = EMChatManager.ask("groups?" + key + "=" + URLEncoder.encode(value, "UTF-8"))
                    .getJSONArray("groups");
            for (int i = 0; i < all.length(); i++) {
                JSONObject g = all.getJSONObject(i);
                List<String> members = new ArrayList<String>();
                for (int k = 0; k < g.getJSONArray("members").length(); k++) {
                    members.add(g.getJSONArray("members").getString(k));
                }
                groups.add(new EMGroup(g.getString("groupid"), members));
            }
        } catch (IOException | org.json.JSONException e) {
            throw new EaseMobException("chat server: " + e);
        }
        return groups;
    }

    EMGroup findGroup(String groupId) throws EaseMobException {
        List<EMGroup> groups = ask("id", groupId);
        return groups.isEmpty() ? null : groups.get(0);
    }

    /**
     * The groups the logged-in user is a member of.
     */
    public List<EMGroup> getGroupsFromServer() throws EaseMobException {
        String user = EMChatManager.getInstance().getCurrentUser();
        if (user == null) {
            throw new EaseMobException("not logged in");
        }
        return ask("member", user);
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
