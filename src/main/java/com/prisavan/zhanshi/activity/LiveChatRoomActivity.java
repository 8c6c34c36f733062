/*
 * Another empty BaseActivity subclass, in a separate package, with no members.
 */
package com.prisavan.zhanshi.activity;

import com.prisavan.activities.BaseActivity;

public class LiveChatRoomActivity extends BaseActivity {
}
