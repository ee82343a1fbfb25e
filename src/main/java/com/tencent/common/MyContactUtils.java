/*
 * Syncs the cached user's phone and roles into their IM profile, and reads custom profile fields
 * back out of a contact object. modifyMyInfo waits 500 ms, then reads the stored user info from
 * MMKV, builds a profile map and submits it asynchronously, logging only the outcome.
 * getCustomInfo reaches a private profile field by reflection.
 */
package com.tencent.common;

import android.os.Build;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.sellelio.base.storage.MmkvHelper;
import com.sellelio.common.bean.CommonUserInfo;
import com.tencent.common.utils.ReflectionUtil;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMUserProfile;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 修改自己的信息工具类
 */
public class MyContactUtils {
 public static void modifyMyInfo(){
     // The work runs on the UI thread after a 500 ms delay; if no user info is cached under
     // "USER_INFO", nothing is sent.
     ThreadUtils.runOnUiThreadDelayed(()->{
         CommonUserInfo userInfo = MmkvHelper.getInstance().getObject("USER_INFO", CommonUserInfo.class);
         if (userInfo==null){
             return;
         }
         String phone = userInfo.getPhone();
         List<String> roles = userInfo.getRoles();
         // Roles are joined with a comma after each one, so ["a","b"] becomes "a,b," and an empty
         // list becomes "".
         StringBuilder sb = new StringBuilder();
         if (roles.size()>0){
             for (String role : roles) {
                 sb.append(role);
                 sb.append(",");
             }
         }
         HashMap<String,Object> map = new HashMap<>();
         // Sets friend requests to need confirmation and stores phone and roles as custom profile
         // fields.
         map.put("Tag_Profile_IM_AllowType","AllowType_Type_NeedConfirm");
         map.put("Tag_Profile_Custom_Phone",phone);
         map.put("Tag_Profile_Custom_Roles",sb.toString());
         TIMFriendshipManager.getInstance().modifySelfProfile(map, new TIMCallBack() {
             @Override
             public void onError(int code, String desc) {
                 LogUtils.v("修改个人信息失败"+code,desc,GsonUtils.toJson(map));
             }

             @Override
             public void onSuccess() {
                 LogUtils.v("修改个人信息成功",GsonUtils.toJson(map));
             }
         });

     },500);


 }
 public static Map<String,Object> getCustomInfo(Object contactInfoBean){
     try {
         // Reads the contact's private timUserProfile field by reflection; a missing field, failed
         // cast or null profile throws and is caught below, so null is returned.
         TIMUserProfile timUserProfile = (TIMUserProfile)ReflectionUtil.getValue(contactInfoBean, "timUserProfile");
         Map<String,byte[]> customInfoTemp = timUserProfile.getCustomInfo();
         Map<String,Object> customInfo = new HashMap<>();
         // Map.forEach needs API 24, so on older devices the map stays empty and null is returned.
         if (customInfoTemp!=null&&android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
             customInfoTemp.forEach((key, value) -> {
                 // Each byte value is decoded with the platform default charset.
                 String info = new String(value);
                 customInfo.put(key, info);
             });
         }
         // Returns null rather than an empty map when no custom fields were found.
         if (customInfo.size()>0){
             return customInfo;
         }
         return null;
     } catch (Exception e) {
         e.printStackTrace();
     }
     return null;
 }
}
