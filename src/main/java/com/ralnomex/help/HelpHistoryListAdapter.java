/*
 * Feeds a RecyclerView from a list of strings and parses each string as JSON only when its row is
 * bound. The list is kept by reference, not copied, so the owner may change it and then call a
 * notify method on this adapter to refresh the rows.
 */
package com.ralnomex.help;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnomex.R;
import com.ralnomex.util.JSONData;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

// A row per help query, given as the JSON text of one object: its type and description.
public class HelpHistoryListAdapter extends RecyclerView.Adapter<HelpHistoryListAdapter.ViewHolder> {

	private final LayoutInflater inflater;
	private final ArrayList<String> helpHistoryList;

	public HelpHistoryListAdapter(Context context, ArrayList<String> helpHistoryList) {
		this.inflater = LayoutInflater.from(context);
		this.helpHistoryList = helpHistoryList;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// attachToRoot is false because the RecyclerView adds the row itself; the parent still
		// supplies the layout params.
		return new ViewHolder(inflater.inflate(R.layout.help_history_row, parent, false));
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		try {
			JSONObject query = new JSONObject(helpHistoryList.get(position));
			holder.txtType.setText(JSONData.getString(query, "type"));
			holder.txtDescription.setText(JSONData.getString(query, "description"));
		} catch (JSONException e) {
			// A string that isn't a JSON object only prints the trace, so a recycled row keeps the
			// texts of the position it showed before.
			e.printStackTrace();
		}
	}

	@Override
	public int getItemCount() {
		return helpHistoryList.size();
	}

	static class ViewHolder extends RecyclerView.ViewHolder {
		final TextView txtType, txtDescription;

		ViewHolder(View item) {
			super(item);
			txtType = (TextView) item.findViewById(R.id.txtType);
			txtDescription = (TextView) item.findViewById(R.id.txtDescription);
		}
	}
}
