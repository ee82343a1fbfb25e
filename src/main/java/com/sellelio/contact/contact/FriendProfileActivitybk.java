/*
 * Declares an empty activity subclass of MyBaseActivity with no behaviour of its own.
 */
package com.sellelio.contact.contact;

import com.sellelio.contact.base.MyBaseActivity;

public class FriendProfileActivitybk extends MyBaseActivity {
}
