package com.dalnezo.component;

import android.app.Activity;

/**
 * A control that other programs show on their activity.
 */
public interface IComponent {

    void show(Activity activity, ComDialogListener listener);

    void show(Activity activity, String content, ComDialogListener listener);
}
