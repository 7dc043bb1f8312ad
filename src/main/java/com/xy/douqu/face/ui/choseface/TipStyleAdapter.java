/*
 * Supplies the label cells for the popup grid in ChoseFaceActivity from a LabelEffect list, each
 * cell showing the label's name and image resource. Selection works as in FaceAdapter:
 * setSeclection stores the position, and after notifyDataSetChanged getView gives the matching
 * cell the label_bg background with black text. Every other cell gets no background and white
 * text. The activity builds a new adapter each time the popup opens, so clickTemp starts at -1 (no
 * highlight) on each showing.
 */
package com.xy.douqu.face.ui.choseface;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.xy.douqu.face.model.photo.LabelEffect;
import com.xy.douqu.face.skin.SkinResourceManager;

import java.util.List;

public class TipStyleAdapter extends BaseAdapter {
	List<LabelEffect> labelList;
	private LayoutInflater inflater;
	private ChoseFaceActivity context;
	private int clickTemp = -1;
	
	public TipStyleAdapter(List<LabelEffect> labelList,ChoseFaceActivity context)
	{
		this.labelList = labelList;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		
	}
	public int getCount() {
		return labelList.size();
	}

	public LabelEffect getItem(int position) {
		return labelList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	
	 public void setSeclection(int position) {
         clickTemp = position;
     }
	 
	public View getView(int position, View convertView, ViewGroup parent)

	{
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = SkinResourceManager.createViewFromResource(
					context, "tip_style_item", parent, false);
			viewHolder = new ViewHolder();
			viewHolder.name = (TextView) convertView
					.findViewById(SkinResourceManager.getIdentifier(context,
							"name", "id"));
			viewHolder.image = (ImageView) convertView
					.findViewById(SkinResourceManager.getIdentifier(context,
							"image", "id"));
			convertView.setTag(viewHolder);
			convertView.setBackgroundDrawable(SkinResourceManager.getDrawable(
					context, "tip_item_bg"));

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Both branches set the background and the text color, so a recycled cell does not carry
		// another position's highlight.
		if (clickTemp == position) {
			convertView.setBackgroundDrawable(SkinResourceManager.getDrawable(
					context, "label_bg"));
			viewHolder.name.setTextColor(SkinResourceManager.getColor(context,
					"color_black"));
		} else {
			convertView.setBackgroundDrawable(null);
			viewHolder.name.setTextColor(SkinResourceManager.getColor(context,
					"color_white"));
		}

		convertView.setId(position);
		// Clears the name and image first; both are then set from the label at this position.
		viewHolder.clearData();
		LabelEffect label = labelList.get(position);
		viewHolder.name.setText(label.getShowName());
		viewHolder.image.setImageResource(label.getResId());
		
		return convertView;
	}

	class ViewHolder {
		public TextView name;
		public ImageView image;

		private void clearData() {
			name.setText("");
			image.setImageBitmap(null);
		}
	}
}
