/*
 * Fragment with no code of its own; defaults apply throughout.
 */
package com.prisavan.fragments;

import android.support.v4.app.Fragment;

public class MyFragment extends Fragment {
}
