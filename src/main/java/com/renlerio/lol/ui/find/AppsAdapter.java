/*
 * Adapter that shows each installed package as a row with its application icon and label. The
 * adapter holds one package manager taken from the application context. Each call to getView
 * either inflates and tags a new row or reuses a recycled one, then fills it from the PackageInfo
 * at that position.
 */
package com.renlerio.lol.ui.find;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlerio.lol.R;
import com.renlerio.lol.base.LibBaseAdapter;

import java.util.List;

/**
 * Lists PackageInfo items as an icon and a label. It builds its own rows in getView, not through
 * newView and bindView.
 */
public class AppsAdapter extends LibBaseAdapter {

PackageManager packageManager;
LayoutInflater inflater;
    public AppsAdapter(Context context, List dataList) {
        super(context, dataList);
        inflater = LayoutInflater.from(context);
        // Taken from the application context, so the adapter does not hold the package manager of
        // the caller's context.
        packageManager = context.getApplicationContext().getPackageManager();
    }

    @Override
    protected View newView(View convertView, ViewGroup parent) {
        return null;
    }

    @Override
    protected void bindView(View view, Object data) {

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_temp_app, parent, false);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.iv_app);
            viewHolder.label = (TextView) convertView.findViewById(R.id.tv_app);
            // Stored under a key rather than with plain setTag, so the row's untagged tag slot
            // stays free.
            convertView.setTag(R.id._view_holder, viewHolder);
        }else {
            // Recycled rows always come from the branch above, so the holder is present under the
            // same key.
            viewHolder = (ViewHolder) convertView.getTag(R.id._view_holder);
        }
        PackageInfo p = (PackageInfo) getItem(position);
        // The icon and label are loaded again on every bind, including for recycled rows that show
        // the same package.
        viewHolder.icon.setImageDrawable(p.applicationInfo.loadIcon(packageManager));
        viewHolder.label.setText(p.applicationInfo.loadLabel(packageManager));
        return convertView;
    }

    class ViewHolder{
        ImageView icon;
        TextView label;
    }
}
