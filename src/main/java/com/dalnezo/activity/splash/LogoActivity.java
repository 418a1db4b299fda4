/*
 * Shows a splash image, then opens YMBridgeActivity once the needed runtime permissions are
 * settled. Below Android 6.0 it simply waits 3 seconds. From 6.0 on, checkAndRequestPermissions
 * collects the missing permissions. If none are missing it waits 5 seconds; otherwise it asks for
 * them and hands control to onRequestPermissionsResult. Every delayed jump is posted on mHandler,
 * and onDestroy clears that handler so a closed splash never starts the next screen.
 */
package com.dalnezo.activity.splash;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.widget.ImageView;
import android.widget.Toast;

import com.dalnezo.start.R;
import com.dalnezo.activity.YMBridgeActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Splash screen that shows a drawable, checks runtime permissions on API 23 and up, then opens
 * the game activity, YMBridgeActivity.
 */
public class LogoActivity extends Activity {

    /**
     * Passed to requestPermissions; onRequestPermissionsResult ignores callbacks carrying any
     * other code.
     */
    private static final int REQUEST_PERMISSIONS_CODE = 100;

    /**
     * Set to this in onCreate so the anonymous Runnable can give the Toast an activity context.
     */
    private LogoActivity mLogoActivity;
    private Handler       mHandler = new Handler();

    /**
     * Holds only the permissions found not granted, which become the array handed to
     * requestPermissions.
     */
    private List<String> mNeedRequestPMSList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ImageView imageView = new ImageView(this);
        imageView.setBackgroundResource(R.drawable.splash);
        setContentView(imageView);

        mLogoActivity = this;

        // LOLLIPOP_MR1 is API 22, so this branch covers API 23 and up, where dangerous permissions
        // are granted at runtime.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            checkAndRequestPermissions();
        } else {
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    toNextActivity();
                }
            }, 3000);
        }
    }
    
    private void checkAndRequestPermissions() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) !=
                PackageManager.PERMISSION_GRANTED) {
            mNeedRequestPMSList.add(Manifest.permission.READ_PHONE_STATE);
        }
        
        // SDK 23以上版本需要动态申请STORAGE读写权限
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            mNeedRequestPMSList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            mNeedRequestPMSList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        
        // An empty list means all three permissions are already granted, so no dialog is shown.
        if (mNeedRequestPMSList.size() == 0) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    toNextActivity();
                }
            }, 5000);
        } else {
            // The array is sized to the list so toArray fills it in place.
            String[] permissions = new String[mNeedRequestPMSList.size()];
            mNeedRequestPMSList.toArray(permissions);
            ActivityCompat.requestPermissions(this, permissions, REQUEST_PERMISSIONS_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (REQUEST_PERMISSIONS_CODE == requestCode) {
            // Only READ_PHONE_STATE decides here; a user who refuses just the storage permissions
            // still reaches the next activity after 5 seconds.
            if (hasNecessaryPMSGranted()) {
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        toNextActivity();
                    }
                }, 5000);
            } else {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(mLogoActivity, "应用缺少SDK运行必须的READ_PHONE_STATE、WRITE_EXTERNAL_STORAGE两个权限！请点击\"应用权限\"，" +
                                "打开所需要的权限。", Toast.LENGTH_LONG).show();
                    }
                });

                // The "package:" URI opens this app's own details page in system settings, where
                // the permissions can be switched on; finish then closes the splash.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivity(intent);
                finish();
            }
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every pending Runnable, so a delayed toNextActivity cannot fire
        // after the activity is gone.
        mHandler.removeCallbacksAndMessages(null);
    }

    private void toNextActivity() {
        Intent intent = new Intent(this, YMBridgeActivity.class);
        startActivity(intent);
        // Finishing removes the splash from the back stack, so Back in the game does not return
        // here.
        finish();
    }
    
    private boolean hasNecessaryPMSGranted() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) !=
                PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        
        return true;
    }
}
