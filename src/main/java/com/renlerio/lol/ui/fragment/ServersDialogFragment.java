/*
 * Dialog listing server entries parsed from JSON; the radioCN and radioForeign buttons swap the
 * list, and a tapped entry's map goes to listener before the dialog closes. newInstance puts the
 * JSON in the arguments. onCreate parses it, falling back to AppManager's cachedData when it is
 * empty, builds the adapter and reads the "servers_foreign" preference. onViewCreated finds the
 * list and wires the close button and radio group, then onActivityCreated attaches the adapter and
 * item clicks. onItemClick indexes servers by row position, so servers has to match what the
 * adapter shows.
 */
package com.renlerio.lol.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renlerio.lol.R;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.ui.adapter.AllServersAdapter;
import com.renlerio.lol.ui.common.GlobleVar;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

public class ServersDialogFragment extends DialogFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener {
	/**
	 * Arguments are kept by the framework when the fragment is re-created, so the JSON survives
	 * that.
	 */
	public static ServersDialogFragment newInstance(String serversJson){
		ServersDialogFragment f = new ServersDialogFragment();
		Bundle bundle = new Bundle();
		bundle.putString("servers", serversJson);
		f.setArguments(bundle);
		return f;
	}
	
	private List<HashMap<String, String>> servers;
	private AllServersAdapter adapter;
	private String serversJson, foreignServers;
	private ListView listView;
	/**
	 * Not set here; it must be assigned before an item is tapped, since onItemClick calls it
	 * without a null check.
	 */
	public OnServersItemClickListener listener;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if(adapter != null){
			listView.setAdapter(adapter);
		}
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCheckedChanged(RadioGroup arg0, int arg1) {
		// The adapter's list is emptied, then refilled from the JSON of the checked button and
		// redrawn.
		adapter.getServers().clear();
			Gson gson = new Gson();
			switch (arg1) {
			case R.id.radioCN:
				servers = gson.fromJson(serversJson, new TypeToken<List<HashMap<String, String>>>(){}.getType());
				break;
			case R.id.radioForeign:
				// With no foreign data a toast shows and the group's first child is checked. That
				// fires this method again with that child's id, and the return skips the refill
				// here.
				if(TextUtils.isEmpty(foreignServers)){
					Toast.makeText(getActivity().getApplicationContext(), "暂无外服数据", Toast.LENGTH_SHORT).show();
					((RadioButton)arg0.getChildAt(0)).setChecked(true);
					return;
				}
				servers = gson.fromJson(foreignServers, new TypeToken<List<HashMap<String, String>>>(){}.getType());
				break;
			default:
				break;
			}
			adapter.getServers().addAll(servers);
			adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.btn_allservers_close:
			dismiss();
			break;

		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Gson gson = new Gson();
		Type listType = new TypeToken<List<HashMap<String, String>>>(){}.getType();
		serversJson = getArguments().getString("servers");
		if(TextUtils.isEmpty(serversJson)){
			// cachedData's toString is parsed as the same list-of-maps JSON.
			serversJson = AppManager.getInstance().cachedData.toString();
		}
		servers = gson.fromJson(serversJson, listType);
		adapter = new AllServersAdapter(servers);
		// setStyle has to run before the dialog is created, which is why it sits in onCreate.
		setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Dialog);
		// Empty string when the preference is absent, which onCheckedChanged treats as no foreign
		// data.
		foreignServers = GlobleVar.getPrefString(AppManager.getInstance().context, "servers_foreign", "");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_dialog_servers,
				container, false);
		return rootView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		listener.onServerClick(servers.get(position));
		dismiss();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		 listView = (ListView) view.findViewById(R.id.mPullRefreshListView);
		 listView.setDivider(getActivity().getResources().getDrawable(R.drawable.divider_line_1));
		 view.findViewById(R.id.btn_allservers_close).setOnClickListener(this);
		 ((RadioGroup)view.findViewById(R.id.rgs)).setOnCheckedChangeListener(this);
		super.onViewCreated(view, savedInstanceState);
	}
	
	public interface OnServersItemClickListener{
		void onServerClick(HashMap<String, String> map);
	}
}
