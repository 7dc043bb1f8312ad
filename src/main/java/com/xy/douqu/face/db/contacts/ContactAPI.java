/*
 * Abstract contact-access API whose one shared instance getAPI creates lazily by reflection,
 * loading the class named ContactAPISdk and checking that it subclasses ContactAPI. Callers give
 * it a ContentResolver through setCr and then use the abstract query, photo and call-count
 * methods.
 */
package com.xy.douqu.face.db.contacts;

import android.content.ContentResolver;
import android.os.Build;

import com.xy.douqu.face.XyCallBack;
import com.xy.douqu.face.log.LogManager;

public abstract class ContactAPI {
    private static ContactAPI api;

    public static ContactAPI getAPI() {
        // The instance is created only while api is still null and is then cached, so later calls
        // return the same object.
        if (api == null) {
            // The parsed SDK level is only logged, and the class loaded does not depend on it.
            int sdk = Integer.parseInt(Build.VERSION.SDK);
            LogManager.i("test","sdk: "+sdk);
                try {
                    Class<? extends ContactAPI> realClass = Class.forName("com.xy.douqu.face.db.contacts.ContactAPISdk").asSubclass(
                            ContactAPI.class);
                    api = realClass.newInstance();
                } catch (Exception e) {
                    // Any reflection failure, such as a missing class, a class that is not a
                    // subclass, or no usable no-argument constructor, becomes an
                    // IllegalStateException, so getAPI never returns null.
                    throw new IllegalStateException(e);
                }
        }
        return api;
    }
    
    public abstract void setCr(ContentResolver cr);
    public abstract ContentResolver getCr();
    
    public abstract void queryAllContact(XyCallBack xyCallBack);
    public abstract boolean setContactImg(String id, byte[] avatorByte);
    public abstract void queryContact(XyCallBack xyCallBack);
    public abstract boolean delContactImg(String id);
    public abstract int getContactTongHuaCount(String id);
    public abstract boolean setContactImg(String id, byte[] photo,
            String website, int websiteType);
}
