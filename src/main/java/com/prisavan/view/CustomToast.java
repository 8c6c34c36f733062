/*
 * Toast subclass whose factories build a toast that shows a plain TextView with the given text and
 * duration. makeText resolves a string resource first.
 */
package com.prisavan.view;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

public class CustomToast extends Toast {

    public CustomToast(Context context) {
        super(context);
    }

    public static CustomToast create(Context context, String text, int duration) {
        CustomToast toast = new CustomToast(context);
        TextView textView = new TextView(context);
        textView.setText(text);
        // The custom view replaces the default toast layout, so no standard toast text styling
        // applies.
        toast.setView(textView);
        toast.setDuration(duration);
        return toast;
    }

    public static Toast makeText(Context context, int resId, int duration) {
        return create(context, context.getString(resId), duration);
    }
}
