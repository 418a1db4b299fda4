/*
 * Shows an overlay box on top of an activity's content. show inflates a full-screen layout, adds
 * it with addContentView, attaches a shared BoxDialogAdapter to its RecyclerView and, after a
 * short delay, starts the list scrolling. closeBox removes the overlay; it runs before each new
 * show, from both buttons and from a tap on any list item, and boxView is the only handle on the
 * open overlay. Only the exit button also reports onClose to the listener.
 */
package com.dalnezo.component.impl;

import android.app.Activity;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalnezo.common.utils.DisplayUtil;
import com.dalnezo.component.ComDialogListener;
import com.dalnezo.component.IComponent;
import com.dalnezo.component.adapter.BoxDialogAdapter;
import com.dalnezo.component.view.AutoScrollLayoutManager;
import com.dalnezo.component.view.CustomRecyclerView;

public class AppBoxImpl implements IComponent {

    private static final String TAG = AppBoxImpl.class.getSimpleName();

    private BoxDialogAdapter adapter;
    private CustomRecyclerView  customRecyclerView;
    /**
     * Created with the no-argument constructor, so the delayed scroll runs on the looper of the
     * thread that constructed this object.
     */
    private Handler  handler = new Handler();

    private View    boxView;

    @Override
    public void show(Activity activity, ComDialogListener listener) {
        // Passes an empty content string; this implementation never reads content in either form.
        show(activity,"",listener);
    }

    @Override
    public void show(Activity activity, String content, ComDialogListener listener) {
        closeBox();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT
        );
        params.gravity = Gravity.CENTER;
        boxView = activity.getLayoutInflater().inflate(DisplayUtil.getLayoutId(activity,"com_box_dialog_layout"), null);
        // A box still open from an earlier call was removed above, so one overlay shows at a time.
        activity.addContentView(boxView,params);

        LinearLayout linearLayout = boxView.findViewById(DisplayUtil.getFindId(activity,"com_box_layout"));
        customRecyclerView = boxView.findViewById(DisplayUtil.getFindId(activity,"com_box_cr_view"));
        ImageView exit_btn = boxView.findViewById(DisplayUtil.getFindId(activity,"com_box_exit_btn"));
        ImageView keep_btn = boxView.findViewById(DisplayUtil.getFindId(activity,"com_box_keep_btn"));
        customRecyclerView.setLayoutManager(new AutoScrollLayoutManager(activity,3));
        // The adapter is built once and reused by later shows, while its item click callback is
        // replaced on each show.
        if (adapter == null){
            adapter = new BoxDialogAdapter(activity,"exit");
        }
        customRecyclerView.setAdapter(adapter);

        exit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeBox();
                if(listener!=null){
                    listener.onClose();
                }
            }
        });

        keep_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the overlay without notifying the listener, unlike the exit button.
                closeBox();
            }
        });

        // swallow clicks on the box content so they don't reach views underneath
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Scrolls toward the last of the adapter's Integer.MAX_VALUE positions, which
                // keeps the list moving continuously. The call runs 200 ms after show returns,
                // once the newly added view has had a chance to be laid out.
                customRecyclerView.smoothScrollToPosition(Integer.MAX_VALUE);
            }
        },200);

        if (adapter != null){
            adapter.setOnItemclick(new BoxDialogAdapter.OnItemclick() {
                @Override
                public void onClick() {
                    closeBox();
                }
            });
        }

    }

    public void closeBox() {

        if (boxView != null){
            try {
                ((ViewGroup)boxView.getParent()).removeView(boxView);
                // boxView is cleared only after the removal succeeds. If the view has no parent,
                // the cast or the call throws, the exception is printed, and boxView keeps its
                // value.
                boxView = null;
            }catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
