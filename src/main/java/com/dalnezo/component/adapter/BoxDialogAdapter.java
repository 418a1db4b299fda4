/*
 * Supplies the item views for an effectively endless RecyclerView. It reports Integer.MAX_VALUE
 * items and inflates one of two layouts, looked up by name at runtime according to the style
 * string. A tap on any item is forwarded to a single OnItemclick callback, which is read at click
 * time, so it can be set or replaced after holders exist.
 */
package com.dalnezo.component.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnezo.common.utils.DisplayUtil;

public class BoxDialogAdapter extends RecyclerView.Adapter<BoxDialogAdapter.BoxViewHolder> {

    private Context context;
    private String viewStyle;
    private OnItemclick onItemclick;

    public BoxDialogAdapter(Context context, String viewStyle) {
        this.context = context;
        this.viewStyle = viewStyle;
    }

    @NonNull
    @Override
    public BoxViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView;
        // Only the exact string "banner" picks the banner layout, and any other style, including
        // "exit", gets the other layout. A null style throws here.
        if (viewStyle.equals("banner")){
            itemView = LayoutInflater.from(context).inflate(
                    DisplayUtil.getLayoutId(context, "adapter_bannercross"), parent, false);
        }else{
            itemView = LayoutInflater.from(context).inflate(
                    DisplayUtil.getLayoutId(context, "adapter_viewscross"), parent, false);
        }
        return new BoxViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull BoxViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        // Reporting the maximum int lets the list scroll a very long way without reaching an end.
        // AppBoxImpl relies on this when it scrolls toward that position.
        return Integer.MAX_VALUE;
    }

    public void setOnItemclick(OnItemclick onItemclick) {
        this.onItemclick = onItemclick;
    }

    public class BoxViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;
        private TextView textView;


        public BoxViewHolder(@NonNull View itemView) {
            super(itemView);
            // IDs are resolved by name through DisplayUtil, so the inflated layout must define
            // views with these names.
            imageView = itemView.findViewById(DisplayUtil.getFindId(context, "com_box_adapter_icon"));
            textView = itemView.findViewById(DisplayUtil.getFindId(context, "com_box_adapter_down_btn"));
            itemView.setOnClickListener(v -> {
                // The callback field is read when the click happens rather than when the holder is
                // built, so a later setOnItemclick also affects rows that already exist.
                if (onItemclick != null) {
                    onItemclick.onClick();
                }
            });
        }
    }

    public interface OnItemclick{
        void onClick();
    }
}
