/*
 * Adapter for a list or grid view over AppInfoBean items, showing each app's icon and an update
 * button. getView inflates and sizes a row only when no recycled view is supplied, and caches its
 * child views in a ViewHolder tag. Each bind sets alternating side margins and loads the icon file
 * that PathUtil gives for the package name, falling back to a default image. It also routes clicks
 * on the update text to the registered listener with the row position. The list is held by
 * reference, so the owner must call notifyDataSetChanged after changing it.
 */
package com.jalnoren.plugin.parentcenter.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnoren.bean.AppInfoBean;
import com.jalnoren.plugin.parentcenter.R;
import com.jalnoren.utils.LayoutUtil;
import com.jalnoren.utils.PathUtil;

import java.io.File;
import java.util.List;

public class AppUpdateAdapter extends BaseAdapter {

    private Context context;

    private List<AppInfoBean> apps;

    private LayoutInflater inflater;

    private OnUpdateClickListener listener;

    public AppUpdateAdapter(@NonNull Context context, List<AppInfoBean> apps) {
        this.context = context;
        this.apps = apps;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // apps must be non-null; a null list throws here.
        return apps.size();
    }

    @Override
    public Object getItem(int i) {
        return apps.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_update, parent, false);
            holder.root = view.findViewById(R.id.rel_layout);
            holder.logo = view.findViewById(R.id.iv_logo);
            holder.updateText  = view.findViewById(R.id.tv_update);
            // Sizing runs only for newly inflated rows, because recycled rows keep the layout
            // parameters set here.
            LayoutUtil.initRelView(holder.logo, 194f, 194f, 0, 37f, 0, 0);
            LayoutUtil.initRelView(holder.updateText, 152, 58, 0, 205, 0, 0);
            LayoutUtil.initTs(holder.updateText, 36);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Even positions get a left margin of 60 and odd positions a right margin of 60, with 0.1
        // on the other side. For example, position 3 gives left 0.1 and right 60.
        float left = position % 2 == 0 ? 60 : 0.1f;
        float right = position % 2 != 0 ? 60 : 0.1f;
        LayoutUtil.initRelMargins(holder.root, left, 0, right, 0);
        File iconFile = new File(PathUtil.getIconPath(apps.get(position).getPackageName()));
        // A missing icon file falls back to the bundled default, so rows for apps without a cached
        // icon still show an image.
        if ( iconFile.exists()) {
            holder.logo.setImageURI(Uri.fromFile(iconFile));
        } else {
            holder.logo.setImageResource(R.mipmap.default_icon);
        }
        // A fresh listener is set on each bind so that a recycled row reports its current
        // position. The listener field is read at click time, so one set after binding is still
        // used.
        holder.updateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onUpdateClick(position);
                }
            }
        });
        return view;
    }

    public void setOnUpdateClickListener(OnUpdateClickListener listener)  {
        this.listener = listener;
    }

    class ViewHolder {
        ImageView logo;
        RelativeLayout root;
        TextView updateText;
    }

    public interface OnUpdateClickListener {
        void onUpdateClick(int position);
    }

}
