/*
 * Binds a RecyclerView list of time strings. The entry equal to selectedTime is shown with blue
 * text and visible divider lines, and the others in grey without lines. Tapping any row passes its
 * string to the TimeSelectListener set through setOnTimeSelectedListener. Nothing here changes
 * selectedTime after construction, so the highlight reflects only the constructor argument.
 */
package com.jalnoren.plugin.parentcenter.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnoren.plugin.parentcenter.R;
import com.jalnoren.plugin.parentcenter.listener.TimeSelectListener;
import com.jalnoren.utils.LayoutUtil;

import java.util.List;

public class TimeSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<String> times;
    private String selectedTime;
    private LayoutInflater inflater;
    private TimeSelectListener listener;

    /**
     * selectedTime must be non-null because onBindViewHolder calls equals on it; a value that
     * matches no entry highlights nothing.
     */
    public TimeSelectAdapter(@NonNull Context context, List<String> times, @NonNull String selectedTime) {
        this.context = context;
        this.times = times;
        this.selectedTime = selectedTime;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_selecttime, parent, false);
        return new TimeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // onCreateViewHolder always returns a TimeViewHolder, so this check passes for every
        // holder.
        if (holder instanceof TimeViewHolder) {
            TimeViewHolder viewHolder = (TimeViewHolder) holder;
            // Width 0, height 60 and text size 40 are reapplied through LayoutUtil on every bind,
            // not only on creation.
            LayoutUtil.initRelWH(viewHolder.timeText, 0f, 60f);
            LayoutUtil.initTs(viewHolder.timeText, 40);
            viewHolder.timeText.setText(times.get(position));
            // Both branches set the colour and the line visibility, so a recycled holder never
            // keeps the previous row's highlight.
            if (selectedTime.equals(times.get(position))) {
                viewHolder.timeText.setTextColor(context.getResources().getColor(R.color.pc_blue_color));
                viewHolder.topLine.setVisibility(View.VISIBLE);
                viewHolder.bottomLine.setVisibility(View.VISIBLE);
            } else {
                // 0xffcbcbcb is an ARGB colour literal with full opacity, a light grey.
                viewHolder.timeText.setTextColor(0xffcbcbcb);
                viewHolder.topLine.setVisibility(View.GONE);
                viewHolder.bottomLine.setVisibility(View.GONE);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The string is read at the bound position when the click happens, so
                        // times must still hold that index then.
                        listener.selectTime(times.get(position));
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return times.size();
    }

    public void setOnTimeSelectedListener(TimeSelectListener listener) {
        this.listener = listener;
    }


    class TimeViewHolder extends RecyclerView.ViewHolder {

        TextView timeText;
        View topLine;
        View bottomLine;

        public TimeViewHolder(View itemView) {
            super(itemView);
            timeText = itemView.findViewById(R.id.tv_time);
            topLine = itemView.findViewById(R.id.pop_top_lin);
            bottomLine = itemView.findViewById(R.id.pop_bottom_lin);
        }
    }

}
