package com.prisavan.activities;

/**
 * Empty BaseActivity subclass; all behaviour is inherited unchanged.
 */
public class SelectExaminTwoActivity extends BaseActivity {
}
