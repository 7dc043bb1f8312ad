/*
 * Adapter for AppRecommendActivity's list. It holds its own copy of the app list, which putAppList
 * replaces. Each row is inflated from the skin layout "appitem" and filled with name, description
 * and icon. When the activity's isLocal is true, the icon comes from a skin drawable named by the
 * icon URL field. Otherwise it is loaded through AsyncImageLoader with a CallbackImpl for the row.
 */
package com.xy.douqu.face.ui.app;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.xy.douqu.face.model.App;
import com.xy.douqu.face.skin.SkinResourceManager;
import com.xy.douqu.face.util.AsyncImageLoader;
import com.xy.douqu.face.util.CallbackImpl;

import java.util.ArrayList;
import java.util.List;

public class AppAdpter extends BaseAdapter {

	/**
	 * Created once per adapter with the activity and the "apps" argument, and shared by all rows.
	 */
	private AsyncImageLoader loader = null;
	/**
	 * Initialized here and never reassigned, so the null checks below always see a list.
	 */
	private List<App> list = new ArrayList<App>();
	AppRecommendActivity context = null;

	public AppAdpter(AppRecommendActivity context) {
		this.context = context;
		loader = new AsyncImageLoader(this.context,"apps");
	}

	/**
	 * Copies rather than keeps the caller's list, and null or empty input leaves the adapter
	 * empty. The caller must then call notifyDataSetChanged, as AppRecommendActivity does.
	 */
	public synchronized void putAppList(List<App> mlist) {
		list.clear();
		if (mlist != null && !mlist.isEmpty()) {
			list.addAll(mlist);
		}
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public App getItem(int position) {
		if (list != null) {
			int size = list.size();
			// A position at or past the size returns null, which getView treats as nothing to
			// bind.
			if (size > position) {
				return list.get(position);
			}
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates only when no recycled row is offered; otherwise the skin views are looked up
		// again on the reused row.
		if (convertView == null) {
			convertView = SkinResourceManager.createViewFromResource(context, 
					"appitem", parent, false);
		}
		TextView name = (TextView) convertView.findViewById(SkinResourceManager
				.getIdentifier(context, "name", "id"));
		TextView decription = (TextView) convertView.findViewById(SkinResourceManager
				.getIdentifier(context, "description", "id"));
			TextView view = (TextView) convertView.findViewById(SkinResourceManager
					.getIdentifier(context, "downbutton", "id"));
		ImageView image = (ImageView) convertView.findViewById(SkinResourceManager
				.getIdentifier(context, "icon", "id"));
		
		App bean = getItem(position);
		if (bean != null) {
			name.setText(bean.getAppName());
			decription.setText(bean.getDescription());
			// Read per row, so a row reflects whichever source the activity last loaded.
			if(context.isLocal){
				image.setImageDrawable(SkinResourceManager.getDrawable2(context, bean.getIconUrl()));
			}else{
				CallbackImpl callbackImpl = new CallbackImpl(image);
				// When this returns null, the image is left to callbackImpl, which holds the row's
				// ImageView. The tag names the row's latest load, so an older one sets nothing, and
				// the recycled row drops the previous app's icon meanwhile.
				image.setTag(callbackImpl);
				image.setImageDrawable(null);
				Drawable cacheImage = loader.loadDrawable(
						bean.getIconUrl(), callbackImpl);
				if (cacheImage != null) {
					image.setImageDrawable(cacheImage);
				}
			}
		}
		return convertView;
	}

}
