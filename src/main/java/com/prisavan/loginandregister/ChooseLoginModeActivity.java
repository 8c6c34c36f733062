/*
 * BaseActivity subclass whose behaviour is entirely inherited.
 */
package com.prisavan.loginandregister;

import com.prisavan.activities.BaseActivity;

public class ChooseLoginModeActivity extends BaseActivity {
}
