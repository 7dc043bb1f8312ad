/*
 * Drives the contact-photo page shown inside a ViewPager. It has two grids that take turns on
 * screen: one for contacts that have a photo and one for contacts that don't. Each grid has its
 * own list and adapter, and photoType records which grid is visible. Data comes from
 * ContactServer. A ContactPhotoReceiver turns broadcasts into messages for contactPhotoHandler,
 * which clears or redraws the lists. The constructor works out the grid size and the page size.
 * After that, loadFirst must run before anything else, because it binds every view field, the
 * adapters and the receiver; unregisterReceiver undoes its registration.
 */
package com.xy.douqu.face.ui.main;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xy.douqu.face.Constant;
import com.xy.douqu.face.log.LogManager;
import com.xy.douqu.face.model.contacts.Contact;
import com.xy.douqu.face.receiver.ContactPhotoReceiver;
import com.xy.douqu.face.server.ContactServer;
import com.xy.douqu.face.skin.SkinResourceManager;
import com.xy.douqu.face.ui.MainActivity;
import com.xy.douqu.face.ui.MyApplication;
import com.xy.douqu.face.util.PopupViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 头像设置主页
 */
public class FaceMainFrameView {
    RelativeLayout head;
    TextView start_face_title;
    RelativeLayout root_layout;
    RelativeLayout relative_face_first_start_guide;
    LinearLayout linear_gridview;
    GridView gridview_contact_photos;
    GridView gridview_contact_no_photos;
    LinearLayout layout_touch_set_photo;
    ImageView img_change;
    RelativeLayout relative_much_set;
    RelativeLayout relative_set_img;
    RelativeLayout relative_theme_main;
    ImageView img_photo_set_or_not;
    TextView text_photo_set_or_not;
    ImageView img_bless_menu_photo;
    /**
     * Both lists are handed to the adapters in initUI and are only ever cleared or appended in
     * place, never replaced; each change is followed by a notify call on the matching adapter.
     */
    List<Contact> hasPhotoContacts = new ArrayList<Contact>();
    List<Contact> noPhotoContacts = new ArrayList<Contact>();
    FaceWithContactPhotoAdapter faceWithContactPhotoAdapter;
    FaceNoContactPhotoAdapter faceNoContactPhotoAdapter;
    ContactPhotoReceiver contactPhotoReceiver = null;
    MainActivity context;
    ViewPager viewPager;
    boolean firstStart;
    View set_face_view;
    /**
     * 1 (hasPhotoType) means the has-photo grid is showing and 2 (noPhotoType) means the no-photo
     * grid is. It starts at 1, and only showHasPhoto and showNoPhoto change it.
     */
    int photoType = 1;
    int hasPhotoType = 1;
    int noPhotoType = 2;
    /**
     * Holds 3 only until initGridCols overwrites it in the constructor; initUI later applies it to
     * both grids.
     */
    int gridCols = 3;

    /**
     * Both divisions round down. For example, with a column width of 100, spacing of 20 and a
     * 720px-wide screen, gridCols = 720 / 120 = 6. With a row height of 120, spacing of 20 and a
     * 1280px-tall screen, there are 9 rows per screen, so PAGESIZE = 9 * 2 * 6 = 108.
     */
    private void initGridCols() {
        int width = (int) SkinResourceManager.getDimension(MyApplication.getApplication(), "face_grid_col_width");
        int spaceWidth = (int) SkinResourceManager.getDimension(MyApplication.getApplication(), "face_grid_col_space_w");
        int allWidth = MyApplication.getApplication().getResources().getDisplayMetrics().widthPixels;
        gridCols = allWidth / (spaceWidth + width);

        int height = (int) SkinResourceManager.getDimension(MyApplication.getApplication(), "face_grid_row_height");
        int spaceHeight = (int) SkinResourceManager.getDimension(MyApplication.getApplication(), "face_grid_row_space_h");
        int allHeight = MyApplication.getApplication().getResources().getDisplayMetrics().heightPixels;
        int PageSizeH = allHeight / (height + spaceHeight);

        // 每页加载两屏的数量
        Constant.PAGESIZE = PageSizeH * 2 * gridCols;


    }

    /**
     * initGridCols runs here rather than in initUI, so gridCols and Constant.PAGESIZE are set
     * before any grid is configured or any data is loaded.
     */
    public FaceMainFrameView(View set_face_view, MainActivity context, ViewPager viewPager) {
        this.set_face_view = set_face_view;
        this.context = context;
        this.viewPager = viewPager;
        initGridCols();

    }

    /**
     * Searches only within set_face_view, the inflated page, not the whole activity.
     */
    View findViewById(int resId) {
        return set_face_view.findViewById(resId);
    }

    /**
     * View ids are looked up by name through SkinResourceManager rather than from R. The adapters
     * get their grid and the shared list. The receiver gets contactPhotoHandler, which is how
     * broadcasts reach this class.
     */
    public void initUI() {
        start_face_title = (TextView) findViewById(SkinResourceManager.getIdentifier(context, "start_face_title", "id"));
        relative_face_first_start_guide = (RelativeLayout) findViewById(SkinResourceManager.getIdentifier(context, "relative_face_first_start_guide", "id"));
        linear_gridview = (LinearLayout) findViewById(SkinResourceManager.getIdentifier(context, "linear_gridview", "id"));
        gridview_contact_photos = (GridView) findViewById(SkinResourceManager.getIdentifier(context, "gridview_contact_photos", "id"));
        gridview_contact_no_photos = (GridView) findViewById(SkinResourceManager.getIdentifier(context, "gridview_contact_no_photos", "id"));
        layout_touch_set_photo = (LinearLayout) findViewById(SkinResourceManager.getIdentifier(context, "layout_touch_set_photo", "id"));
        img_change = (ImageView) findViewById(SkinResourceManager.getIdentifier(context, "img_change", "id"));
        relative_much_set = (RelativeLayout) findViewById(SkinResourceManager.getIdentifier(context, "relative_much_set", "id"));
        relative_set_img = (RelativeLayout) findViewById(SkinResourceManager.getIdentifier(context, "relative_set_img", "id"));
        relative_theme_main = (RelativeLayout) findViewById(SkinResourceManager.getIdentifier(context, "relative_theme_main", "id"));
        img_photo_set_or_not = (ImageView) findViewById(SkinResourceManager.getIdentifier(context, "img_photo_set_or_not", "id"));
        text_photo_set_or_not = (TextView) findViewById(SkinResourceManager.getIdentifier(context, "text_photo_set_or_not", "id"));
        img_bless_menu_photo = (ImageView) findViewById(SkinResourceManager.getIdentifier(context, "img_bless_menu_photo", "id"));

        faceNoContactPhotoAdapter = new FaceNoContactPhotoAdapter(gridview_contact_no_photos, context, noPhotoContacts);
        gridview_contact_no_photos.setAdapter(faceNoContactPhotoAdapter);
        faceWithContactPhotoAdapter = new FaceWithContactPhotoAdapter(gridview_contact_photos, context, hasPhotoContacts);
        gridview_contact_photos.setAdapter(faceWithContactPhotoAdapter);
        contactPhotoReceiver = new ContactPhotoReceiver(contactPhotoHandler);

        gridview_contact_photos.setNumColumns(gridCols);
        gridview_contact_no_photos.setNumColumns(gridCols);
        root_layout = (RelativeLayout) findViewById(SkinResourceManager.getIdentifier(context, "root_layout", "id"));
    }

    /**
     * A null result from ContactServer leaves the list and the grid as they were. Otherwise the
     * list is replaced with the full has-photo set, the adapter's map is emptied along with it,
     * and the grid is invalidated rather than merely notified.
     */
    public void initHasPhotoContact() {
        List<Contact> hasPhotoContact = ContactServer.getInstance().getHasImgContact();
        if (hasPhotoContact != null) {
            hasPhotoContacts.clear();
            hasPhotoContacts.addAll(hasPhotoContact);
            faceWithContactPhotoAdapter.map.clear();
            faceWithContactPhotoAdapter.notifyDataSetInvalidated();
        }
    }

    /**
     * PHOTO_CHANGE empties the adapter map and redraws whichever grid photoType selects. The
     * plugin-change and clear messages empty both lists, so the next showHasPhoto or showNoPhoto
     * finds size 0 and fetches again.
     */
    Handler contactPhotoHandler = new Handler() {
        public void handleMessage(Message msg) {
            LogManager.i("update", "msg.what = " + msg.what);
            if (msg.what == ContactPhotoReceiver.PHOTO_CHANGE) {
                faceWithContactPhotoAdapter.map.clear();
                isShowPhotoContacts();
                LogManager.d("simInfo1", "PHOTO_CHANGE ksss");
            } else if (msg.what == ContactPhotoReceiver.PHOTO_PLUGIN_CHANGE || msg.what == ContactPhotoReceiver.CLEAR_CONTACT_PHOTO) {
                hasPhotoContacts.clear();
                noPhotoContacts.clear();

                if (faceNoContactPhotoAdapter != null)
                    faceNoContactPhotoAdapter.notifyDataSetChanged();

                if (faceWithContactPhotoAdapter != null) {
                    faceWithContactPhotoAdapter.map.clear();
                    faceWithContactPhotoAdapter.notifyDataSetChanged();
                }
                LogManager.d("simInfo1", "PHOTO_PLUGIN_CHANGE ksss");
            }
        }
    };

    /**
     * Gives touch feedback: the "bottom_bt_over" drawable while a finger is down, and the
     * "touming" drawable otherwise.
     */
    private void setImg(View v, boolean isNormal) {
        if (isNormal) {
            v.setBackgroundDrawable(SkinResourceManager.getDrawable(context, "touming"));
        } else {
            v.setBackgroundDrawable(SkinResourceManager.getDrawable(context, "bottom_bt_over"));
        }
    }

    /**
     * Serves the three bottom buttons. DOWN highlights the button and UP restores it and acts.
     * Returning true consumes the whole gesture so that UP is delivered here. CANCEL or OUTSIDE
     * only restores the background, so a press that slides away does nothing.
     */
    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                setImg(v, false);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                setImg(v, true);
                if (v == relative_much_set) {
                    viewPager.setCurrentItem(0);
                } else if (v == relative_set_img) {
                    // Leaving the first-start guide here means the grid is visible before a mode
                    // is chosen.
                    if (relative_face_first_start_guide.getVisibility() == View.VISIBLE) {
                        relative_face_first_start_guide.setVisibility(View.GONE);
                        linear_gridview.setVisibility(View.VISIBLE);
                    }
                    // This toggles the mode. syncContactHasImg runs before the has-photo grid is
                    // shown.
                    if (photoType == hasPhotoType) {
                        showNoPhoto();
                    } else {
                        syncContactHasImg();
                        showHasPhoto();
                    }


                } else if (v == relative_theme_main) {
                    viewPager.setCurrentItem(2);
                }
            } else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                setImg(v, true);
            }
            return true;
        }
    };

    public void initListener() {
        // Does the same toggle as relative_set_img, but without touching the first-start guide.
        img_change.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (photoType == hasPhotoType) {
                    showNoPhoto();
                    return;
                }
                syncContactHasImg();
                showHasPhoto();
            }
        });
        // This is the guide's entry point: it hides the guide and always opens the no-photo grid.
        layout_touch_set_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                relative_face_first_start_guide.setVisibility(View.GONE);
                linear_gridview.setVisibility(View.VISIBLE);
                showNoPhoto();

            }
        });

        img_bless_menu_photo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The popup is anchored to root_layout, which initUI resolves last.
                PopupViewUtil pop = new PopupViewUtil(context, root_layout);
                pop.showClassifyDialog(v);
            }
        });

        relative_much_set.setOnTouchListener(onTouchListener);
        relative_set_img.setOnTouchListener(onTouchListener);
        relative_theme_main.setOnTouchListener(onTouchListener);
    }

    /**
     * Only IDLE and TOUCH_SCROLL can trigger a load; FLING is ignored. A load starts when fewer
     * than 5 loaded items lie past the last visible position. For example, with size 108 and end
     * 104, value = 4, so the next page is fetched. The loads are synchronous, so loading is
     * already false again by the time this returns.
     */
    private void loadMuch(boolean hasImg, int first, int end, int scrollState) {
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                if (!loading) {
                    // 剩余不足5个时加载下一页
                    if (hasImg) {
                        int size = hasPhotoContacts.size();
                        int value = size - end;
                        if (value < 5) {
                            loading = true;
                            loadHasPhoto(end);
                            loading = false;
                        }

                    } else {
                        int size = noPhotoContacts.size();
                        int value = size - end;
                        if (value < 5) {
                            loading = true;
                            loadNotHasPhoto(end);
                            loading = false;
                        }
                    }

                }
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                break;

        }
    }

    /**
     * Guards loadMuch against starting a second load while one is running.
     */
    boolean loading = false;

    /**
     * Passes the index of the last loaded contact (size - 1, which is -1 when the list is empty)
     * as the point to continue from. New contacts are appended, and setSelection(showFirst) keeps
     * the grid at the position that triggered the load. A null or empty page changes nothing and
     * is only logged.
     */
    private void loadHasPhoto(int showFirst) {
        int size = hasPhotoContacts.size();
        int value = size - 1;


        List<Contact> hasPhotoContact = ContactServer.getInstance().getHasImgContactsByCurSize(value);
        if (hasPhotoContact != null && !hasPhotoContact.isEmpty()) {
            hasPhotoContacts.addAll(hasPhotoContact);
            faceWithContactPhotoAdapter.notifyDataSetChanged();
            gridview_contact_photos.setSelection(showFirst);
        } else {
            LogManager.d("contactServer", "loadHasPhoto hasPhotoContact is null");
        }
    }

    /**
     * This is the no-photo counterpart of loadHasPhoto: it continues from index size - 1 in the
     * no-photo list and appends the results.
     */
    private void loadNotHasPhoto(int showFirst) {
        int size = noPhotoContacts.size();
        int value = size - 1;
        List<Contact> noPhotoContact = ContactServer.getInstance().getHasNotImgContactsByCurSize(value);
        if (noPhotoContact != null && !noPhotoContact.isEmpty()) {
            noPhotoContacts.addAll(noPhotoContact);
            faceNoContactPhotoAdapter.notifyDataSetChanged();
            gridview_contact_no_photos.setSelection(showFirst);
        } else {
            LogManager.d("contactServer", "loadHasPhoto hasPhotoContact is null");
        }
    }

    public void initData() {
        // Must run before isShowPhotoContacts, because that method reads the firstStart value set
        // here.
        isShowGuide();

        isShowPhotoContacts();
    }

    /**
     * The stored flag is set to false as soon as it has been read once, so the guide appears on a
     * single load only. The field firstStart keeps true for this instance until initData runs
     * again, for example through loadData.
     */
    private void isShowGuide() {
        firstStart = Constant.getFirstStart(context);
        LogManager.i("face", "firstStart = " + firstStart);
        if (firstStart) {
            relative_face_first_start_guide.setVisibility(View.VISIBLE);
            linear_gridview.setVisibility(View.GONE);
            Constant.setFirstStart(context, false);
        } else {
            relative_face_first_start_guide.setVisibility(View.GONE);
            linear_gridview.setVisibility(View.VISIBLE);
        }
    }

    private void isShowPhotoContacts() {
        // Does nothing until ContactServer reports isLoaded, or while the guide is showing. In
        // those cases both grids stay as they are until the user picks a mode.
        if (ContactServer.getInstance().isLoaded && !firstStart) {
            if (photoType == hasPhotoType) {

                showHasPhoto();
            } else {
                showNoPhoto();
            }
        }
    }

    private void showHasPhoto() {
        photoType = hasPhotoType;

        // The title count comes from the server's total, not from hasPhotoContacts, so it can be
        // larger than the number of contacts loaded so far.
        start_face_title.setText("已设头像(" + ContactServer.getInstance().getHasImgContactCount() + ")");
        gridview_contact_photos.setVisibility(View.VISIBLE);
        gridview_contact_no_photos.setVisibility(View.GONE);

        // Refetches the full has-photo set when Constant.isNeedLoad is set or the list is empty.
        // isNeedLoad is reset even if the fetch returns null.
        if (Constant.isNeedLoad || hasPhotoContacts.size() == 0) {
            List<Contact> hasPhotoContact = ContactServer.getInstance().getHasImgContact();
            if (hasPhotoContact != null) {
                hasPhotoContacts.clear();
                hasPhotoContacts.addAll(hasPhotoContact);
                faceWithContactPhotoAdapter.map.clear();
                faceWithContactPhotoAdapter.notifyDataSetInvalidated();
            }
            Constant.isNeedLoad = false;

        }
        // The bottom button's icon and text describe the other mode, the one a tap will switch to.
        img_photo_set_or_not.setImageDrawable(SkinResourceManager.getDrawable(context, "set_img_no"));
        text_photo_set_or_not.setText("未设头像");
    }

    private void showNoPhoto() {
        photoType = noPhotoType;
        // The count is the size of the complete no-photo list, while the grid loads only the first
        // page, from index 0.
        start_face_title.setText("未设头像(" + ContactServer.getInstance().getHasNotImgContact().size() + ")");
        gridview_contact_photos.setVisibility(View.GONE);
        gridview_contact_no_photos.setVisibility(View.VISIBLE);

        // Fetches only when the list is empty, so clearData or a plugin-change message is what
        // forces a fresh first page.
        if (noPhotoContacts.size() == 0) {
            List<Contact> noPhotoContact = ContactServer.getInstance().getHasNotImgContactsByCurSize(0);
            if (noPhotoContact != null) {
                noPhotoContacts.clear();
                noPhotoContacts.addAll(noPhotoContact);
                faceNoContactPhotoAdapter.notifyDataSetChanged();
            }
        }
        img_photo_set_or_not.setImageDrawable(SkinResourceManager.getDrawable(context, "set_img"));
        text_photo_set_or_not.setText("已设头像");
    }

    /**
     * Re-runs the guide check and the grid refresh without rebinding views or registering the
     * receiver again.
     */
    public void loadData() {
        initData();
    }

    /**
     * Views must be bound before the listeners and data that use them. The receiver is registered
     * only after initData, so no broadcast reaches the handler before the first display. Pair each
     * call with unregisterReceiver.
     */
    public void loadFirst() {
        initUI();
        initListener();
        initData();

        IntentFilter filter = new IntentFilter();
        filter.addAction(ContactPhotoReceiver.CONTACT_PHOTO_CHANGE_ACTION);
        filter.addAction(ContactPhotoReceiver.PHOTO_SYNC_COMPLETE_ACTION);
        filter.addAction(ContactPhotoReceiver.RESET_CONTACT_PHOTO_ACTION);
        filter.addAction(ContactPhotoReceiver.CLEAR_CONTACT_PHOTO_ACTION);
        context.registerReceiver(contactPhotoReceiver, filter);
        faceWithContactPhotoAdapter.notifyDataSetChanged();
        faceNoContactPhotoAdapter.notifyDataSetChanged();


    }

    public void unregisterReceiver() { // 取消注册广播
        context.unregisterReceiver(contactPhotoReceiver);
    }

    /**
     * Emptying noPhotoContacts makes the next showNoPhoto fetch the first page again.
     */
    public void clearData() {
        noPhotoContacts.clear();
        syncContactHasImg();
    }

    /**
     * Sends the dialog's result Intent to the adapter of the grid currently selected by photoType.
     */
    public void setContactPhotoFromDialog(Intent data) {
        if (photoType == hasPhotoType) {
            faceWithContactPhotoAdapter.setContactPhotoFromDialog(data);
        } else {
            faceNoContactPhotoAdapter.setContactPhotoFromDialog(data);
        }
    }

    /**
     * Only the no-photo adapter takes part. The toggles call this just before showing the
     * has-photo grid.
     */
    public void syncContactHasImg() {
        faceNoContactPhotoAdapter.syncContactHasImg();
    }
}
