/*
 * Supplies the face cells for one grid of ChoseFaceActivity from a fixed PhotoEntity list, showing
 * each entity's drawable and display name. The activity calls setSeclection and then
 * notifyDataSetChanged. getView then marks the cell whose position equals clickTemp by showing
 * frameBg and hiding smallFrame, and every other cell gets the reverse. Cells are recycled through
 * a ViewHolder stored in the view's tag.
 */
package com.xy.douqu.face.ui.choseface;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.xy.douqu.face.model.photo.PhotoEntity;
import com.xy.douqu.face.skin.SkinResourceManager;

import java.util.List;

public class FaceAdapter extends BaseAdapter {

	List<PhotoEntity> photoList;
	private LayoutInflater inflater;
	private ChoseFaceActivity context;
	/**
	 * -1 means no cell is highlighted, which holds until the first pick.
	 */
	private int clickTemp = -1;
	
	public FaceAdapter(List<PhotoEntity> photoList,ChoseFaceActivity context)
	{
		this.photoList = photoList;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		
	}
	public int getCount() {
		return photoList.size();
	}

	public PhotoEntity getItem(int position) {
		return photoList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	 /**
	  * Only records the position; the grid redraws once the caller calls notifyDataSetChanged.
	  */
	 public void setSeclection(int position) {
         clickTemp = position;
 }
	 
	public View getView(int position, View convertView, ViewGroup parent)

	{
		ViewHolder viewHolder = null;
		 
		if (convertView == null) {
			
			convertView = SkinResourceManager.createViewFromResource(
					context, "face_item", parent, false);
			viewHolder = new ViewHolder();

			viewHolder.image = (ImageView) convertView
					.findViewById(SkinResourceManager.getIdentifier(context,
							"image", "id"));
			viewHolder.text = (TextView) convertView
					.findViewById(SkinResourceManager.getIdentifier(context,
							"text_contact_displayName", "id"));
			
			viewHolder.smallFrame = (ImageView) convertView
					.findViewById(SkinResourceManager.getIdentifier(context,
							"small_frame", "id"));
			
			viewHolder.frameBg = (ImageView) convertView
					.findViewById(SkinResourceManager.getIdentifier(context,
							"frame_bg", "id"));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		
		// Both branches set both frames, so a recycled cell does not keep the highlight of the
		// position it showed before.
		if( clickTemp == position){  
            viewHolder.frameBg.setVisibility(View.VISIBLE);  
            viewHolder.smallFrame.setVisibility(View.INVISIBLE);
        }else{
        	 viewHolder.frameBg.setVisibility(View.INVISIBLE);  
             viewHolder.smallFrame.setVisibility(View.VISIBLE);
        }  
		
		convertView.setId(position);
		viewHolder.clearData();

		PhotoEntity entity = photoList.get(position);
		viewHolder.image.setImageDrawable(entity.getPhotoDrawable());
		viewHolder.text.setText(entity.getShowName());

		return convertView;
	}

	class ViewHolder {
		public ImageView image;

		public TextView text;
		public ImageView smallFrame;
		public ImageView frameBg;
		
		private void clearData() {
			image.setImageBitmap(null);
		}
	}
}
