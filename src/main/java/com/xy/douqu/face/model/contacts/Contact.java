/*
 * Serializable, cloneable contact record with an id, a name, phones, notes, websites, names, an
 * organization, a photo and call data. equals and hashCode depend only on id, and a contact whose
 * id StringUtils.isNull rejects equals nothing, not even itself. init marks the phones to show
 * their location and operator only when each non-null phone has a distinct location+operator
 * string with a non-empty location. toString writes the fields to the log through LogManager and
 * returns Object's default string. clone is shallow, so a copy shares its lists and photo bytes
 * with the original.
 */
package com.xy.douqu.face.model.contacts;

import com.xy.douqu.face.log.LogManager;
import com.xy.douqu.face.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 系统集合 Contact:该Contact实体类，封装了系统联系人信息表的所有字段项
 * 
 */
public class Contact implements Serializable, Cloneable {
    /**
     * Log tag used by toString.
     */
    public static final String tag = "Contact";
    /** id */
    private String id;
    /** 排序优先级 */
    private short sortPriority = 10;
    /** 显示名字*/
    private String displayName;
    /** 电话 */
    private List<Phone> phone;
    /** 笔记 */
    private List<String> notes;
    /** 联系人来源 */
    private String accountName;

    /** 头像byte[] */
    private byte[] photo;
    /** 头像名称 */
    private String photoName;
    /** 签名*/
    private String signName;
    /**
     * Holds -1 until setSex assigns a value.
     */
    private short sex=-1;
    /** 网站 */
    private List<Website> websites;
    /** 别名 */
    private List<NickName> nickNames;
    /** 结构名 */
    private List<StructName> structNames;
    /** 组织 */
    private Organization organization;
    private int starred;
	private long callDate;


    public int getStarred() {
		return starred;
	}

	public void setStarred(int starred) {
		this.starred = starred;
	}

	public String getPhotoName() {
        return photoName;
    }

    public void setPhotoName(String photoName) {
        this.photoName = photoName;
    }

    public String getSignName() {
        return signName;
    }

    public void setSignName(String signName) {
        this.signName = signName;
    }

    public short getSex() {
        return sex;
    }

    public void setSex(short sex) {
        this.sex = sex;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public long getCallDate() {
		return callDate;
	}

	public void setCallDate(long callDate) {
		this.callDate = callDate;
	}

	public short getSortPriority() {
        return sortPriority;
    }

    public void setSortPriority(short sortPriority) {
        this.sortPriority = sortPriority;
    }
    public List<NickName> getNickNames() {
        return nickNames;
    }

    public void setNickNames(List<NickName> nickNames) {
        this.nickNames = nickNames;
    }

    public List<StructName> getStructNames() {
        return structNames;
    }

    public void setStructNames(List<StructName> structNames) {
        this.structNames = structNames;
    }

    public List<Website> getWebsites() {
        return websites;
    }

    public void setWebsites(List<Website> websites) {
        this.websites = websites;
    }
   
    /**
     * Becomes true on the first getPhoto call and stays true unless setIsloadPhoto resets it.
     */
    boolean isloadPhoto=false; 
    public boolean isIsloadPhoto() {
        return isloadPhoto;
    }

    public void setIsloadPhoto(boolean isloadPhoto) {
        this.isloadPhoto = isloadPhoto;
    }

    public byte[] getPhoto() {
        // The first call only sets the flag; every call returns whatever setPhoto last stored, or
        // null.
        if (!isloadPhoto) {
            isloadPhoto=true;
            if (id!=null && id.length()>0 && photo ==null) {
            }
        }
      
        return photo;
    }
    
    public void setPhoto(byte[] photo) {
        this.photo = photo;
    }

    public Organization getOrganization() {
        return organization;
    }

    /**
     * Returns the same Organization reference as getOrganization.
     */
    public Organization getOrganizationTwo() {
        return organization;
    }

    public void setOrganization(Organization organization) {
        this.organization = organization;
    }

    public List<String> getNotes() {
        return notes;
    }

    public void setNotes(List<String> notes) {
        this.notes = notes;
    }

    /**
     * notes must already be set to a non-null list, or this throws NullPointerException.
     */
    public void addNote(String note) {
        notes.add(note);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String dName) {
        this.displayName = dName;
    }

    public List<Phone> getPhone() {
        return phone;
    }

    public void setPhone(List<Phone> phone) {
        this.phone = phone;
    }

    /**
     * The phone list must already be set, for example through setPhone, or this throws
     * NullPointerException.
     */
    public void addPhone(Phone phone) {
        this.phone.add(phone);
    }

    @Override
    public String toString() {
        LogManager.i(tag, "\nid: " + id);
        LogManager.i(tag, "displayName: " + displayName);
        if (phone != null) {
            int size = phone.size();
            for (int i = 0; i < size; i++) {
                LogManager.i(tag, "phone: " + (i+1) + " : " + phone.get(i).toString());
            }
        }
        if (notes != null) {
            int size = notes.size();
            for (int i = 0; i < size; i++) {
                LogManager.i(tag, "notes: " + (i+1) + " : " + notes.get(i));
            }
        }
        if (websites != null) {
        	   int size = websites.size();
               for (int i = 0; i < size; i++) {
            	   LogManager.i(tag, " websites: " + (i+1) + " : " + websites.get(i).toString());
               }
        }
        if (organization != null) {
            LogManager.i(tag, " organization: " + organization.toString());
        }
        // The field values go only to the log; the returned string is Object's default
        // class-and-hash form.
        return super.toString();
    }

    @Override
    public Contact clone() {
        Contact copy = null;
        try {
            // Object.clone copies field references only, so phone, notes, websites and photo stay
            // shared with the original.
            copy = (Contact) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return copy;
    }

    /**
     * Runs init on this contact's own phone list.
     */
    public void initOtherData() {
        init(phone);
    }

    /**
     * 初始化联系人号码的归属地和运营商信息
     * 
     * @param phone
     */
    public void init(final List<Phone> phone) {
        if (phone != null) {
            try {
                int size = phone.size();
                // Lists with zero or one phone are left unchanged, so none of their show flags is
                // set here.
                if (size > 1) {
                    String opertor = "";
                    String location = "";
                    String endString = "";
                    ArrayList<String> locationlist = new ArrayList<String>();
                    HashMap<String, String> locationMap = new HashMap<String, String>();
                    for (int i = 0; i < size; i++) {
                        Phone tempPhone = phone.get(i);
                        if (tempPhone != null) {
                            // Called before the operator and location getters are read.
                            tempPhone.init();
                            opertor = tempPhone.getOperator();
                            location = tempPhone.getLocation();
                            // Joins location and operator into one key; for example, locations L1
                            // and L2 with operator Op give L1Op and L2Op.
                            endString = location + opertor;
                            locationlist.add(endString);
                            // Keys with an empty location go into the list but not the map, so a
                            // single phone without a location makes the sizes differ and blocks
                            // every flag.
                            if (!StringUtils.isNull(location)) {
                                locationMap.put(endString, endString);
                            }
                        }

                    }
                    // 各号码归属地和运营商均不相同时才显示
                    int size2 = locationMap.size();
                    int sizelocation = locationlist.size();
                    // Sizes match only if all keys are distinct and have a location. L1Op and L2Op
                    // give 2 and 2, so both phones are shown; L1Op twice gives a map of 1 against
                    // a list of 2, so neither is.
                    if (size2 == sizelocation) {
                        for (int i = 0; i < sizelocation; i++) {
                            phone.get(i).setShow(true);
                        }
                    }
                    locationlist.clear();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    @Override
    public boolean equals(Object o) {
        if (o instanceof Contact) {
            Contact other = (Contact) o;
            // The id is checked on both sides first, so contacts without ids are never equal, even
            // to themselves.
            if (StringUtils.isNull(other.getId()) || StringUtils.isNull(this.id)) {
                return false;
            }else{
               return other.getId().equals(this.id);
            } 
           
        }
        return false;
    }

    /** Same id, same hash, as equals needs. */
    @Override
    public int hashCode() {
        // A null id hashes to 0.
        return id == null ? 0 : id.hashCode();
    }
}
