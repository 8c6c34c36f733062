package com.prisavan.activities;

/**
 * Activity with no members; everything here comes from BaseActivity.
 */
public class LiveChatRoomActivity extends BaseActivity {
}
