/*
 * Reuses HomeFragment's layout and notification upload without any changes.
 */
package com.prisavan.fragments.module;

import com.prisavan.fragments.HomeFragment;

public class ModuleHomeFragment1 extends HomeFragment {
}
