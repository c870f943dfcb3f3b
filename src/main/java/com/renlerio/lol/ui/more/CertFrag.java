/*
 * One tab page of certificate templates. onCreate reads its group index and the cached groups,
 * onViewCreated finds the grid, and onActivityCreated turns that group's "list" into Cert objects
 * with Gson and shows them through CertGVAdapter. Grid taps go to the host activity, which has to
 * implement AdapterView.OnItemClickListener for the cast to succeed.
 */
package com.renlerio.lol.ui.more;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.renlerio.lol.R;
import com.renlerio.lol.bean.Cert;
import com.renlerio.lol.ui.common.ShareDataUtil;

import java.util.ArrayList;

public class CertFrag extends Fragment {
    private int index = 0;
    private ShareDataUtil dataUtil;
    private JsonArray certGroups;
    private CertGVAdapter adapter;
    private GridView gridView;

    /**
     * The index travels in the arguments Bundle, so a fragment recreated by the system reads the
     * same index in onCreate.
     */
    public static CertFrag newInstance(int index) {
        Bundle args = new Bundle();
        args.putInt("index", index);
        CertFrag f = new CertFrag();
        f.setArguments(args);
        return f;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Requires certGroups from onCreate to hold an entry at index. A group without "list"
        // gives null and leaves the grid empty.
        JsonArray list = certGroups.get(index).getAsJsonObject().getAsJsonArray("list");
        if (list != null && list.isJsonArray()) {
            Gson gson = new Gson();
            ArrayList<Cert> certs = gson.fromJson(list, new TypeToken<ArrayList<Cert>>() {
            }.getType());
            if (certs != null) {
                adapter = new CertGVAdapter(getActivity(), certs);
                gridView.setAdapter(adapter);
                // Clicks go to the activity, which reads canUse from the Cert item; a host that
                // does not implement the interface throws ClassCastException here.
                gridView.setOnItemClickListener((AdapterView.OnItemClickListener) getActivity());
            }
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            // Without arguments, or without the key, the index stays 0.
            index = args.getInt("index", 0);
        }
        dataUtil = ShareDataUtil.getInstance();
        certGroups = dataUtil.getAllCert();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.item_gridview, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        gridView = (GridView) view.findViewById(R.id.gv_certs);
        super.onViewCreated(view, savedInstanceState);
    }
}
