// Stand-in for the IM SDK (com.tencent.imsdk) TIMFriendshipManager: profiles of the in-memory IM
// service. modifySelfProfile() writes the given tags into the logged-in user's profile; the school's
// server imports each account's nickname (Tag_Profile_IM_Nick) as it does through the IM REST API.
package com.tencent.imsdk;

import java.util.HashMap;
import java.util.Map;

public class TIMFriendshipManager {
    private static final TIMFriendshipManager INSTANCE = new TIMFriendshipManager();

    private static final String NICK = "Tag_Profile_IM_Nick";

    private final Map<String, TIMUserProfile> profiles = new HashMap<>();

    public static TIMFriendshipManager getInstance() {
        return INSTANCE;
    }

    /** Sets the nickname in a user's profile, as the school's server imports an account into the IM service. */
    public void importAccount(String userID, String nickname) {
        synchronized (profiles) {
            profile(userID).put(NICK, nickname);
        }
    }

    /** The nickname the user's profile holds, "" where none is set. */
    public String getNickname(String userID) {
        synchronized (profiles) {
            TIMUserProfile profile = profiles.get(userID);
            Object nick = profile == null ? null : profile.get(NICK);
            return nick == null ? "" : nick.toString();
        }
    }

    private TIMUserProfile profile(String userID) {
        TIMUserProfile profile = profiles.get(userID);
        if (profile == null) {
            profile = new TIMUserProfile();
            profiles.put(userID, profile);
        }
        return profile;
    }

    public void modifySelfProfile(HashMap<String, Object> profileMap, TIMCallBack callback) {
        String self = TIMManager.getInstance().getLoginUser();
        if (self == null) {
            callback.onError(TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        synchronized (profiles) {
            TIMUserProfile profile = profile(self);
            for (Map.Entry<String, Object> e : profileMap.entrySet()) {
                profile.put(e.getKey(), e.getValue());
            }
        }
        callback.onSuccess();
    }
}
