/*
 * Support Fragment subclass that adds no fields or methods.
 */
package com.prisavan.fragments.module;

import android.support.v4.app.Fragment;

public class FeaturedCourseOneFragment extends Fragment {
}
