/*
 * Shows contacts that already have a face as a grid. Each face comes from the photo name in the
 * contact's first website entry, or else from the contact's raw photo bytes. Faces load in
 * AsyncTasks and are cached per grid position as soft references. Each photo view is tagged with
 * its position string so a finished load can find the view still bound to that position. Loads are
 * skipped during a fling, and the grid is rebound once it stops. Tapping a cell opens the picker
 * in update mode. setContactPhotoFromDialog rewrites the website entry, saves the image in the
 * background and refreshes the tapped cell.
 */
package com.xy.douqu.face.ui.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.xy.douqu.face.Constant;
import com.xy.douqu.face.db.ConversationManager;
import com.xy.douqu.face.log.LogManager;
import com.xy.douqu.face.model.contacts.Contact;
import com.xy.douqu.face.model.contacts.Website;
import com.xy.douqu.face.server.ContactServer;
import com.xy.douqu.face.skin.SkinResourceManager;
import com.xy.douqu.face.ui.MainActivity;
import com.xy.douqu.face.ui.MyApplication;
import com.xy.douqu.face.ui.choseface.ChoseFaceActivity;
import com.xy.douqu.face.util.MergeImg;
import com.xy.douqu.face.util.StringUtils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FaceWithContactPhotoAdapter extends BaseAdapter {

    Context context;
    GridView gridview_contact_photos;
    List<Contact> listContacts = new ArrayList();
    int curSelIndex = -1;
    /**
     * Keyed by position, not by contact. The GC may clear a SoftReference, and an entry whose
     * referent is null is reloaded in setData. Background loads write it while cells read it.
     */
    Map<Integer, SoftReference<Drawable>> map = new ConcurrentHashMap<Integer, SoftReference<Drawable>>();
    /**
     * These are the photo view and position of the last tapped cell. The picker's result task uses
     * pos to find the view and to choose the cache slot, because curSelIndex is already -1 by the
     * time that task finishes.
     */
    ImageView changePhoto = null;
    int pos = -1;
    /**
     * The scroll listener writes this on the UI thread. Background loads read it to skip work
     * during a fling.
     */
    boolean isScroll = false;

    public FaceWithContactPhotoAdapter(GridView gv, Context context, List<Contact> listContacts) {
        this.context = context;
        this.listContacts = listContacts;
        this.gridview_contact_photos = gv;
        gv.setOnScrollListener(new MyScrollListener());
    }

    @Override
    public int getCount() {
        return listContacts.size();
    }

    @Override
    public Contact getItem(int position) {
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
            viewHolder.img_contact_photo = (ImageView) convertView.findViewById(SkinResourceManager.getIdentifier(
                    context, "img_contact_photo", "id"));
            viewHolder.img_contact_lover = (ImageView) convertView.findViewById(SkinResourceManager.getIdentifier(context, "img_contact_lover", "id"));
            viewHolder.text_contact_displayName = (TextView) convertView.findViewById(SkinResourceManager.getIdentifier(context, "text_contact_displayName", "id"));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        //以位置作标签，异步加载完成后据此找回头像控件
        viewHolder.img_contact_photo.setTag(position + "");
        viewHolder.setData(contact, position);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A finished load clears the tag to "", so the tapped view is tagged again here to
                // let the result task find it by pos.
                changePhoto = (ImageView) v.findViewById(SkinResourceManager.getIdentifier(context, "img_contact_photo", "id"));
                pos = position;
                changePhoto.setTag(pos + "");
                showChoseImgDialog(position, contact);
            }
        });
        return convertView;
    }

    private void showChoseImgDialog(int position, Contact contact) {
        curSelIndex = position;
        String photoName = null;
        String signName = null;
        // With no website entry, the raw photo bytes go to the picker through
        // ChoseFaceActivity.imageByte, and photo and sign stay null. Otherwise the first entry is
        // split, and a sign is passed only when it has two parts. Sex is always 0 here.
        if (contact.getWebsites() == null || contact.getWebsites().isEmpty()) {
            ChoseFaceActivity.imageByte = contact.getPhoto();
        } else {
            Website site = contact.getWebsites().get(0);
            if (site != null) {
                String[] paths = ContactServer.getPhotoNameByUrl(site.getUrl());
                if (paths != null && paths.length > 0) {
                    photoName = paths[0];
                    if (paths.length == 2) {
                        signName = paths[1];
                    }
                }
            }
        }
        MyApplication.getApplication().showChoseImgDialog(MainActivity.mainActivity, contact.getId(), Constant.CHONSEIMG_FROMUPDATE,
                photoName, signName, (short) 0);
    }

    class ViewHolder {
        ImageView img_contact_photo;
        ImageView img_contact_lover;
        TextView text_contact_displayName;

        void setData(Contact contact, int position) {
            if (contact != null) {
                String displayName = contact.getDisplayName();
                if (displayName != null) {
                    text_contact_displayName.setText(displayName);
                } else {
                    text_contact_displayName.setText("");
                }
                // The image is cleared first so a recycled cell does not show the previous
                // contact's face while its own face loads.
                img_contact_photo.setImageDrawable(null);
                //获取缓存
                if (map.containsKey(position)) {
                    // A missing key, a cleared referent, or a stored null drawable starts a new
                    // load.
                    Drawable drawable = map.get(position).get();
                    if (drawable == null) {
                        asyncLoadImage(contact, position);
                    } else {
                        img_contact_photo.setImageDrawable(drawable);
                    }
                } else {
                    asyncLoadImage(contact, position);
                }
                //设置签名
                List<Website> ws = contact.getWebsites();
                if (ws != null && ws.size() > 0) {
                    String[] paths = ContactServer.getPhotoNameByUrl(ws.get(0).getUrl());
                    // Only a two-part website with a non-empty second part shows the sign.
                    if (paths.length == 2 && !StringUtils.isNull(paths[1])) {
                        img_contact_lover.setImageDrawable(SkinResourceManager.getDrawable(MyApplication.getApplication(), paths[1]));
                        img_contact_lover.setVisibility(View.VISIBLE);
                    } else {
                        img_contact_lover.setVisibility(View.INVISIBLE);
                    }
                } else {
                    img_contact_lover.setVisibility(View.INVISIBLE);
                }
            }
        }

        /**
         * 异步加载本地图片或者网络图片
         *
         * @param contact
         * @param position
         */
        public void asyncLoadImage(final Contact contact, final int position) {
            AsyncTask task = new AsyncTask() {
                @Override
                protected Object doInBackground(Object[] params) {
                    Drawable drawable = null;
                    // During a fling nothing is loaded or cached and null is returned. The rebind
                    // that MyScrollListener triggers when scrolling stops runs this load again.
                    if (!isScroll) {
                        //先设置网络图片，再设置本地图片
                        drawable = getContactImgByWebSize(contact.getWebsites());
                        if (drawable == null) {
                            drawable = getContactImgByBytes(contact.getPhoto());
                        }
                        // Loads from several background tasks write the map, which is concurrent.
                        map.put(position, new SoftReference<Drawable>(drawable));
                    }
                    return drawable;
                }

                @Override
                protected void onPostExecute(Object o) {
                    Drawable drawable = (Drawable) o;
                    if (drawable != null) {
                        // If the cell was rebound to another position, its tag no longer matches,
                        // so the face is not drawn on the wrong cell. The tag is then cleared so
                        // later lookups skip this view.
                        ImageView im = (ImageView) gridview_contact_photos.findViewWithTag(position + "");
                        if (im != null) {
                            im.setImageDrawable(drawable);
                            im.setTag("");
                        }
                    }
                }
            };
            task.execute();
        }
    }

    Drawable getContactImgByBytes(byte[] img_bytes) {
        if (img_bytes != null && img_bytes.length > 0) {
            // Bytes that do not decode give a null bitmap, and so a null drawable.
            Bitmap bitmap = BitmapFactory.decodeByteArray(img_bytes, 0, img_bytes.length);
            if (bitmap != null) {
                return new BitmapDrawable(bitmap);
            }
        }
        return null;
    }

    Drawable getContactImgByWebSize(List<Website> ws) {
        // Only the first website entry is used, and its first part is taken as the photo name.
        if (ws != null && !ws.isEmpty()) {
            Website website = ws.get(0);
            String webSite = website.getUrl();
            return getContactImgByWebSize(webSite);
        }
        return null;
    }

    Drawable getContactImgByWebSize(String webSite) {
        String[] paths = ContactServer.getPhotoNameByUrl(webSite);
        if (paths != null && paths.length > 0) {
            return MergeImg.getImgDensity(MyApplication.getUsePlugin(), paths[0],Constant.isLoadWebZip);
        }
        return null;
    }

    public void setContactPhotoFromDialog(Intent data) {
        LogManager.d("simInfo1", "1setContactPhotoFromDialog: " + curSelIndex);
        // The result is used only when the tapped cell still holds the contact the picker
        // reported. In every case curSelIndex is reset afterwards, so a repeated result is
        // dropped.
        if (curSelIndex != -1) {
            String contactId = data.getStringExtra("contactId");
            String photoName = data.getStringExtra("photoName");
            String signName = data.getStringExtra("signName");
            short sex = data.getShortExtra("sex", (short) 0);
            LogManager.d("simInfo1", "contactId: " + contactId + " photoName: " + photoName + " signName: " + signName);
            final Contact ct = getItem(curSelIndex);
            LogManager.d("simInfo1", "contactId: " + (ct != null ? ct.getId() : null));
            // An empty photo name keeps the old one, and with none the website stays as it is. An
            // empty sign becomes " " so the website string still has its two-part form. Sex comes
            // from the extra.
            if (ct != null && ct.getId().equals(contactId)) {
                if (!StringUtils.isNull(photoName)) {
                    ct.setPhotoName(photoName);
                } else {
                    photoName = ct.getPhotoName();
                }
                if (!StringUtils.isNull(signName)) {
                    ct.setSignName(signName);
                } else {
                    signName = " ";
                }
                ct.setSex(sex);
                // The website has the form "duoquphoto/<photoName>@<signName>". For example, photo
                // "a" with no sign gives "duoquphoto/a@ ". It is set before the task reads it.
                if (!StringUtils.isNull(photoName)) {
                    String webSite = Constant.PHOTOURL + photoName + "@" + signName;
                    ContactServer.addWebSiteToContact(ct, webSite);
                }

                AsyncTask task = new AsyncTask() {
                    @Override
                    protected Object doInBackground(Object[] params) {
                        // The image is saved first. The face is then reloaded from the website
                        // entry set above, or from the photo bytes when that entry gives no image.
                        ContactServer.getInstance().setContactImg(ct, MyApplication.getUsePlugin());
                        Drawable wd = getContactImgByWebSize(ct.getWebsites());
                        if (wd == null) {
                            wd = getContactImgByBytes(ct.getPhoto());
                        }
                        return wd;
                    }

                    @Override
                    protected void onPostExecute(Object o) {
                        Drawable drawable = (Drawable) o;
                        if (drawable != null) {
                            ImageView im = (ImageView) gridview_contact_photos.findViewWithTag(pos + "");
                            if (im != null) {
                                im.setImageDrawable(drawable);
                                im.setTag("");
                            }
                            // The cache slot for the tapped position is replaced, so later binds
                            // show the new face instead of the old one.
                            map.put(pos, new SoftReference<Drawable>(drawable));
                        }
                        // 重新绑定，签名随新头像更新
                        notifyDataSetChanged();
                        ConversationManager.checkStatue(MyApplication.getApplication());
                    }
                };
                task.execute();
            }
            curSelIndex = -1;
        }
    }

    class MyScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Only a fling sets the flag. Both idle and touch scrolling clear it and rebind the
            // grid, which reruns the loads skipped during the fling.
            if (scrollState != SCROLL_STATE_IDLE && scrollState != SCROLL_STATE_TOUCH_SCROLL) {
                isScroll = true;
            } else {
                isScroll = false;
                FaceWithContactPhotoAdapter.this.notifyDataSetChanged();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    }

}
