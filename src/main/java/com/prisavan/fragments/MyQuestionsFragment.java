/*
 * Fragment whose factory stores the showBack flag in its arguments bundle.
 */
package com.prisavan.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public class MyQuestionsFragment extends Fragment {

    /**
     * Arguments survive the fragment being recreated, unlike constructor parameters.
     */
    public static MyQuestionsFragment newInstance(boolean showBack) {
        MyQuestionsFragment fragment = new MyQuestionsFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("showBack", showBack);
        fragment.setArguments(bundle);
        return fragment;
    }
}
