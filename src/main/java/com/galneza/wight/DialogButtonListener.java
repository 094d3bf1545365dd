/*
 * Click callbacks for a dialog's two buttons, each receiving the clicked view.
 */
package com.galneza.wight;

import android.view.View;

public interface DialogButtonListener {
    void onPositiveClick(View v);

    void onNegativeClick(View v);
}
