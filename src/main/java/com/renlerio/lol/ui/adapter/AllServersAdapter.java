/*
 * Shows server entries as single text rows, reading each map by its "server" and "name" keys. A
 * null list counts as empty, and getServers lazily replaces it with an empty list that the adapter
 * then shares with the caller.
 */
package com.renlerio.lol.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renlerio.lol.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AllServersAdapter extends BaseAdapter {
	private List<HashMap<String, String>> servers;

	public AllServersAdapter(List<HashMap<String, String>> objects) {
		servers = objects;
	}

	/**
	 * Returns the live backing list, so entries a caller adds here appear after the adapter is
	 * told its data changed.
	 */
	public final List<HashMap<String, String>> getServers() {
		if (servers == null) {
			servers = new ArrayList<HashMap<String, String>>();
		}
		return servers;
	}

	@Override
	public int getCount() {
		return servers == null ? 0 : servers.size();
	}

	@Override
	public Object getItem(int position) {
		if (position < getCount() && position >= 0)
			return servers.get(position);
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AllServersAdapter.ViewHolder vh;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_server, null);
			vh = new AllServersAdapter.ViewHolder();
			vh.nameTV = (TextView) convertView.findViewById(R.id.text1);
			convertView.setTag(vh);
		} else {
			vh = (AllServersAdapter.ViewHolder) convertView.getTag();
		}
		// A missing key reads as null and prints as "null"; e.g. server "S1" with name "Alpha"
		// shows "[S1]Alpha".
		HashMap<String, String> entry = servers.get(position);
		vh.nameTV.setText("[" + entry.get("server") + "]" + entry.get("name"));
		return convertView;
	}

	static class ViewHolder {
		TextView nameTV;
	}
}
