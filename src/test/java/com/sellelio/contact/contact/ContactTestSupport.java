package com.sellelio.contact.contact;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sellelio.common.utils.OnClickUtils;
import com.sellelio.contact.R;
import com.sellelio.contact.fragment.ContactFragment;
import com.sellelio.stubserver.StubServer;
import com.sellelio.testing.AppTestSupport;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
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

    /** The contacts tab loaded anew for the user logged in, once it lists this many friends: the texts of its rows. */
    static List<String> contactsTab(int friends) throws Exception {
        ContactFragment tab = AppTestSupport.showTab("/contract/Contract");
        RecyclerView list = tab.requireView().findViewById(R.id.contact_member_list);
        AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == friends);
        layOut(list);
        return AppTestSupport.texts(list);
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
