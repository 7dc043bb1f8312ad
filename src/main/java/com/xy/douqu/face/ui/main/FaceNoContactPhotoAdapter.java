/*
 * Shows contacts that have no face chosen yet as a grid, and queues those that get one so they can
 * later be moved out. Tapping a cell opens the app's face picker, with a default photo and sign
 * suggested from the contact's name. The picker's result arrives in setContactPhotoFromDialog,
 * which matches it to the tapped cell through curSelIndex, updates the contact, adds it to
 * saveContacts and saves the image on a pool thread. syncContactHasImg then hands the queued
 * contacts to ContactServer and drops them from the grid. Scrolling to the last row fetches the
 * next page from ContactServer.
 */
package com.xy.douqu.face.ui.main;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbemex.R;
import com.xy.douqu.face.Constant;
import com.xy.douqu.face.db.ConversationManager;
import com.xy.douqu.face.log.LogManager;
import com.xy.douqu.face.model.contacts.Contact;
import com.xy.douqu.face.server.ContactServer;
import com.xy.douqu.face.skin.SkinResourceManager;
import com.xy.douqu.face.ui.MainActivity;
import com.xy.douqu.face.ui.MyApplication;
import com.xy.douqu.face.util.MergeImg;
import com.xy.douqu.face.util.StringUtils;
import com.xy.douqu.face.util.ThreadPoolUtil;

import java.util.ArrayList;
import java.util.List;

public class FaceNoContactPhotoAdapter extends BaseAdapter {

    Context context;
    GridView gridview_contact_no_photos;
    /**
     * The list passed to the constructor is used directly. This adapter appends pages to it and
     * removes saved contacts from it.
     */
    List<Contact> listContacts = new ArrayList();
    /**
     * Contacts given a face in this session, waiting for syncContactHasImg. The contains check
     * keeps each contact here only once.
     */
    List<Contact> saveContacts = new ArrayList();
    /**
     * Position of the cell whose picker is open, or -1 when no pick is pending. Results that
     * arrive while it is -1 are ignored.
     */
    int curSelIndex = -1;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the adapter, so
     * checkStatue runs there after a background save succeeds. The message's what value is not
     * read.
     */
    Handler imghandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ConversationManager.checkStatue(MyApplication.getApplication());
        }
    };

    public FaceNoContactPhotoAdapter(GridView gv, Context context, List<Contact> listContacts) {
        this.context = context;
        this.listContacts = listContacts;
        gv.setOnScrollListener(new MyScrollListener());
    }

    @Override
    public int getCount() {
        return listContacts.size();
    }

    @Override
    public Contact getItem(int position) {
        // Positions at or past the end give null instead of throwing. setContactPhotoFromDialog
        // relies on this when the list has shrunk since the tap.
        if (position < listContacts.size()) {
            return listContacts.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        final Contact contact = listContacts.get(position);
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = SkinResourceManager.createViewFromResource(context, "gridview_contact_photo_item", parent, false);
            viewHolder.img_contact_photo = (ImageView) convertView.findViewById(SkinResourceManager.getIdentifier(context, "img_contact_photo", "id"));
            viewHolder.img_contact_lover = (ImageView) convertView.findViewById(SkinResourceManager.getIdentifier(context, "img_contact_lover", "id"));
            viewHolder.text_contact_displayName = (TextView) convertView.findViewById(SkinResourceManager.getIdentifier(context, "text_contact_displayName", "id"));
            // The skin background is applied only when a cell is inflated, because recycled cells
            // keep it.
            convertView.setBackgroundDrawable(SkinResourceManager.getDrawable(context, "mm_chat_listitem"));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.setData(contact);
        // The listener is replaced on every bind, so a recycled cell opens the picker for the
        // contact it shows now and not for its earlier one.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChoseImgDialog(position, contact);
            }
        });
        return convertView;
    }

    private void showChoseImgDialog(int position, Contact contact) {
        curSelIndex = position;
        String photoName = contact.getPhotoName();
        // This is the picker's default when the contact has no photo. Sex is 1 when
        // ContactServer.isGirl judges the display name so, and 0 otherwise, and a random photo for
        // that sex is used. The sign falls back to the role derived from the name.
        short sex = 0;
        if (StringUtils.isNull(photoName)) {
            if (ContactServer.isGirl(contact.getDisplayName())) {
                sex = 1;
            }
            photoName = MyApplication.getRandomSexPhotoName(sex);
        }
        String signName = contact.getSignName();
        if (StringUtils.isNull(signName)) {
            signName = ContactServer.getRole(contact.getDisplayName());
        }
        MyApplication.getApplication().showChoseImgDialog(MainActivity.mainActivity, contact.getId(), Constant.CHONSEIMG_FROMSIGNLE,
                photoName, signName, sex);
    }

    class ViewHolder {
        ImageView img_contact_photo;
        ImageView img_contact_lover;
        TextView text_contact_displayName;

        void setData(Contact contact) {
            if (contact != null) {
                String displayName = contact.getDisplayName();
                if (displayName != null) {
                    text_contact_displayName.setText(displayName);
                } else {
                    text_contact_displayName.setText("");
                }
                // Only sex 2, which setContactPhotoFromDialog sets once a face is chosen, shows
                // the stored photo and sign. Any other value shows the default image and hides the
                // sign.
                if (contact.getSex() == 2) {
                    setContactphoto(contact.getPhotoName());
                    setContactSignImg(contact.getSignName());
                } else {
                    img_contact_photo.setImageResource(R.drawable.img_no_set_default);
                    img_contact_lover.setVisibility(View.INVISIBLE);
                }
            }
        }

        /**
         * Both helpers return false in every case, and setData ignores the result.
         */
        boolean setContactphoto(String photoName) {
            if (!StringUtils.isNull(photoName)) {
                img_contact_photo.setImageDrawable(MergeImg.getImgDensity(MyApplication.getUsePlugin(), photoName,Constant.isLoadWebZip));
            } else {
                img_contact_photo.setImageResource(R.drawable.img_no_set_default);
            }
            return false;
        }

        boolean setContactSignImg(String signName) {
            if (!StringUtils.isNull(signName)) {
                img_contact_lover.setImageDrawable(SkinResourceManager.getDrawable(MyApplication.getApplication(), signName));
                img_contact_lover.setVisibility(View.VISIBLE);
            } else {
                img_contact_lover.setVisibility(View.INVISIBLE);
            }
            return false;
        }
    }

    public void setContactPhotoFromDialog(Intent data) {
        LogManager.d("simInfo1", "setContactPhotoFromDialog: " + curSelIndex);
        if (curSelIndex != -1) {
            String contactId = data.getStringExtra("contactId");
            String photoName = data.getStringExtra("photoName");
            String signName = data.getStringExtra("signName");
            short sex = data.getShortExtra("sex", (short) 0);
            LogManager.d("simInfo1", "contactId: " + contactId + " photoName: " + photoName + " signName: " + signName);
            // The contact at the tapped position is read again and its id compared, because paging
            // or syncing may have changed the list while the picker was open.
            final Contact ct = getItem(curSelIndex);
            LogManager.d("simInfo1", "contactId: " + (ct != null ? ct.getId() : null));
            if (ct != null && ct.getId().equals(contactId)) {
                if (!StringUtils.isNull(photoName)) {
                    ct.setPhotoName(photoName);
                } else {
                    // Empty names are stored as null. Sex 2 then makes setData show this contact's
                    // chosen face instead of the default.
                    ct.setPhotoName(null);
                }
                if (!StringUtils.isNull(signName)) {
                    ct.setSignName(signName);
                } else {
                    ct.setSignName(null);
                }
                ct.setSex((short) 2);
            } else {
                // The cell went away or holds another contact now: nothing is queued or saved.
                curSelIndex = -1;
                return;
            }
            // The index is reset before the refresh, so a second result for the same tap finds -1
            // and is dropped.
            curSelIndex = -1;
            this.notifyDataSetChanged();
            if (!saveContacts.contains(ct)) {
                saveContacts.add(ct);
            }
            // The image is saved off the calling thread. Only a successful save posts to
            // imghandler, which then runs checkStatue.
            ThreadPoolUtil.executeRunnable(new Runnable() {
                @Override
                public void run() {
                    boolean isSuccess = ContactServer.getInstance().setContactImg(ct, MyApplication.getUsePlugin(), false);
                    if (isSuccess) {
                        imghandler.sendEmptyMessage(-1);
                    }
                }
            });
        }
    }


    /**
     * Run this after faces are chosen. It locks saveContacts, marks its contacts as having an
     * image and as no longer lacking one in ContactServer, removes every equal entry from the
     * grid, and empties the queue.
     */
    public void syncContactHasImg() {
        synchronized (saveContacts) {
            ContactServer.getInstance().addHasImgContact(saveContacts);
            ContactServer.getInstance().removeNoImgContact(saveContacts);
            listContacts.removeAll(saveContacts);
            saveContacts.clear();
            notifyDataSetChanged();
        }
    }

    class MyScrollListener implements AbsListView.OnScrollListener {

        int lastItem;
        boolean isScroll = false;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Paging is armed only during a touch scroll or a fling. Layout-driven onScroll calls
            // while idle never load more.
            if (scrollState == SCROLL_STATE_TOUCH_SCROLL || scrollState == SCROLL_STATE_FLING) {
                isScroll = true;
            } else {
                isScroll = false;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (isScroll) {
                // For example, first 20, visible 12 and total 32 give 32, which matches the total.
                // The current size, 32, is then passed as the offset for the next page, and a null
                // page adds nothing.
                lastItem = firstVisibleItem + visibleItemCount;
                if (lastItem == totalItemCount) {
                    int size = listContacts.size();
                    List<Contact> lists = ContactServer.getInstance().getHasNotImgContactsByCurSize(size);
                    if (lists != null) {
                        listContacts.addAll(lists);
                        notifyDataSetChanged();
                    }
                }
            }
        }
    }
}
