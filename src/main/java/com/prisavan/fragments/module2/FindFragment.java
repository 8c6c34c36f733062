/*
 * HomeFragment subclass, so it shows the home layout unchanged.
 */
package com.prisavan.fragments.module2;

import com.prisavan.fragments.HomeFragment;

public class FindFragment extends HomeFragment {
}
