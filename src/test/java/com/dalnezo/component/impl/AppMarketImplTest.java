/*
 * Tests the rating dialog that AppMarketImpl shows: its content text, the listener call each
 * button makes, and which store the positive button opens. The store is chosen from the app's
 * UMENG_CHANNEL meta-data, which channel() rewrites. It opens only when that store's package has
 * been installed through install(); otherwise a toast appears.
 */
package com.dalnezo.component.impl;

import static com.dalnezo.activity.Game.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.dalnezo.component.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppMarketImplTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Robolectric's package manager; packages and meta-data set through its shadow are what the
     * dialog sees.
     */
    private final PackageManager pm = activity.getPackageManager();
    private final Recorder listener = new Recorder();

    private Dialog show(String content) {
        new AppMarketImpl().show(activity, content, listener);
        // Lets the dialog's posted work run before the latest dialog is taken.
        idle(0);
        return ShadowDialog.getLatestDialog();
    }

    private void channel(String channel) {
        // Rewrites UMENG_CHANNEL in this app's own package info; passing null leaves the key
        // mapped to null.
        shadowOf(pm).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData.putString("UMENG_CHANNEL", channel);
    }

    private void install(String packageName, long versionCode) {
        PackageInfo store = new PackageInfo();
        store.packageName = packageName;
        store.setLongVersionCode(versionCode);
        // Installing the same package name again replaces the earlier entry, which lets a test
        // raise a store's version.
        shadowOf(pm).installPackage(store);
    }

    /** Taps the positive button on a new dialog and returns the store page it opened, if any. */
    private Intent rate() {
        show("").findViewById(R.id.ym_comment_positive_btn).performClick();
        // Null when the tap started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void dialogShowsTheContentAndReportsEachButton() {
        Dialog dialog = show("给个好评吧");
        assertTrue(dialog.isShowing());
        assertEquals("给个好评吧", ((TextView) dialog.findViewById(R.id.ym_comment_content)).getText().toString());
        dialog.findViewById(R.id.ym_comment_negative_btn).performClick();
        assertFalse(dialog.isShowing());
        show("").findViewById(R.id.ym_comment_close).performClick();
        rate();
        // Each dialog reports onShow, then negative gives onCancel, close gives onClose and
        // positive gives onConfirm.
        assertEquals(List.of("onShow", "onCancel", "onShow", "onClose", "onShow", "onConfirm"), listener.calls);
    }

    @Test
    public void eachOpenDialogClosesItself() {
        AppMarketImpl market = new AppMarketImpl();
        market.show(activity, "", listener);
        Dialog first = ShadowDialog.getLatestDialog();
        market.show(activity, "", listener);
        // Closing the first dialog leaves the second open: each dialog closes only itself.
        first.findViewById(R.id.ym_comment_close).performClick();
        assertFalse(first.isShowing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void positiveOpensTheStoreOfTheChannel() {
        assertNull(rate()); // the manifest's channel, xiaomi, without its store
        // The missing store is reported through this toast text.
        assertEquals("暂不支持", ShadowToast.getTextOfLatestToast());
        install("com.xiaomi.market", 1);
        Intent xiaomi = rate();
        assertEquals("com.xiaomi.market", xiaomi.getPackage());
        // The xiaomi intent targets the store package with a market details URI for this app,
        // com.dalnezo.start.
        assertEquals("market://details?id=com.dalnezo.start", xiaomi.getDataString());

        channel("vivo");
        install("com.bbk.appstore", 1);
        // vivo uses the same URI with th_name=need_comment added.
        assertEquals("market://details?id=com.dalnezo.start&th_name=need_comment", rate().getDataString());
        channel("huawei");
        install("com.huawei.appmarket", 1);
        assertEquals("com.huawei.appmarket", rate().getPackage());

        // The oppo store counts only from version 84,000: at 83,999 nothing opens, although the
        // stores installed above are still present.
        channel("oppo");
        install("com.heytap.market", 83_999);
        assertNull(rate());
        install("com.heytap.market", 84_000);
        Intent oppo = rate();
        assertEquals("com.heytap.market", oppo.getPackage());
        assertEquals("oaps://mk/developer/comment?pkg=com.dalnezo.start", oppo.getDataString());
    }

    @Test
    public void noChannelShowsNothing() {
        channel(null);
        // This overload takes no content; with the channel set to null it shows no dialog and
        // makes no listener call.
        new AppMarketImpl().show(activity, listener);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(List.of(), listener.calls);
    }
}
