/*
 * Fluent builder for LoadingDialog. Each setter stores its value and returns the builder for
 * chaining, and build() applies the values to a new dialog. The defaults are theme 0, cancelable,
 * not closed by an outside touch, an empty message and no cancel listener.
 */
package com.galneza.wight;

import android.content.Context;
import android.content.DialogInterface;

public class DialogBuilder {
    private final Context context;
    /**
     * Passing 0 to Dialog selects the context's default dialog theme.
     */
    private int theme = 0;
    private boolean cancelable = true;
    private boolean canceledOnTouchOutside = false;
    private String message = "";
    private DialogInterface.OnCancelListener onCancelListener = null;

    public DialogBuilder(Context context) {
        this.context = context;
    }

    public DialogBuilder setTheme(int theme) {
        this.theme = theme;
        return this;
    }

    public DialogBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public DialogBuilder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        return this;
    }

    public DialogBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    public DialogBuilder setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
        this.onCancelListener = onCancelListener;
        return this;
    }

    public LoadingDialog build() {
        LoadingDialog dialog = new LoadingDialog(context, theme, message);
        // These are set after construction so that the builder's choices override the dialog's own
        // defaults.
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(onCancelListener);
        return dialog;
    }
}
