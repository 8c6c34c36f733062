/*
 * Fragment subclass with no members and default behaviour only.
 */
package com.prisavan.fragments.bktk_module;

import android.support.v4.app.Fragment;

public class QuestionBankFragment extends Fragment {
}
