/*
 * Test double for ComDialogListener shared by this package's dialog tests; each callback appends
 * its own name, so a test can compare the whole sequence with List.of.
 */
package com.dalnezo.component.impl;

import com.dalnezo.component.ComDialogListener;

import java.util.ArrayList;
import java.util.List;

/** Keeps what a component reported, in order. */
class Recorder implements ComDialogListener {

    final List<String> calls = new ArrayList<>();

    @Override
    public void onShow() {
        calls.add("onShow");
    }

    @Override
    public void onCancel() {
        calls.add("onCancel");
    }

    @Override
    public void onConfirm() {
        calls.add("onConfirm");
    }

    @Override
    public void onClose() {
        calls.add("onClose");
    }
}
