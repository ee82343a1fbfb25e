// Stand-in for the IM SDK (com.tencent.imsdk.v2) V2TIMGroupInfo: one group of the in-memory IM
// service (id, type, name, owner), as getJoinedGroupList() lists it.
package com.tencent.imsdk.v2;

public class V2TIMGroupInfo {
    private final String groupID;
    private final String groupType;
    private final String groupName;
    private final String owner;

    V2TIMGroupInfo(String groupID, String groupType, String groupName, String owner) {
        this.groupID = groupID;
        this.groupType = groupType;
        this.groupName = groupName;
        this.owner = owner;
    }

    public String getGroupID() {
        return groupID;
    }

    public String getGroupType() {
        return groupType;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getOwner() {
        return owner;
    }
}
