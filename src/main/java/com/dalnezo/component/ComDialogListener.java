package com.dalnezo.component;

/**
 * What a component reports to the program that shows it.
 */
public interface ComDialogListener {

    void onShow();

    void onCancel();

    void onConfirm();

    void onClose();
}
