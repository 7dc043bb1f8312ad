/*
 * Keeps one shared, in-memory split of the phone's contacts into those with a photo and those
 * without, and builds and writes the composite contact photos that the app sets. Loading goes
 * through ContactAPI with a callback that replaces both lists, derives a third list of contacts
 * whose photo was not set by this app, and then broadcasts a change action. A photo is a head
 * image from a plugin directory merged with an optional sign drawable and compressed to JPEG. It
 * is written together with a website URL of the form prefix + headName@signName, which
 * syncPluginImgToDb and getPhotoNameByUrl later read back. Progress of bulk work goes to a
 * caller's Handler, and completion or errors go out as broadcasts; initContact, resetContact,
 * syncPluginImgToDb and syncClearImages are the synchronized methods.
 */
package com.xy.douqu.face.server;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;

import com.zenbemex.R;
import com.xy.douqu.face.Constant;
import com.xy.douqu.face.XyCallBack;
import com.xy.douqu.face.db.contacts.ContactAPI;
import com.xy.douqu.face.log.LogManager;
import com.xy.douqu.face.model.contacts.Contact;
import com.xy.douqu.face.model.contacts.Website;
import com.xy.douqu.face.receiver.ContactPhotoReceiver;
import com.xy.douqu.face.setparams.SetParamsManager;
import com.xy.douqu.face.skin.SkinResourceManager;
import com.xy.douqu.face.ui.MyApplication;
import com.xy.douqu.face.util.FileUtils;
import com.xy.douqu.face.util.MergeImg;
import com.xy.douqu.face.util.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ContactServer {
    private final String TAG = "contactServer";
    /**
     * Broadcast action sent when syncPluginImgToDb fails; the completion action comes from
     * ContactPhotoReceiver.
     */
    public static final String PHOTO_SYNC_ERROR_ACTION = "PHOTO_SYNC_ERROR_ACTION";
    /**
     * Broadcast action sent after a single photo is written, carrying the contact id under the
     * "contactId" extra.
     */
    public static final String PHOTO_SET_SUCCESS = "PHOTO_SET_SUCCESS";

    /**
     * Separator between the head image name and the sign name in a stored photo URL; String.split
     * treats it as a regex, and "@" matches itself literally.
     */
    public static final String URLSPILT = "@";

    /**
     * Set false when initContact starts and true once its query callback runs, even when the
     * callback brings no data; resetContact leaves it unchanged.
     */
    public boolean isLoaded = false;

    private ContactServer() {
    }

    /**
     * Eagerly created single instance returned by getInstance; with the private constructor, all
     * callers share these lists.
     */
    private static ContactServer ctServer = new ContactServer();

    /**
     * 已放照片的联系人信息
     */
    private List<Contact> hasImgContact;

    /**
     * 未放照片的联系人信息
     */
    private List<Contact> hasNotImgContact;

    /**
     * Returns the stored list itself, not a copy, so a caller's changes alter this state; it is
     * null before the first load.
     */
    public List<Contact> getHasImgContact() {
        return hasImgContact;
    }

    public List<Contact> getHasNotImgContact() {
        return hasNotImgContact;
    }

    /**
     * A null list counts as zero, which gives the same value as hasImgContactCount.
     */
    public int getHasImgContactCount() {
        int size = 0;
        if (hasImgContact != null) {
            size += hasImgContact.size();
        }

        return size;
    }

    /**
     * 第三方设置和未设置联系人
     */
    private List<Contact> thirdImgContact;

    public List<Contact> getThirdImgContact() {
        return thirdImgContact;
    }

    /**
     * Replaces the reference directly; initThirdContact overwrites it on the next load.
     */
    public void setThirdImgContact(List<Contact> thirdImgContact) {
        this.thirdImgContact = thirdImgContact;
    }

    /**
     * 将第三方设置的联系人移入 hasNotImgContact
     *
     * @return 是否有联系人被移入
     */
    public boolean moveThirdTohasNotImgContact() {
        // Contacts are copied into hasNotImgContact but not taken out of hasImgContact, so ones
        // collected there by initThirdContact then sit in both lists. The third list is cleared,
        // so a second call returns false until the next load.
        boolean moveRet = false;
        if (thirdImgContact != null && !thirdImgContact.isEmpty()) {
            if (hasNotImgContact == null) {
                hasNotImgContact = new ArrayList<Contact>();
            }
            hasNotImgContact.addAll(thirdImgContact);
            thirdImgContact.clear();
            moveRet = true;
        }
        return moveRet;
    }

    public int hasImgContactCount() {
        int consize = 0;
        if (hasImgContact != null && !hasImgContact.isEmpty()) {
            consize = hasImgContact.size();
        }
        return consize;
    }

    /**
     * A null list counts as empty, so callers need no null check before the first load.
     */
    @SuppressWarnings("unchecked")
    public boolean isHasNotImgContactEmpty() {
        if (hasNotImgContact == null || hasNotImgContact.isEmpty()) {
            return true;
        }
        return false;
    }

    public static ContactServer getInstance() {
        return ctServer;
    }


    /**
     * 初始化内存联系人（带图片）
     */
    @SuppressWarnings("unchecked")
    public synchronized void initContact(final Context context, final XyCallBack xyCallBack) {
        // Reset before the query so isLoaded reads false while the lists are being replaced.
        isLoaded = false;
        XyCallBack callback = new XyCallBack() {
            @Override
            public void execute(Object... obj) {
                isLoaded = true;
                // Clearing before dropping the reference also empties the list for any caller
                // still holding it from getHasImgContact or a page view.
                if (hasImgContact != null) {
                    hasImgContact.clear();
                    hasImgContact = null;
                }
                if (hasNotImgContact != null) {
                    hasNotImgContact.clear();
                    hasNotImgContact = null;
                }

                // The query is expected to deliver exactly two lists, with-photo first and
                // without-photo second. Any other shape leaves both lists null and keeps the
                // previous thirdImgContact.
                if (obj != null && obj.length == 2) {
                    hasImgContact = (List<Contact>) obj[0];

                    hasNotImgContact = (List<Contact>) obj[1];
                    initThirdContact(hasImgContact);
                }

                // The broadcast and the caller's callback fire even when no data arrived.
                setActionToMain(context);
                if (xyCallBack != null) {
                    xyCallBack.execute();
                }
            }
        };
        ContactAPI.getAPI().queryContact(callback);
    }

    /**
     * 初始化 第三方设置和未设置用户联系人
     *
     * @param hasImgContact 已放照片的联系人
     */
    public void initThirdContact(List<Contact> hasImgContact) {
        // A contact goes into the third list when it has no website at all, or when its first
        // website has a non-empty URL containing neither Constant.PHOTOURL nor Constant.PHOTOURL1.
        // A first website that is null or has an empty URL keeps the contact out. A null or empty
        // input makes the third list null.
        if (hasImgContact != null && !hasImgContact.isEmpty()) {
            // 每次重新生成，重新加载后不会重复
            thirdImgContact = new ArrayList<Contact>();
            for (Iterator<Contact> itr = hasImgContact.iterator(); itr.hasNext(); ) {
                Contact contact = itr.next();

                if (contact.getWebsites() != null && !contact.getWebsites().isEmpty()) {
                    // Only index 0 is read, which is where addWebSiteToContact puts the app's own
                    // URL.
                    Website web = contact.getWebsites().get(0);
                    // 不是本插件设置的联系人
                    if (web != null && !StringUtils.isNull(web.getUrl())
                            && (web.getUrl().indexOf(Constant.PHOTOURL) == -1 && web.getUrl().indexOf(Constant.PHOTOURL1) == -1)) {
                        // Third-party contacts also stay in hasImgContact.
                        thirdImgContact.add(contact);
                    }
                } else {
                    thirdImgContact.add(contact);
                }
            }
        } else {
            thirdImgContact = null;
        }
    }

    /**
     * 初始化所有通讯录 （连带所有的联系人信息）
     */
    @SuppressWarnings("unchecked")
    public synchronized void resetContact(final Context context) {
        // Works like initContact but queries all contacts, leaves isLoaded alone, takes no caller
        // callback and ends with the reset broadcast instead of the change broadcast.
        XyCallBack callback = new XyCallBack() {
            @Override
            public void execute(Object... obj) {
                if (hasImgContact != null) {
                    hasImgContact.clear();
                    hasImgContact = null;
                }
                if (hasNotImgContact != null) {
                    hasNotImgContact.clear();
                    hasNotImgContact = null;
                }

                if (obj != null && obj.length == 2) {
                    hasImgContact = (List<Contact>) obj[0];

                    hasNotImgContact = (List<Contact>) obj[1];
                    initThirdContact(hasImgContact);
                }
                setActionToMuchSet(context);
            }
        };
        ContactAPI.getAPI().queryAllContact(callback);
    }

    private void setActionToMain(Context context) {
        // Tells receivers the lists were reloaded by initContact.
        Intent intent = new Intent(ContactPhotoReceiver.CONTACT_PHOTO_CHANGE_ACTION);
        context.sendBroadcast(intent);
    }

    private void setActionToMuchSet(Context context) {
        // Sent after resetContact has replaced the lists.
        Intent intent = new Intent(ContactPhotoReceiver.RESET_CONTACT_PHOTO_ACTION);
        context.sendBroadcast(intent);
    }

    private void BroadcastClear(Context context) {
        // Sent by clearImages and syncClearImages after photos are removed and the lists updated.
        Intent intent = new Intent(ContactPhotoReceiver.CLEAR_CONTACT_PHOTO_ACTION);
        context.sendBroadcast(intent);
    }

    /**
     * 读取已放照片的联系人信息
     */
    public List<Contact> getHasImgContactsByCurSize(int curSize) {
        // Uses Constant.PAGESIZE as the page length; queryContactByPage describes the bounds.
        return queryContactByPage(hasImgContact, curSize, Constant.PAGESIZE);
    }

    /**
     * 读取已放照片的联系人信息
     */
    public List<Contact> getHasImgContactsByCurSize(int curSize, int pageSize) {
        return queryContactByPage(hasImgContact, curSize, pageSize);
    }

    /**
     * 读取未放照片的联系人信息
     */
    public List<Contact> getHasNotImgContactsByCurSize(int curSize) {
        return queryContactByPage(hasNotImgContact, curSize, Constant.PAGESIZE);
    }

    /**
     * 读取未放照片的联系人信息
     */
    public List<Contact> getHasNotImgContactsByCurSize(int curSize, int pageSize) {
        return queryContactByPage(hasNotImgContact, curSize, pageSize);
    }

    /**
     * 添加已放照片的联系人
     */
    public void addHasImgContact(Contact ct) {
        if (hasImgContact == null) {
            hasImgContact = new ArrayList<Contact>();
        }
        hasImgContact.add(ct);
    }

    /**
     * 添加未放照片的联系人
     */
    public void addHasNotImgContact(Contact ct) {
        if (hasNotImgContact == null) {
            hasNotImgContact = new ArrayList<Contact>();
        }
        hasNotImgContact.add(ct);
    }

    /**
     * 添加已放照片的联系人
     */
    public void addHasImgContact(List<Contact> list) {
        if (list != null && !list.isEmpty()) {
            if (hasImgContact == null) {
                hasImgContact = new ArrayList<Contact>();
            }
            hasImgContact.addAll(list);
        }
    }

    /**
     * 移除掉为放照片的联系人 当前所有未放图片的
     */
    public void removeNoImgContact(List<Contact> list) {
        // removeAll matches by Contact.equals and removes every equal entry. A null list is first
        // replaced by an empty one so the size logging works.
        if (list != null && !list.isEmpty()) {
            if (hasNotImgContact == null) {
                hasNotImgContact = new ArrayList<Contact>();
            }
            LogManager.d("simInfo1", "removeNoImgContact prev size : " + hasNotImgContact.size());
            hasNotImgContact.removeAll(list);
            LogManager.d("simInfo1", "removeNoImgContact next size : " + hasNotImgContact.size());
        }
    }

    /**
     * 从列表中按页截取联系人，curSize 超出列表长度时返回 null
     */
    private List<Contact> queryContactByPage(List<Contact> list, int curSize, int pageSize) {
        // The result is a subList view backed by the stored list, so a structural change to that
        // list, such as a reload clearing it, makes later use of the view throw
        // ConcurrentModificationException. Example: with 25 contacts, curSize 20 and pageSize 10,
        // endSize 30 is clamped to 25 and entries 20 to 24 come back, while curSize 25 gives null.
        List<Contact> rslList = null;
        if (list != null) {
            int allSize = list.size();
            if (curSize < allSize) {
                int endSize = curSize + pageSize;
                if (endSize > allSize) {
                    endSize = allSize;
                }

                rslList = list.subList(curSize, endSize);
            }
        }
        return rslList;
    }

    /**
     * 判断 联系人名 中是否含有 xingbie 数组中的字样
     */
    public static boolean isGirl(String disName) {
        // Matches by substring against each entry of the R.array.xingbie string array and returns
        // on the first hit. A null name throws inside the try and yields false, as does a missing
        // application.
        try {

            if (MyApplication.getApplication() != null) {
                String[] strs = MyApplication.getApplication().getResources()
                        .getStringArray(R.array.xingbie);
                if (strs != null) {
                    int len = strs.length;
                    for (int i = 0; i < len; i++) {
                        if (disName.indexOf(strs[i]) != -1) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 判断 联系人名 中是否含有 指定的字符串
     */
    public static boolean nameInRoleID(String name, int roleId) {
        // roleId must be a string-array resource id. A bad id, a null name or a missing
        // application ends in the catch and returns false.
        try {
            String[] roleWords = MyApplication.getApplication().getResources().getStringArray(roleId);
            if (roleWords != null) {
                for (String str : roleWords) {
                    if (name.indexOf(str) != -1) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 根据 名字 取得角色 名('tongxue', 'lover', 'shangwu', 'qinqi', null)
     */
    public static String getRole(String disName) {
        String role = null;
        try {
            // Arrays are tried in a fixed order and the first match wins, so a name matching both
            // the tongxue and lover arrays gets "tongxue"; no match leaves null.
            if (MyApplication.getApplication() != null && !StringUtils.isNull(disName)) {
                if (nameInRoleID(disName, R.array.tongxue)) {
                    role = "tongxue";
                } else if (nameInRoleID(disName, R.array.lover)) {
                    role = "lover";
                } else if (nameInRoleID(disName, R.array.shangwu)) {
                    role = "shangwu";
                } else if (nameInRoleID(disName, R.array.qinqi)) {
                    role = "qinqi";
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return role;
    }

    /**
     * 删除所有已放照片联系人的头像
     */
    public void delHasImgContactImg() {
        // Deletes each stored photo through ContactAPI but leaves both in-memory lists and the
        // contacts' websites as they are.
        if (hasImgContact != null) {
            int size = hasImgContact.size();
            for (int i = 0; i < size; i++) {
                Contact ct = hasImgContact.get(i);
                ContactAPI.getAPI().delContactImg(ct.getId());
            }
        }
    }

    /**
     * Debug routine: for each even index it builds a test URL from a head name and the role_lover
     * sign, times getImgBytesFromUrl against the "default" directory and logs the size. Nothing is
     * written to contacts.
     */
    public void printHasNotImg() {
        if (hasNotImgContact != null) {
            int size = hasNotImgContact.size();
            int count = 0;
            for (int i = 0; i < size; i++) {
                Contact ct = hasNotImgContact.get(i);
                // count becomes 1, 2, 3, 4 on indices 0, 2, 4, 6, so the names come out as
                // baiyangren_girl, chengshu_boy, chengshu_girl, baiyangren_boy, then repeat.
                if (i % 2 == 0) {
                    String photoName = "baiyangren_boy";
                    count++;
                    if (count % 4 == 0) {
                        photoName = "baiyangren_boy";
                    } else if (count % 4 == 1) {
                        photoName = "baiyangren_girl";
                    }

                    if (count % 4 == 2) {
                        photoName = "chengshu_boy";
                    }

                    if (count % 4 == 3) {
                        photoName = "chengshu_girl";
                    }

                    long start = System.currentTimeMillis();
                    String url = photoName + URLSPILT + "role_lover";
                    byte[] bts = getImgBytesFromUrl("default", url);
                    long end = System.currentTimeMillis();
                    if (bts == null) {
                        LogManager.d(TAG, " bts is null ");
                    } else {
                        LogManager.d(TAG, " bts is not null " + bts.length);
                    }
                    LogManager.d(TAG, " lend " + url + " setContactImg end - start: " + (end - start));
                }
                // Every contact's name is logged, odd indices included.
                LogManager.d(TAG, "not has img disname: " + ct.getDisplayName());
            }
        }
    }

    /**
     * 返回最后一个_以前的字符串
     */
    public static String beforeLast_str(String photoName) {
        // Example: "chengshu_boy" gives "chengshu" and "a_b_c" gives "a_b"; a name without an
        // underscore gives null, and a null name throws.
        String rslStr = null;
        int index = photoName.lastIndexOf("_");
        if (index != -1) {
            rslStr = photoName.substring(0, index);
        }

        return rslStr;
    }

    /**
     * 根据URL路径获取byte 图片为这种格式 headname@backName
     *
     * @param pluginDir
     * @param url       headname@backName
     * @return
     */
    public byte[] getImgBytesFromUrl(final String pluginDir, String url) {
        // For "chengshu_boy@role_lover", the head comes from pluginDir/chengshu_boy.jpg and the
        // sign from the drawable named role_lover. The result is null when no head image could be
        // read.
        byte[] res = null;
        String[] paths = url.split(URLSPILT);
        // A URL made only of separators, such as "@", splits to an empty array and gives null.
        if (paths != null && paths.length > 0) {
            String path = pluginDir + "/" + paths[0] + ".jpg";

            Bitmap bgBit = null;
            Bitmap foreBit = null;

            InputStream in = null;
            try {
                // 开启外部加载时从文件读取，否则从 assets 读取
                if (Constant.isLoadWebZip) {
                    in = FileUtils.getInputStreamFromFile(path);
                } else {
                    in = MyApplication.getApplication().getAssets().open(path);
                }
                // decodeStream returns null for unreadable data without throwing, so the fallback
                // below runs only on an IOException from opening the stream.
                bgBit = BitmapFactory.decodeStream(in);

            } catch (IOException e) {
                try {
                    // The fallback drops the part after the last underscore and always reads from
                    // assets, even when Constant.isLoadWebZip is set; for example, chengshu_boy
                    // falls back to pluginDir/chengshu.jpg.
                    path = pluginDir + "/" + ContactServer.beforeLast_str(paths[0]) + ".jpg";
                    in = MyApplication.getApplication().getAssets().open(path);
                    bgBit = BitmapFactory.decodeStream(in);
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            } finally {
                try {
                    // Only the stream held in in at this point is closed.
                    if (in != null) {
                        in.close();
                    }
                } catch (IOException e) {
                }
            }

            // A sign is looked up only when the URL has exactly two parts, and its name is
            // trimmed. A resource id of 0 means no drawable was found, and the head is then used
            // alone.
            if (paths.length == 2) {
                // 签名
                try {
                    if (!StringUtils.isNull(paths[1])) {
                        int resId = SkinResourceManager.getIdentifier2(MyApplication.getApplication(),
                                paths[1].trim(), "drawable");
                        if (resId != 0) {
                            foreBit = BitmapFactory.decodeResource(MyApplication.getApplication()
                                    .getResources(), resId);

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The merged or single bitmap is compressed at JPEG quality 100. The merged bitmap and
            // both sources are recycled afterwards, so none of them can be used once this method
            // returns.
            if (bgBit != null) {
                if (foreBit != null) {
                    Bitmap bit = MergeImg.mergeImg(bgBit, foreBit);
                    res = MergeImg.compressBitmap(bit, Bitmap.CompressFormat.JPEG, 100);
                    if (bit != null) {
                        bit.recycle();
                    }
                } else {
                    res = MergeImg.compressBitmap(bgBit, Bitmap.CompressFormat.JPEG, 100);
                }
            }

            if (bgBit != null) {
                bgBit.recycle();
            }

            if (foreBit != null) {
                foreBit.recycle();
            }

        }

        return res;
    }

    /**
     * 按当前插件重新生成本应用设置过的联系人头像（照片和签名）
     */
    public synchronized void syncPluginImgToDb(Handler hander) {
        // The loop walks a copy, so it runs over a fixed snapshot and size. A null hasImgContact
        // makes addAll throw, which lands in the catch and reports an error.
        List<Contact> hasImgContactTemp = new ArrayList<Contact>();
        try {
            // The plugin directory comes from the USEPLUGIN setting, defaulting to "default".
            String pluginDir = SetParamsManager.getStringParam(Constant.USEPLUGIN, "default", MyApplication.getApplication());
            hasImgContactTemp.addAll(hasImgContact);
            int size = hasImgContactTemp.size();
            // 同步已放照片的联系人
            for (int i = 0; i < size; i++) {
                Contact ctTemp = hasImgContactTemp.get(i);
                List<Website> webSiteList = ctTemp.getWebsites();
                if (webSiteList != null && !webSiteList.isEmpty()) {
                    Website webSite = webSiteList.get(0);
                    String url = webSite.getUrl();
                    if (!StringUtils.isNull(url)) {
                        // Only contacts whose first website carries one of the two prefixes are
                        // rebuilt; with the prefix stripped, the rest is the headName@signName
                        // part parsed by getImgBytesFromUrl. Contacts with other URLs or no URL
                        // are skipped and get no progress message.
                        int index = url.indexOf(Constant.PHOTOURL);
                        // 判断是否是本app设置的图片
                        if (index != -1) {
                            url = url.replace(Constant.PHOTOURL, "");
                            // 根据URL获取图片byte
                            byte[] bt = getImgBytesFromUrl(pluginDir, url);
                            // 提醒主页面设置成功
                            ctTemp.setPhoto(bt);
                            // Photo and sign names are cleared on the in-memory contact while its
                            // stored website stays, so the URL still names the images.
                            ctTemp.setPhotoName(null);
                            ctTemp.setSignName(null);
                            // Progress is sent before the database write with a 1-based position;
                            // for example, the third of ten contacts sends allCount 10 and curSize
                            // 3.
                            sendPhotoSyncUpdate(hander, ctTemp, 1, size, i + 1);
                            ContactAPI.getAPI().setContactImg(ctTemp.getId(), bt);
                        } else {
                            // 带官方地址前缀时，去掉前缀后同样按插件图片生成
                            int index1 = url.indexOf(Constant.PHOTOURL1);
                            if (index1 != -1) {
                                url = url.replace(Constant.PHOTOURL1, "");
                                // 根据URL获取图片byte
                                byte[] bt = getImgBytesFromUrl(pluginDir, url);
                                // 提醒主页面设置成功
                                ctTemp.setPhoto(bt);
                                ctTemp.setPhotoName(null);
                                ctTemp.setSignName(null);
                                sendPhotoSyncUpdate(hander, ctTemp, 1, size, i + 1);
                                ContactAPI.getAPI().setContactImg(ctTemp.getId(), bt);
                            }
                        }
                    }
                } else {
                    LogManager.d("simInfo1", "website is null " + ctTemp.getDisplayName());
                }

            }
            // The final message has a null contact and curSize equal to the total with what 1; the
            // error path uses what 2 and zero counts.
            sendPhotoSyncUpdate(hander, null, 1, size, size);
            LogManager.i("update", "setting success");
            sendPhotoSyncResult(ContactPhotoReceiver.PHOTO_SYNC_COMPLETE_ACTION);
        } catch (Exception e) {
            e.printStackTrace();
            sendPhotoSyncUpdate(hander, null, 2, 0, 0);
            sendPhotoSyncResult(ContactServer.PHOTO_SYNC_ERROR_ACTION);
        } finally {
            try {
                // Only the copy is cleared; the shared list is untouched.
                hasImgContactTemp.clear();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 返回 当前同步进度 (一共 多少个 第几个)
     *
     * @param hander
     * @param ct
     * @param what
     * @param allCount
     * @param curSize
     */
    private void sendPhotoSyncUpdate(Handler hander, Contact ct, int what, int allCount, int curSize) {
        // Message.obj is an Object[] of the contact (possibly null), the total count and the
        // current position. With a null handler nothing is sent and the work still runs.
        if (hander != null) {
            Message msg = hander.obtainMessage();
            msg.what = what;
            msg.obj = new Object[]{ct, allCount, curSize};

            hander.sendMessage(msg);
        }
    }

    private void sendPhotoSyncResult(String resultAction) {
        // Sent through the application context, so no caller Context is needed.
        Intent it = new Intent();
        it.setAction(resultAction);
        MyApplication.getApplication().sendBroadcast(it);
    }

    /**
     * 给联系人设置头像和签名
     *
     * @return 写入成功时的网站地址，失败时为 null
     */
    @SuppressWarnings("null")
    private String setContactImg(String contractId, String pluginDir, String photoName, String signName) {
        // The photo name is appended as given, with no ".jpg" added, unlike getImgBytesFromUrl.
        String path = pluginDir + "/" + photoName;
        LogManager.d(TAG, "setContactImg path: " + path);
        Bitmap bitmap = MergeImg.getPluginBitmapByPath(path);
        BitmapDrawable signBit = null;
        // 有签名
        if (!StringUtils.isNull(signName)) {
            // The skin drawable is cast to BitmapDrawable, so the named sign resource has to be a
            // bitmap.
            signBit = (BitmapDrawable) SkinResourceManager.getDrawable(MyApplication.getApplication(), signName);
        } else {
            signName = " ";// 去除签名 url 以@分割，后面为null, split不会往数组插入
        }

        Bitmap result = null;
        // 合成照片
        if (bitmap != null) {
            // 有签名
            if (signBit != null) {
                result = MergeImg.mergeImg(bitmap, signBit.getBitmap());
            }// 无签名
            else {
                // Without a sign the head bitmap is written unchanged.
                result = bitmap;
            }

        }

        // 写入联系人图像和签名
        if (result != null) {
            byte[] photoBytes = MergeImg.compressBitmap(result, Bitmap.CompressFormat.JPEG, 100);
            if (photoBytes != null) {
                // Example: head "chengshu_boy" with no sign gives Constant.PHOTOURL +
                // "chengshu_boy@ ". This URL is stored with the photo and returned only when
                // ContactAPI reports a successful write.
                path = Constant.PHOTOURL + photoName + URLSPILT + signName;
                if (ContactAPI.getAPI().setContactImg(contractId, photoBytes, path, Constant.PHOTOTYPE)) {
                    return path;
                } else {
                    LogManager.d(TAG, "setContactImg set to db is null");
                }
            } else {
                LogManager.d(TAG, "setContactImg photoBytes is null");
            }
        } else {
            LogManager.d(TAG, "setContactImg: result is null");
        }

        return null;
    }

    /**
     * 设置联系人图像
     */
    public boolean setContactImg(Contact bean, String pluginDir) {
        // Passes syncHasImg as true, so the in-memory lists are updated.
        return setContactImg(bean, pluginDir, true);
    }

    /**
     * 设置联系人图像
     */
    public boolean setContactImg(Contact bean, String pluginDir, boolean syncHasImg) {
        // Succeeds only when the private overload returns a non-empty URL; that URL then replaces
        // the contact's websites, and PHOTO_SET_SUCCESS is broadcast whether or not the lists are
        // synced.
        String webSite = getInstance().setContactImg(bean.getId(), pluginDir, bean.getPhotoName(), bean.getSignName());
        LogManager.d(TAG, "setContactImg: " + webSite);
        if (!StringUtils.isNull(webSite)) {
            addWebSiteToContact(bean, webSite);
            // 信息同步添加到 内存Contact数据源中... 统计联系人图像时，从这两个源中读取
            if (syncHasImg) {
                // remove and contains use Contact.equals, and both lists have to exist here; the
                // bean ends up once, at the end of hasImgContact, even if it was already in it.
                hasNotImgContact.remove(bean);
                if (hasImgContact.contains(bean)) {
                    hasImgContact.remove(bean);
                } // 放置到最后一位，方便删除和添加列表元素
                hasImgContact.add(bean);
            }

            sendPhotoSetSuccess(bean.getId());
            return true;
        }

        return false;
    }

    /**
     * 向联系的 网站中 添加图片信息 （用两边赋值）
     */
    public static void addWebSiteToContact(Contact bean, String webSite) {
        // The new URL becomes the contact's only website, at index 0, which is the one
        // initThirdContact and syncPluginImgToDb read. An existing list is cleared and reused
        // rather than replaced.
        List<Website> webs = bean.getWebsites();
        if (webs == null) {
            webs = new ArrayList<Website>();
            bean.setWebsites(webs);
        } else {
            webs.clear();
        }

        Website site = new Website();
        site.setUrl(webSite);
        webs.add(site);
    }

    private void sendPhotoSetSuccess(String contactId) {
        Intent it = new Intent();
        it.setAction(PHOTO_SET_SUCCESS);
        it.putExtra("contactId", contactId);
        MyApplication.getApplication().sendBroadcast(it);
    }

    /**
     * 从URL中解析出图片名和头像名
     */
    public static String[] getPhotoNameByUrl(String webSite) {
        // PHOTOURL is checked before PHOTOURL1, and replace strips every occurrence of the prefix
        // found. Example: PHOTOURL + "chengshu_boy@role_lover" gives {"chengshu_boy",
        // "role_lover"}; an empty URL or one with neither prefix gives null.
        String[] photos = null;

        if (!StringUtils.isNull(webSite)) {
            int index = webSite.indexOf(Constant.PHOTOURL);
            if (index != -1) {
                webSite = webSite.replace(Constant.PHOTOURL, "");
                photos = webSite.split(URLSPILT);
            } else if (webSite.indexOf(Constant.PHOTOURL1) != -1) {
                webSite = webSite.replace(Constant.PHOTOURL1, "");
                photos = webSite.split(URLSPILT);
            }
        }

        return photos;
    }

    /**
     * 清除所有照片，添加到未设置 联系人列表的末尾
     */
    public void clearImages(Context context) {
        // Deletes every stored photo, then moves all contacts to the end of hasNotImgContact and
        // empties hasImgContact, leaving thirdImgContact as it is. With a null hasImgContact
        // nothing happens and no broadcast is sent.
        if (hasImgContact != null) {
            int size = hasImgContact.size();
            for (int i = 0; i < size; i++) {
                Contact ct = hasImgContact.get(i);
                ContactAPI.getAPI().delContactImg(ct.getId());
            }

            // hasNotImgContact has to be non-null here to take the moved contacts.
            hasNotImgContact.addAll(hasImgContact);
            hasImgContact.clear();

            BroadcastClear(context);
        }

    }

    /**
     * 同步清除所有手机联系人头像
     */
    public synchronized void syncClearImages(Context context, Handler hander) {
        // Works like clearImages but reports each contact to the handler before deleting it, with
        // what 1 and a 1-based position; no final message is sent.
        if (hasImgContact != null) {
            int size = hasImgContact.size();
            for (int i = 0; i < size; i++) {
                Contact ct = hasImgContact.get(i);
                sendPhotoSyncUpdate(hander, ct, 1, size, i + 1);
                ContactAPI.getAPI().delContactImg(ct.getId());
            }

            // As in clearImages, hasNotImgContact has to exist to receive the moved contacts.
            hasNotImgContact.addAll(hasImgContact);
            hasImgContact.clear();

            BroadcastClear(context);
        }

    }
}
