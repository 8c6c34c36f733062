package com.prisavan.activities;

/**
 * Declares no members; handler, dialogs and toasts come from BaseActivity.
 */
public class SelectExaminActivity extends BaseActivity {
}
