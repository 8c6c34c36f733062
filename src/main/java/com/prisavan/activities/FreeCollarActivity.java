package com.prisavan.activities;

/**
 * Activity subclass relying entirely on inherited BaseActivity behaviour, declaring nothing.
 */
public class FreeCollarActivity extends BaseActivity {
}
