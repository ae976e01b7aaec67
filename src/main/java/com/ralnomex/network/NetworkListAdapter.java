/*
 * Works like the help history adapter: each list string is parsed as a JSON object when its row
 * binds, filling in the member's name and a formatted joining date. The list is held by reference,
 * so the owner updates it and then notifies this adapter.
 */
package com.ralnomex.network;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnomex.R;
import com.ralnomex.util.AppConstant;
import com.ralnomex.util.JSONData;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

// A row per team member, given as the JSON text of one object: the name and the joining date.
public class NetworkListAdapter extends RecyclerView.Adapter<NetworkListAdapter.ViewHolder> {

	private final LayoutInflater inflater;
	private final ArrayList<String> networkList;

	public NetworkListAdapter(Context context, ArrayList<String> networkList, NetworkFragment fragment) {
		this.inflater = LayoutInflater.from(context);
		this.networkList = networkList;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ViewHolder(inflater.inflate(R.layout.network_row, parent, false));
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		try {
			JSONObject member = new JSONObject(networkList.get(position));
			holder.txtUserName.setText(JSONData.getString(member, "user_name"));
			// join_date is read with getString, which throws when the key is missing, instead of
			// the lenient JSONData call; its text is epoch milliseconds, e.g. "86400000" shows as
			// 02 Jan 1970 on a device set to UTC.
			holder.txtJoinDate.setText(AppConstant.longToDate(member.getString("join_date")));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getItemCount() {
		return networkList.size();
	}

	static class ViewHolder extends RecyclerView.ViewHolder {
		final TextView txtUserName, txtJoinDate;

		ViewHolder(View item) {
			super(item);
			txtUserName = (TextView) item.findViewById(R.id.txtUserName);
			txtJoinDate = (TextView) item.findViewById(R.id.txtJoinDate);
		}
	}
}
