// Stand-in for the IM SDK (com.tencent.imsdk) TIMUserProfile: a user's profile in the in-memory IM
// service. Custom fields ("Tag_Profile_Custom_<Name>") are kept under <Name> as UTF-8 bytes, the
// other profile fields under their tag.
package com.tencent.imsdk;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class TIMUserProfile {
    static final String CUSTOM_PREFIX = "Tag_Profile_Custom_";

    private final Map<String, Object> fields = new HashMap<>();
    private final Map<String, byte[]> customInfo = new HashMap<>();

    public Map<String, byte[]> getCustomInfo() {
        return customInfo;
    }

    Object get(String tag) {
        return fields.get(tag);
    }

    void put(String tag, Object value) {
        if (tag.startsWith(CUSTOM_PREFIX)) {
            customInfo.put(tag.substring(CUSTOM_PREFIX.length()), String.valueOf(value).getBytes(StandardCharsets.UTF_8));
        } else {
            fields.put(tag, value);
        }
    }
}
