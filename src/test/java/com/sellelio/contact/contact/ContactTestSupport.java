package com.sellelio.contact.contact;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;

import com.sellelio.common.utils.OnClickUtils;
import com.sellelio.stubserver.StubServer;
import com.sellelio.testing.AppTestSupport;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.v2.V2TIMFriendAddApplication;
import com.tencent.imsdk.v2.V2TIMFriendApplication;
import com.tencent.imsdk.v2.V2TIMFriendApplicationResult;
import com.tencent.imsdk.v2.V2TIMFriendInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** What the contact tests share: a seeded user logged in to the app and to the IM stand-in; IM groups. */
final class ContactTestSupport {

    private ContactTestSupport() {
    }

    static void logInIm(StubServer server, int userId, String identify) {
        AppTestSupport.logIn(userId, identify);
        TIMManager.getInstance().login(String.valueOf(userId), server.store.imUserSign(userId), new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                throw new AssertionError(desc);
            }

            @Override
            public void onSuccess() {
            }
        });
    }

    /** A group owned by the IM user logged in, as the school's server makes them. */
    static void createGroup(String type, String id, String name) {
        V2TIMManager.getGroupManager().createGroup(type, id, name, new Answer<>());
    }

    /** A friend request from a that b accepts in the IM stand-in. */
    static void makeImFriends(StubServer server, int a, int b) {
        logInIm(server, a, "parents");
        V2TIMManager.getFriendshipManager().addFriend(new V2TIMFriendAddApplication(String.valueOf(b)), new Answer<>());
        logInIm(server, b, "parents");
        V2TIMManager.getFriendshipManager().getFriendApplicationList(new Answer<V2TIMFriendApplicationResult>() {
            @Override
            public void onSuccess(V2TIMFriendApplicationResult result) {
                V2TIMManager.getFriendshipManager().acceptFriendApplication(result.getFriendApplicationList().get(0),
                        V2TIMFriendApplication.V2TIM_FRIEND_ACCEPT_AGREE_AND_ADD, new Answer<>());
            }
        });
    }

    /** The IM friends of the user logged in. */
    static List<V2TIMFriendInfo> imFriends() {
        List<V2TIMFriendInfo> into = new ArrayList<>();
        V2TIMManager.getFriendshipManager().getFriendList(new Answer<List<V2TIMFriendInfo>>() {
            @Override
            public void onSuccess(List<V2TIMFriendInfo> list) {
                into.addAll(list);
            }
        });
        return into;
    }

    /** Lays a list out tall enough for all its rows. */
    static void layOut(View list) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
    }

    /**
     * Presses a confirm button. Its double-press guard (OnClickUtils) keeps the last press in a static
     * that outlives the test, while each test's clock starts anew; the guard forgets that press first.
     */
    static void pressConfirm(View button) throws Exception {
        Field lastId = OnClickUtils.class.getDeclaredField("lastId");
        lastId.setAccessible(true);
        lastId.setInt(null, 0);
        button.performClick();
    }

    /** Presses OK on the dialog shown last. */
    static void confirmDialog() {
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** An IM callback that fails the test on an error. */
    static class Answer<T> implements V2TIMValueCallback<T> {
        @Override
        public void onSuccess(T t) {
        }

        @Override
        public void onError(int code, String desc) {
            throw new AssertionError(code + " " + desc);
        }
    }
}
