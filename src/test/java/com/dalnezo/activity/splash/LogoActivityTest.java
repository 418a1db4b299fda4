/*
 * Checks the logo screen's permission flow and its delayed start of the game activity. Each test
 * grants or denies permissions through the host, idles the main looper, and reads the intents the
 * app queued. The tests also cover a recreated screen and a screen closed before its delay ends.
 */
package com.dalnezo.activity.splash;

import static com.dalnezo.activity.Game.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.dalnezo.activity.YMBridgeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LogoActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void grantedPermissionsOpenTheGameAfter5Seconds() {
        // With nothing granted, the screen asks for all three permissions in one request.
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(logo).getLastRequestedPermission();
        assertEquals(3, request.requestedPermissions.length);
        // The request queues the system's permission screen as a started intent; it is removed
        // here so the later checks see only the app's own start.
        shadowOf(app).getNextStartedActivity(); // the system's permission screen
        shadowOf(app).grantPermissions(request.requestedPermissions);
        int granted = PackageManager.PERMISSION_GRANTED;
        logo.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{granted, granted, granted});
        // 4,900 ms after the grant the game has not started yet; the next 100 ms reaches the 5 s
        // delay, which starts YMBridgeActivity and finishes the logo screen.
        idle(4_900);
        assertNull(shadowOf(app).getNextStartedActivity());
        idle(100);
        assertEquals(YMBridgeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(logo.isFinishing());
    }

    @Test
    public void onlyTheShownScreenOpensTheGame() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<LogoActivity> logo = Robolectric.buildActivity(LogoActivity.class).setup();
        // recreate destroys the activity and builds it again; after 5 s exactly one start is
        // queued, so the destroyed instance's delay does not open a second game.
        logo.recreate(); // a rotation
        idle(5_000);
        assertEquals(YMBridgeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedActivity());

        logo = Robolectric.buildActivity(LogoActivity.class).setup();
        // A screen finished and destroyed before its delay ends opens nothing.
        logo.get().finish(); // Back
        logo.pause().stop().destroy();
        idle(5_000);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void deniedPhonePermissionShowsTheSettingsPage() {
        // With storage reading already granted, only the two missing permissions are asked for.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(logo).getLastRequestedPermission();
        assertEquals(2, request.requestedPermissions.length);
        shadowOf(app).getNextStartedActivity();
        int denied = PackageManager.PERMISSION_DENIED;
        logo.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{denied, denied});
        idle(0);
        // A denied phone permission is named in a toast, the app's details settings page opens for
        // this package, and the logo screen finishes.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("READ_PHONE_STATE"));
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.dalnezo.start", settings.getDataString());
        assertTrue(logo.isFinishing());
    }
}
