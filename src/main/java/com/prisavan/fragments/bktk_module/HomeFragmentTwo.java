/*
 * Inherits the home layout and notification upload from HomeFragment unchanged.
 */
package com.prisavan.fragments.bktk_module;

import com.prisavan.fragments.HomeFragment;

public class HomeFragmentTwo extends HomeFragment {
}
