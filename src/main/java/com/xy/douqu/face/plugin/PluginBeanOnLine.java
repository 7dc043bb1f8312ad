/*
 * Plugin bean for the online list that also carries download state and the database schema used to
 * store it. The overridden name, resPath and simpleImg accessors read and write this class's own
 * fields. The column constants are the keys used by ParseOnlinePluginXml when it reads and writes
 * rows.
 */
package com.xy.douqu.face.plugin;

public class PluginBeanOnLine extends PluginBean {
    private String  name;
    private String  resPath;
    private String simpleImg;
    private String zipDownloadUrl;
    /**
     * Starts as the "not downloaded" text and is kept in step by setStartDownLoad.
     */
    private String downloadDes = "未下载";
    private boolean isStartDownLoad = false;
    private boolean isDowanLoadFinish = false;

    public static final String TABLE_NAME = "tb_online_zip_config";
    public static final String ID = "id";
    public static final String NAME = "name";
    public static final String	RESPATH = "resPath";
    public static final String	SIMPLEIMG = "simpleImg";
    public static final String	URL = "zipDownloadUrl";
    public static final String	ISSTART = "isStartDownLoad";
    public static final String	FINISHDOWNLOAD = "isDowanLoadFinish";
    public static final String	DOWNLOADDES = "downloadDes";

    /**
     * id is the INTEGER PRIMARY KEY row id. name has no UNIQUE constraint, so insertOrUpdateDB
     * must query first to avoid duplicate rows.
     */
    public static final String CREATE_TABLE = "create table  if not exists " + TABLE_NAME + " ("
            + ID + " INTEGER PRIMARY KEY," + NAME + " TEXT,"
            + RESPATH + " TEXT," + SIMPLEIMG + " TEXT,"
            + URL + " TEXT," + ISSTART
            + " INTEGER," + FINISHDOWNLOAD + " INTEGER," + DOWNLOADDES + " TEXT)";

    public static final String DROP_TABLE = " DROP TABLE IF EXISTS " + TABLE_NAME;

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getResPath() {
        return resPath;
    }

    @Override
    public void setResPath(String resPath) {
        this.resPath = resPath;
    }

    @Override
    public String getSimpleImg() {
        return simpleImg;
    }

    @Override
    public void setSimpleImg(String simpleImg) {
        this.simpleImg = simpleImg;
    }

    public String getZipDownloadUrl() {
        return zipDownloadUrl;
    }

    public void setZipDownloadUrl(String zipDownloadUrl) {
        this.zipDownloadUrl = zipDownloadUrl;
    }

    /**
     * Lists only the four descriptive fields; the download flags and downloadDes are left out.
     */
    @Override
    public String toString(){
       String string = "name:" + name;
       string += "\nsimpleImg:" + simpleImg;
       string += "\nzipDownloadUrl:" + zipDownloadUrl;
       string += "\nresPath:" + resPath;
        return "" + string;
    }

    public boolean isStartDownLoad() {
        return isStartDownLoad;
    }

    /**
     * Also rewrites downloadDes: true gives the "downloading" text and false the "not downloaded"
     * text. setDowanLoadFinish does not touch downloadDes, so any finished text has to be set
     * separately.
     */
    public void setStartDownLoad(boolean isStartDownLoad) {
        this.isStartDownLoad = isStartDownLoad;
        if(isStartDownLoad){
            setDownloadDes("下载中...");
        }else{
            setDownloadDes("未下载");
        }
    }

    public String getDownloadDes() {
        return downloadDes;
    }

    public void setDownloadDes(String downloadDes) {
        this.downloadDes = downloadDes;
    }

    public boolean isDowanLoadFinish() {
        return isDowanLoadFinish;
    }

    public void setDowanLoadFinish(boolean isDowanLoadFinish) {
        this.isDowanLoadFinish = isDowanLoadFinish;
    }


}
