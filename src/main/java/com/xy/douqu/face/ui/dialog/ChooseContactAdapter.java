/*
 * Backs a contact list in which the user ticks up to four favourite contacts. The dialog pushes
 * two things into it: the contacts to show, in order, and a map of the ids already chosen. Each
 * row shows a name, a photo and a check icon that depends on whether the map holds the contact's
 * id. Tapping a row writes the change straight to CustomContactManager, updates the map and
 * redraws the list, so the stored set and the icons stay in step.
 */
package com.xy.douqu.face.ui.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.xy.douqu.face.Constant;
import com.xy.douqu.face.db.customcontact.CustomContactManager;
import com.xy.douqu.face.model.contacts.Contact;
import com.xy.douqu.face.model.contacts.Phone;
import com.xy.douqu.face.model.contacts.Website;
import com.xy.douqu.face.server.ContactServer;
import com.xy.douqu.face.skin.SkinResourceManager;
import com.xy.douqu.face.ui.MyApplication;
import com.xy.douqu.face.util.MergeImg;
import com.xy.douqu.face.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChooseContactAdapter extends BaseAdapter {
    /**
     * Rows in display order. putContactData only appends, so each call adds to the rows already
     * there.
     */
    List<Contact> contacts = new ArrayList<>();
    /**
     * Keys are the ids of the chosen contacts. Only the presence of a key matters, both for the
     * check icon and for the four-contact limit.
     */
    HashMap<String, Contact> contactsMap = new HashMap<>();
    /**
     * Loaded once in the constructor and shared by every row.
     */
    Drawable drawableCheck, drawableNoCheck;
    Context context;

    public ChooseContactAdapter(Context context) {
        this.context = context;
        drawableCheck = SkinResourceManager.getDrawable(context, "menu_choose_check");
        drawableNoCheck = SkinResourceManager.getDrawable(context, "menu_choose_no_check");
    }

    /**
     * Appends without clearing and does not redraw; the caller must call notifyDataSetChanged
     * afterwards.
     */
    public synchronized void putContactData(List<Contact> contactLists) {
        contacts.addAll(contactLists);
    }

    public synchronized void putcustomContactData(HashMap<String, Contact> contactsMap) {
        this.contactsMap.putAll(contactsMap);
    }

    @Override
    public int getCount() {
        return contacts.size();

    }

    @Override
    public Contact getItem(int position) {
        // Returns null when position is at or past the list size, instead of throwing.
        synchronized (contacts) {
            Contact contact = null;
            if (position < contacts.size()) {
                contact = contacts.get(position);
            }
            return contact;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {
        TextView displayName_text;
        ImageView contact_photo, img_chooose;

        /**
         * Recycled rows keep their old content, and setData may leave the name blank, so each bind
         * first clears the name, photo and check icon.
         */
        public void clearData() {
            contact_photo.setImageDrawable(null);
            displayName_text.setText(null);
            img_chooose.setImageDrawable(null);
        }

        /**
         * The label is the display name, else the first phone number, else blank. The photo is
         * tried first from the first website URL, then from the stored photo bytes, then from the
         * skin's default image.
         */
        public void setData(Contact contact) {
            if (contact != null) {
                String displayName = contact.getDisplayName();

                if (!StringUtils.isNull(displayName)) {
                    displayName_text.setText(displayName);
                } else {
                    List<Phone> phones = contact.getPhone();
                    if (phones != null && phones.size() > 0) {
                        String phoneNumber = phones.get(0).getNumber();
                        if (!StringUtils.isNull(phoneNumber)) {
                            displayName_text.setText(phoneNumber);
                        }
                    }
                }
                boolean isSet = setContactImgByWebSize(contact.getWebsites());

                if (!isSet) {
                    isSet = setContactImgByBytes(contact.getPhoto());
                }
                if (!isSet) {
                    contact_photo.setImageDrawable(SkinResourceManager.getDrawable(context, "img_no_set_default"));
                }
                String contact_id = contact.getId();
                if (contactsMap.containsKey(contact_id)) {
                    img_chooose.setImageDrawable(drawableCheck);
                } else {
                    img_chooose.setImageDrawable(drawableNoCheck);
                }
            }
        }

        /**
         * Returns false for null or empty data, and when BitmapFactory cannot decode the bytes, so
         * the next fallback gets its turn.
         */
        boolean setContactImgByBytes(byte[] data) {
            boolean isSet = false;
            if (data != null && data.length > 0) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(data,
                        0, data.length);
                if (bitmap != null) {
                    this.contact_photo.setImageBitmap(bitmap);
                    isSet = true;
                }
            }
            return isSet;
        }

        /**
         * Only the first website entry is tried; later entries are ignored.
         */
        boolean setContactImgByWebSize(List<Website> listSite) {
            boolean isSet = false;
            if (listSite != null && !listSite.isEmpty()) {
                Website website = listSite.get(0);
                String url = website.getUrl();
                isSet = setContactImgByWebSize(url);
            }
            return isSet;
        }


        boolean setContactImgByWebSize(String webSite) {
            boolean isSet = false;
            // The URL counts as a photo whenever the lookup returns a non-empty array. Only the
            // first name is loaded, through MergeImg.
            String[] path = ContactServer.getPhotoNameByUrl(webSite);
            if (path != null && path.length > 0) {
                this.contact_photo.setImageDrawable(MergeImg.getImgDensity(MyApplication.getUsePlugin(), path[0], Constant.isLoadWebZip));
                isSet = true;
            }

            return isSet;

        }
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A holder is built once per inflated row and kept in the view's tag, so recycled rows
        // skip the id lookups.
        ViewHolder viewHolder;
        if (convertView == null) {

            viewHolder = new ViewHolder();
            convertView = SkinResourceManager.createViewFromResource(context, "edit_custom_contact_item", parent, false);
            viewHolder.contact_photo = (ImageView) convertView.findViewById(SkinResourceManager.getIdentifier(context, "contact_photo", "id"));
            viewHolder.displayName_text = (TextView) convertView.findViewById(SkinResourceManager.getIdentifier(context, "displayName", "id"));
            viewHolder.img_chooose = (ImageView) convertView.findViewById(SkinResourceManager.getIdentifier(context, "img_chooose", "id"));

            convertView.setBackgroundDrawable(SkinResourceManager.getDrawable(context, "mm_chat_listitem"));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final Contact contact = getItem(position);

        viewHolder.clearData();
        viewHolder.setData(contact);
        // A new listener is set on every bind so that it captures the contact now shown in this
        // row, not the one the recycled view held before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String contact_id = contact.getId();
                // A tap on a chosen contact removes it both from the stored list and from the map.
                if (contactsMap.containsKey(contact_id)) {
                    CustomContactManager.deleteCustomContact(contact.getId());
                    contactsMap.remove(contact_id);
                } else {
                    // New picks are allowed while fewer than four are chosen. With three chosen, a
                    // fourth is stored; with four chosen, a toast is shown and nothing changes.
                    if (contactsMap.size() < 4) {
                        String phoneNumber = null;
                        List<Phone> phones = contact.getPhone();
                        if (phones != null && phones.size() > 0) {
                            // The first phone number is stored when there is one; otherwise null
                            // is passed.
                            phoneNumber = phones.get(0).getNumber();
                        }
                        CustomContactManager.addCustomContact(contact_id, contact.getDisplayName(), phoneNumber);
                        contactsMap.put(contact_id, contact);
                    } else {
                        Toast.makeText(context, "最多只能添加4个联系人", Toast.LENGTH_LONG).show();
                    }
                }
                // Redraws every row so that the check icons match the updated map.
                ChooseContactAdapter.this.notifyDataSetChanged();
            }
        });
        return convertView;
    }
}
