/*
 * Declares the callback that BaseActivity dialogs use, passing the button id and view.
 */
package com.prisavan.view;

import android.view.View;

public class DialogHelper {

    public interface OnButtonClickListener {
        void onClick(int which, View view);
    }
}
