/*
 * Shows the user-installed packages in a four-column grid. Tapping one returns that package name
 * as the host activity's result and closes the activity. onCreateView creates the grid, and
 * onActivityCreated then fills it once from the package manager. The adapter holds the filtered
 * list, so grid positions index that list.
 */
package com.renlerio.lol.ui.find;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.renlerio.lol.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 已安装应用：the apps the user installed; tapping one returns its package as "package_name".
 */
public class AllAppFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    GridView gridView;
    AppsAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The grid is built in code with no layout file. Setting four columns is the only
        // configuration before the adapter is attached.
        gridView = new GridView(getActivity());
        gridView.setNumColumns(4);
        return gridView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        List<PackageInfo> packages = getActivity().getApplicationContext().getPackageManager()
                .getInstalledPackages(0);
        List<PackageInfo> apps = new ArrayList<PackageInfo>();
        for (PackageInfo info : packages) {
            // System apps are left out.
            if (info.applicationInfo != null
                    && (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                apps.add(info);
            }
        }
        adapter = new AppsAdapter(getActivity(), apps);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the filtered list passed to AppsAdapter, not the full package list.
        PackageInfo info = (PackageInfo) adapter.getItem(position);
        Intent data = new Intent();
        data.putExtra("package_name", info.packageName);
        // The result is set before finish, so the caller receives RESULT_OK with "package_name".
        // Closing the host activity also removes this fragment.
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
    }
}
