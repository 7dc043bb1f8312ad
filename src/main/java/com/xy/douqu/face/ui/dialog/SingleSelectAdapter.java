/*
 * Binds a fixed array of strings to radio-style rows. Each row shows its text and a checked or
 * unchecked icon, taken from the matching entry in the isSelect list. The adapter never changes
 * the selection itself; the caller updates isSelect and then asks the list to redraw.
 */
package com.xy.douqu.face.ui.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.xy.douqu.face.skin.SkinResourceManager;

import java.util.List;

public class SingleSelectAdapter extends BaseAdapter {
    private Context context;
    private String[] dataItem;
    /**
     * Parallel to dataItem and read by position in getView, so it needs at least as many entries
     * as there are items.
     */
    private List<Boolean> isSelect;

    public SingleSelectAdapter(Context context, String[] dataItem,
            List<Boolean> isSelect) {
        this.context = context;
        this.dataItem = dataItem;
        this.isSelect = isSelect;
    }

    @Override
    public int getCount() {
        return dataItem.length;
    }

    @Override
    public Object getItem(int position) {
        // Both -1 and positions past the end return null instead of throwing.
        if (position != -1 && position < dataItem.length) {
            return dataItem[position];
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder{
        TextView one_song_for_you;
        ImageView one_song_radio_button;
        ImageView split_line;
    }
    /**
     * Rows are inflated by skin resource name and cached through the holder in the view's tag.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = SkinResourceManager.createViewFromResource(context,"basedialog_list_single_choice", parent, false);
            viewHolder = new ViewHolder();
            viewHolder.one_song_for_you = (TextView) convertView.findViewById(SkinResourceManager.getIdentifier(context,"one_song_for_you","id"));
            viewHolder.one_song_radio_button = (ImageView) convertView.findViewById(SkinResourceManager.getIdentifier(context,"one_song_radio_button","id"));
            viewHolder.split_line = (ImageView) convertView.findViewById(SkinResourceManager.getIdentifier(context,"split_line","id"));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
            
        viewHolder.one_song_for_you.setText(dataItem[position]);
        // A true entry selects the contact_check2 icon and anything else contact_none_check2, so
        // the caller can mark any number of rows as selected.
        if (isSelect.get(position)) {
            viewHolder.one_song_radio_button.setImageDrawable(SkinResourceManager.getDrawable(context, "contact_check2"));
        } else {
            viewHolder.one_song_radio_button.setImageDrawable(SkinResourceManager.getDrawable(context, "contact_none_check2"));
        }
        return convertView;
    }
}
