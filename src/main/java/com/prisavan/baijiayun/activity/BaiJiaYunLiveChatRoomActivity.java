/*
 * A BaseActivity subclass that declares no members of its own, so all its behaviour is inherited.
 */
package com.prisavan.baijiayun.activity;

import com.prisavan.activities.BaseActivity;

public class BaiJiaYunLiveChatRoomActivity extends BaseActivity {
}
