/*
 * Shows a rating prompt dialog and, on confirm, opens the app's page in the store that matches the
 * install channel. show reads the channel from the analytics SDK's AnalyticsConfig and does
 * nothing when it is empty. Otherwise it builds a non-cancelable dialog, wires its three buttons
 * to the listener, and passes the channel to launchAppDetail on confirm. launchAppDetail picks a
 * store by channel name; one branch goes through jumpToOppoComment, which uses getVersionCode to
 * find a store package recent enough for the comment deep link and jumpApp to start it.
 */
package com.dalnezo.component.impl;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.AnalyticsConfig;
import com.dalnezo.common.utils.LogUtil;
import com.dalnezo.common.utils.SDKUtils;
import com.dalnezo.component.ComDialogListener;
import com.dalnezo.component.IComponent;
import com.dalnezo.component.R;

public class AppMarketImpl implements IComponent {

    private static final String TAG = AppMarketImpl.class.getSimpleName();

    /**
     * The deep-link prefix and the two store packages are used by jumpToOppoComment.
     * SUPPORT_MK_VERSION is the minimum version code a package must report before the deep link is
     * tried.
     */
    private static final String COMMENT_DEEPLINK_PREFIX = "oaps://mk/developer/comment?pkg=";
    private static final String PKG_MK_OPPO = "com.oppo.market";
    private static final String PKG_MK_HEYTAP = "com.heytap.market";
    private static final int SUPPORT_MK_VERSION = 84000;


    private Dialog                      mCommentDialog;
    private Button                      mCommentDialogNegativeBtn;
    private Button                      mCommentDialogPositiveBtn;
    private ImageView                   mCommentDialogCloseBtn;

    @Override
    public void show(Activity activity, ComDialogListener listener) {
        show(activity,"",listener);
    }

    @Override
    public void show(Activity activity, String content, ComDialogListener listener) {
        String umChannel = AnalyticsConfig.getChannel(activity);
        // With no channel, no store can be chosen, so no dialog is built and the listener gets no
        // callback.
        if(TextUtils.isEmpty(umChannel)) {
            return;
        }
        LogUtil.i(TAG, "onShowMarketComments umChannel=" + umChannel.toUpperCase());
        // Each call builds a new dialog and overwrites the fields. Only the latest dialog is
        // reachable from them; each dialog's buttons dismiss that dialog.
        mCommentDialog = new Dialog(activity,R.style.native_comment_dialog);
        Dialog dialog = mCommentDialog;
        // Back presses and outside touches don't dismiss the dialog, so only the three buttons
        // close it, and each of them reports a callback.
        mCommentDialog.setCancelable(false);
        mCommentDialog.setContentView(R.layout.ym_dialog_comment_layout);
        mCommentDialogNegativeBtn   = mCommentDialog.findViewById(R.id.ym_comment_negative_btn);
        mCommentDialogPositiveBtn   = mCommentDialog.findViewById(R.id.ym_comment_positive_btn);
        mCommentDialogCloseBtn      = mCommentDialog.findViewById(R.id.ym_comment_close);
        try {
            // An empty content string keeps the text that comes from the layout.
            if (!TextUtils.isEmpty(content)) {
                ((TextView) mCommentDialog.findViewById(R.id.ym_comment_content)).setText(content);
            }
            mCommentDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    // listener is called without a null check here and in all three buttons, so
                    // callers must pass one.
                    listener.onShow();
                }
            });
            mCommentDialogNegativeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    listener.onCancel();
                }
            });
            mCommentDialogPositiveBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The order is: open the store, then dismiss, then report onConfirm. A channel
                    // with no supported store only gets a toast, and the dialog still closes.
                    launchAppDetail(activity,umChannel);
                    dialog.dismiss();
                    listener.onConfirm();
                }
            });
            mCommentDialogCloseBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    listener.onClose();
                }
            });
        } catch (Exception e) {
            // A failure while filling or wiring the dialog shows a toast, but the dialog is still
            // shown below, with whatever listeners were set before the failure.
            e.printStackTrace();
            SDKUtils.showToast(activity, "暂不支持");
        }

        // The thread check runs after the dialog is built and guards only the show() call. Off the
        // main thread it throws IllegalStateException instead of showing.
        if(Looper.getMainLooper() != Looper.myLooper()) {
            throw new IllegalStateException("不能在子线程调用 onShowMarketComments");
        }

        mCommentDialog.show();

    }


    /**
     * 启动包详情页
     * @param activity  activity
     * @param umChannel 当前渠道（通过友盟统计获取）
     */
    private void launchAppDetail(Activity activity, String umChannel) {
        // Channel matching ignores case through toUpperCase. Each of the first three branches also
        // needs its store package installed; otherwise control falls through to later branches.
        // For example, a lowercase channel whose store is missing ends in the final toast.
        if ((umChannel.toUpperCase().equals("VIVO")) && SDKUtils.isInstalled(activity,"com.bbk.appstore")){
            // This branch adds an extra query parameter to the details URI, while the other
            // branches send only the id.
            String uriString = "market://details?id=" + SDKUtils.getPackageName(activity) + "&th_name=need_comment";
            Uri uri = Uri.parse(uriString);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setPackage("com.bbk.appstore");
            activity.startActivity(intent);
        }else if ((umChannel.toUpperCase().equals("HUAWEI")) && SDKUtils.isInstalled(activity,"com.huawei.appmarket")){
            String uriString = "market://details?id=" + SDKUtils.getPackageName(activity);
            Uri uri = Uri.parse(uriString);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setPackage("com.huawei.appmarket");
            activity.startActivity(intent);
        }else if ((umChannel.toUpperCase().equals("XIAOMI") || umChannel.toUpperCase().equals("XIAOMIG")) && SDKUtils.isInstalled(activity,"com.xiaomi.market")){
            String uriString = "market://details?id=" + SDKUtils.getPackageName(activity);
            Uri uri = Uri.parse(uriString);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setPackage("com.xiaomi.market");
            activity.startActivity(intent);
        }else if ((umChannel.toUpperCase().equals("OPPO"))){
            if (!jumpToOppoComment(activity)) {
                SDKUtils.showToast(activity, "暂不支持");
            }
        }else{
            SDKUtils.showToast(activity, "暂不支持");
        }
    }

    /**
     * 跳转到OPPO商店评论
     *
     * @param context      ：要跳转的上下文
     *
     * @return 是否跳转成功。
     */
    public static boolean jumpToOppoComment(Activity context) {
        String uriString = COMMENT_DEEPLINK_PREFIX + context.getPackageName();
        // PKG_MK_HEYTAP is tried before PKG_MK_OPPO. Example: if the first reports 83000 and the
        // second 84500, the first check fails and the jump goes to the second. If neither is
        // installed, both give -1 and the method returns false.
        if (getVersionCode(context, PKG_MK_HEYTAP) >= SUPPORT_MK_VERSION) {
            return jumpApp(context, Uri.parse(uriString), PKG_MK_HEYTAP);
        }

        if (getVersionCode(context, PKG_MK_OPPO) >= SUPPORT_MK_VERSION) {
            return jumpApp(context, Uri.parse(uriString), PKG_MK_OPPO);
        }

        return false;
    }

    private static boolean jumpApp(Activity context, Uri uri, String targetPkgName) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setPackage(targetPkgName);
            intent.setData(uri);
            // Starts the store for a result with request code 100. If no activity handles the
            // intent, the exception from startActivityForResult is caught and the method returns
            // false.
            context.startActivityForResult(intent,100);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    private static long getVersionCode(Activity context, String packageName) {
        // -1 stands for "not installed" and is always below SUPPORT_MK_VERSION, so callers skip
        // that package.
        long versionCode = -1;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_META_DATA);
            if (packageInfo != null) {
                // getLongVersionCode exists from API 28; older releases read the int versionCode
                // field instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    versionCode = packageInfo.getLongVersionCode();
                } else {
                    versionCode = packageInfo.versionCode;
                }
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return versionCode;
    }
}
