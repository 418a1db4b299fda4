/*
 * Robolectric tests that launch SplashActivity and follow it through the consent dialog and the
 * splash ad to YMBridgeActivity. start() brings a new activity to the resumed state. tap() clicks
 * a view in the newest AlertDialog and lets the work that click posted run. nextStarted() turns
 * the next queued start intent into a class. Consent is read back through SettingSp under
 * is_agree_protocol, and the waits passed to Game.idle decide how much posted work has run before
 * each check.
 */
package com.dalnezo.activity.splash;

import static com.dalnezo.activity.Game.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.dalnezo.activity.Game;
import com.dalnezo.activity.YMBridgeActivity;
import com.dalnezo.common.utils.SettingSp;
import com.dalnezo.common.utils.protocol.PrivacyPolicyActivity;
import com.dalnezo.sdk.api.YmSdkApi;
import com.dalnezo.start.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * The application whose shadow is used to read the activities the splash screen starts.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private SplashActivity start() {
        // setup() runs create, start, post-create and resume and makes the activity visible, so
        // the dialog shown on launch exists when this returns.
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    private static void tap(int id) {
        // Acts on whichever AlertDialog was created last, which here is the consent dialog; an id
        // missing from it makes findViewById give null, and the click then throws a
        // NullPointerException.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(id).performClick();
        // Lets the work the click posted run before the caller checks any state.
        idle(0);
    }

    private Class<?> nextStarted() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        // getNextStartedActivity removes the intent it returns, so each start is seen once and
        // null means nothing started since the last read.
        return intent == null ? null : classOf(intent);
    }

    private static Class<?> classOf(Intent intent) {
        try {
            // The component names the target class; loading it lets the tests compare with a class
            // literal.
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // Wrapped in AssertionError so the helpers need no throws clause and an unknown class
            // fails the test.
            throw new AssertionError(e);
        }
    }

    @Test
    public void yesLogsInThroughTheSplashAdIntoTheGame() {
        SplashActivity splash = start();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // Agreeing closes the dialog and stores the consent before anything else is checked.
        tap(R.id.dialog_yes);
        assertFalse(dialog.isShowing());
        assertTrue(SettingSp.getInstance().getBooleanValue("is_agree_protocol", false));
        // 300 ms after agreeing, the screen holds the title string and the Splash ad placeholder
        // word, yet no activity has started.
        idle(300);
        assertTrue(Game.screen(splash).containsAll(List.of("动物派对3D", "Splash ad")));
        assertNull(nextStarted());
        // The game opens only after the splash closes itself: SPLASH_MILLIS, 5,000 ms, plus 200 ms
        // of margin on top of the 300 ms already waited.
        idle(YmSdkApi.SPLASH_MILLIS + 200);
        assertEquals(YMBridgeActivity.class, nextStarted());
        // Handing over to the game also finishes the splash activity.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void agreedConsentIsKeptAndSkipsTheDialog() {
        // Stored before start, so the activity finds consent already given when it launches.
        SettingSp.getInstance().setBooleanValue("is_agree_protocol", true);
        start();
        // Robolectric clears its dialog record between tests, so null means no AlertDialog was
        // created in this test.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // The game still starts only after the full splash wait, here SPLASH_MILLIS plus 500 ms.
        idle(YmSdkApi.SPLASH_MILLIS + 500);
        assertEquals(YMBridgeActivity.class, nextStarted());
    }

    @Test
    public void noClosesTheAppAndTheDialogComesBack() {
        SplashActivity splash = start();
        tap(R.id.dialog_no);
        // Declining finishes the splash activity.
        assertTrue(splash.isFinishing());
        // With a default of true, false can only come from a stored refusal, not from a key left
        // unset.
        assertFalse(SettingSp.getInstance().getBooleanValue("is_agree_protocol", true));
        // A second launch in the same test shows the dialog again, because the stored answer is a
        // refusal.
        start();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void linksOpenTheUserAgreementAndThePrivacyPolicy() {
        start();
        // The agreement intent is read before the next tap, so the two starts cannot be mixed up.
        tap(R.id.text5);
        Intent agreement = shadowOf(app).getNextStartedActivity();
        tap(R.id.text7);
        Intent policy = shadowOf(app).getNextStartedActivity();
        assertEquals(PrivacyPolicyActivity.class, classOf(agreement));
        // UA picks the user agreement and NETWORK its load mode; PolicyPagesTest checks which page
        // these extras load.
        assertEquals("UA", agreement.getStringExtra("clickAct"));
        assertEquals("NETWORK", agreement.getStringExtra("loadMode"));
        assertEquals(PrivacyPolicyActivity.class, classOf(policy));
        // The privacy link is checked only by its clickAct value, PP.
        assertEquals("PP", policy.getStringExtra("clickAct"));
    }

    @Test
    public void failedLoginRequestSkipsTheAdAndOpensTheGameAfter2500Millis() {
        // With no active network the stub's login reports onFailed with -102, which sends the
        // splash down its failed-login path.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SplashActivity splash = start();
        tap(R.id.dialog_yes);
        // Nothing has started 2,400 ms after the tap, and the game has by 2,500 ms, so the
        // fallback fires in that last 100 ms.
        idle(2_400);
        assertNull(nextStarted());
        idle(100);
        assertEquals(YMBridgeActivity.class, nextStarted());
        // On this path the splash ad never shows.
        assertFalse(Game.screen(splash).contains("Splash ad"));
    }
}
