/*
 * A dialog whose only content is a padded text view showing the message.
 */
package com.galneza.wight;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

public class LoadingDialog extends Dialog {
    public LoadingDialog(Context context, int theme, String message) {
        super(context, theme);
        TextView text = new TextView(context);
        // The id android.R.id.message lets callers find the text, and the tests read the message
        // this way.
        text.setId(android.R.id.message);
        text.setPadding(48, 48, 48, 48);
        text.setText(message);
        setContentView(text);
    }
}
