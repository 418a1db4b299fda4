/*
 * Checks which page each policy screen loads. Each screen is launched with an intent, and the
 * first text found in its view tree is expected to read [page URL]. One test maps
 * PrivacyPolicyActivity's clickAct and loadMode extras to the two configured URLs, or, with no
 * extras, to the bundled asset. The other follows the intents that YMBridgeActivity's two policy
 * methods start.
 */
package com.dalnezo.common.utils.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dalnezo.AppStart;
import com.dalnezo.Config;
import com.dalnezo.activity.Game;
import com.dalnezo.activity.YMBridgeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PolicyPagesTest {

    private static String page(Class<? extends Activity> type, Intent intent) {
        // Runs the screen to resumed with the given intent, so its page is loaded before the texts
        // are read.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        List<String> texts = AppStart.texts(activity.getWindow().getDecorView());
        // Only the first text counts; a screen with no text makes List.get throw
        // IndexOutOfBoundsException.
        return texts.get(0);
    }

    @Test
    public void privacyPolicyActivityShowsThePageThatTheExtrasName() throws Exception {
        Intent agreement = new Intent().putExtra("clickAct", "UA").putExtra("loadMode", "NETWORK");
        assertEquals("[page " + Config.USER_AGREEMENT_URL + "]", page(PrivacyPolicyActivity.class, agreement));
        Intent policy = new Intent().putExtra("clickAct", "PP").putExtra("loadMode", "NETWORK");
        assertEquals("[page " + Config.PRIVACY_POLICY_URL + "]", page(PrivacyPolicyActivity.class, policy));
        // With no extras the screen falls back to the page packed in the app's assets.
        assertEquals("[page file:///android_asset/privacy_policy.html]", page(PrivacyPolicyActivity.class, new Intent()));
        // Opens that asset directly to show it ships with the app and holds the expected text;
        // try-with-resources closes the stream.
        try (InputStream bundled = RuntimeEnvironment.getApplication().getAssets().open("privacy_policy.html")) {
            assertTrue(new String(bundled.readAllBytes()).contains("隐私政策"));
        }
    }

    @Test
    public void gameOpensThePolicyPages() throws Exception {
        YMBridgeActivity game = Game.start("{}");
        game.showUserPolicy();
        Intent user = shadowOf(game).getNextStartedActivity();
        // The user agreement goes through WebActivity, while the privacy intent below is opened in
        // PrivacyPolicyActivity.
        assertEquals(WebActivity.class.getName(), user.getComponent().getClassName());
        assertEquals("[page " + Config.USER_AGREEMENT_URL + "]", page(WebActivity.class, user));
        game.showPrivacyPolicy();
        Intent privacy = shadowOf(game).getNextStartedActivity();
        assertEquals("[page " + Config.PRIVACY_POLICY_URL + "]", page(PrivacyPolicyActivity.class, privacy));
    }
}
