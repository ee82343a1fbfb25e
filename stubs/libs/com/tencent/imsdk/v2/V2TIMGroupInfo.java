// Stand-in for the IM SDK (com.tencent.imsdk.v2) V2TIMGroupInfo: one group of the in-memory IM
// service, as getJoinedGroupList() lists it.
package com.tencent.imsdk.v2;

public class V2TIMGroupInfo {
}
