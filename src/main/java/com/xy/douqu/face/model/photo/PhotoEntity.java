/*
 * Mutable holder for one photo: its file name, the name shown on screen, a short sex code and the
 * decoded BitmapDrawable. The constructor fills all four fields, and each one can be replaced
 * later through its setter.
 */
package com.xy.douqu.face.model.photo;

import android.graphics.drawable.BitmapDrawable;

/**
 * 实体对象的类
 */
public class PhotoEntity {
    /** 性别 */
    private short sex;
    /** 照片文件的名字 */
    private String photoName;
    /** 在界面展示的名字*/
    private String showName;
    /** 照片 */
    private BitmapDrawable photoDrawable;

    /**
     * 构造函数
     */
    public PhotoEntity(short sex, String photoName, String showName,BitmapDrawable photoDrawable) {
        // Explicit call to the Object constructor; it adds no behaviour of its own.
        super();
        this.sex = sex;
        this.photoName = photoName;
        this.showName = showName;
        this.photoDrawable = photoDrawable;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }



    public String getPhotoName() {
        return photoName;
    }

    public void setPhotoName(String photoName) {
        this.photoName = photoName;
    }

    public short getSex() {
        return sex;
    }

    public void setSex(short sex) {
        this.sex = sex;
    }

    /**
     * Returns the stored drawable reference, so every caller shares the same drawable object.
     */
    public BitmapDrawable getPhotoDrawable() {
        return photoDrawable;
    }

    public void setPhotoDrawable(BitmapDrawable photoDrawable) {
        this.photoDrawable = photoDrawable;
    }
}
