package com.ralnomex.upload_photo;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralnomex.R;
import com.ralnomex.WalletPayingApplication;
import com.ralnomex.util.Constants;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ImagesAdapter extends BaseAdapter {

	private WalletPayingApplication application;
	private LayoutInflater inflater;
	private ArrayList<JSONObject> JsonObjList = new ArrayList<JSONObject>();
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private Context context;

	public ImagesAdapter(Activity context, ArrayList<JSONObject> myList) {
		this.JsonObjList = myList;
		this.context = context;
		application = (WalletPayingApplication) context.getApplicationContext();
		options = application
				.getAdapterImageOptions(R.drawable.icon_no_image);
		imageLoader = ImageLoader.getInstance();
		inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return JsonObjList.size();
	}

	@Override
	public Object getItem(int position) {
		return JsonObjList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		MyViewHolder holder = null;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.row_images,parent, false);
			holder = new MyViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (MyViewHolder) convertView.getTag();
		}

		JSONObject jRowData = JsonObjList.get(position);
		try {
			imageLoader.displayImage("https://api.backend.example/" + jRowData.getString(Constants.image_url), holder.ivPhoto, options);
		} catch (JSONException e) {
			e.printStackTrace();
			// No address: a recycled row drops the photo it showed for the empty-address image.
			imageLoader.displayImage(null, holder.ivPhoto, options);
		}
		return convertView;
	}

	private class MyViewHolder {
		ImageView ivPhoto;
		public MyViewHolder(View item) {
			ivPhoto = (ImageView) item.findViewById(R.id.ivPhoto);
		}
	}
}
