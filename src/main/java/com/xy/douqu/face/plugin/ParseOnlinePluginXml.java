/*
 * Turns an online plugin list in XML into PluginBeanOnLine objects and handles the files and
 * database rows tied to each plugin. Parsed beans carry a resPath, which names the plugin's folder
 * under Constant.FILE_PATH, or under Constant.SDCARD_PATH when that is set.
 * checkAndDownSimpleImage downloads a missing or unreadable preview image into that folder on a
 * pool thread. insertOrUpdateDB stores a bean's download state in the tb_online_zip_config table,
 * keyed by name. The two query methods read single flags back from that table.
 */
package com.xy.douqu.face.plugin;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.xy.douqu.face.Constant;
import com.xy.douqu.face.XyCallBack;
import com.xy.douqu.face.db.DBManager;
import com.xy.douqu.face.db.XyCursor;
import com.xy.douqu.face.log.LogManager;
import com.xy.douqu.face.util.FileUtils;
import com.xy.douqu.face.util.StringUtils;
import com.xy.douqu.face.util.ThreadPoolUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class ParseOnlinePluginXml {

    /**
     * Finds plugin elements at any depth and reads their name, simpleImg, zipDownloadUrl and
     * resPath children, ignoring other child tags. Each bean is added to the list before its
     * fields are filled. If parsing fails partway, the beans built so far are still returned, and
     * some of them may be only partly filled. Here the text comes from the DOM's own
     * getTextContent, which joins all descendant text, and not from the helper below.
     */
    public static List<PluginBean> parseOnlinexml(InputStream is) {
        List<PluginBean> mList = new ArrayList<PluginBean>();
        try {
            Document doc = getDocument(is);
            NodeList ndList = doc.getElementsByTagName("plugin");
            for (int i = 0; i < ndList.getLength(); i++) {

                Node node = ndList.item(i);
                String nodeNmae = node.getNodeName();
                if (isNeedTagName(nodeNmae)) {
                    NodeList childNodes = node.getChildNodes();

                    PluginBeanOnLine pluginBean = new PluginBeanOnLine();

                    pluginBean.setLocalBean(false);
                    mList.add(pluginBean);
                    for (int j = 0; j < childNodes.getLength(); j++) {

                        Node nodePluginChild = childNodes.item(j);
                        String nodeChildNmae = nodePluginChild.getNodeName();
                        if (isNeedTagName(nodeChildNmae)) {
                            // Matching ignores case, so <NAME> and <name> both set the name.
                            if ("name".equalsIgnoreCase(nodeChildNmae)) {
                                pluginBean.setName(nodePluginChild.getTextContent());
                            } else if ("simpleImg".equalsIgnoreCase(nodeChildNmae)) {
                                pluginBean.setSimpleImg(nodePluginChild.getTextContent());
                            } else if ("zipDownloadUrl".equalsIgnoreCase(nodeChildNmae)) {
                                pluginBean.setZipDownloadUrl(nodePluginChild.getTextContent());
                            } else if ("resPath".equalsIgnoreCase(nodeChildNmae)) {
                                pluginBean.setResPath(nodePluginChild.getTextContent());
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mList;
    }

    /**
     * The DOM names text nodes "#text" and comment nodes "#comment". Filtering them keeps
     * whitespace between tags and comments from being read as tags. Other node types, such as
     * "#cdata-section", still pass.
     */
    public static boolean isNeedTagName(String tag) {
        if ("#text".equalsIgnoreCase(tag) || "#comment".equalsIgnoreCase(tag)) {
            return false;
        }
        return true;
    }

    public static Document getDocument(InputStream is) throws Exception {

        DocumentBuilderFactory dbfactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder db = dbfactory.newDocumentBuilder();
        // external entities resolve to empty input
        db.setEntityResolver(new EntityResolver() {
            @Override
            public InputSource resolveEntity(String publicId, String systemId) {
                return new InputSource(new StringReader(""));
            }
        });
        // Throws on malformed XML; the callers catch the exception and print it.
        return db.parse(is);
    }

    /**
     * Returns the value of the first child only. For example, <name>Foo</name> gives "Foo", but an
     * element whose first child is another element gives null. A null node, or a node with no
     * children, gives "".
     */
    public static String getTextContent(Node node) {

        if (node != null) {
            Node noteChild = node.getFirstChild();
            if (noteChild != null) {
                return noteChild.getNodeValue();
            }
        }
        return "";
    }

    /**
     * 检查并且下载预览图片
     *
     * @param bean
     * @param callBack
     */
    public static void checkAndDownSimpleImage(final PluginBeanOnLine bean, final XyCallBack callBack) {
        // Takes the text after the last '/' as the file name, so "a/b/c.png" gives "c.png", and a
        // URL with no slash is used whole. Nothing happens, and the callback is not called, when
        // the URL is null or empty or when the saved file already decodes as an image. After a
        // successful download the callback receives 1 on the pool thread, not the main thread.
        final String url = bean.getSimpleImg();
        if (!StringUtils.isNull(url)) {
            final String  filename = url.substring(url.lastIndexOf('/') + 1);

            // A resPath or file name containing ".." that resolves outside FILE_PATH makes the
            // method return here, with no folder created and no download.
            if (!isInsideFolder(Constant.FILE_PATH,
                    Constant.FILE_PATH + bean.getResPath() + File.separator + filename)) {
                return;
            }
            File filePath = new File(Constant.FILE_PATH + bean.getResPath());
            if (!filePath.exists()) {
                // mkdir creates only the last directory, so the parent must already exist.
                filePath.mkdir();
            }
            String path = Constant.FILE_PATH + bean.getResPath() + File.separator + filename;
            final File file = new File(path);
            // Used only to test the saved file: decodeFile returns null when the file is missing
            // or cannot be decoded, and either case triggers a fresh download.
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            if (!file.exists() || bitmap == null) {
                ThreadPoolUtil.executeRunnable(new Runnable() {

                    @Override
                    public void run() {

                        String savePath = Constant.FILE_PATH + bean.getResPath() + File.separator;
                        Log.i("face", "savePath:" + savePath);
                        if (FileUtils.downFile(url, savePath, filename) == -1) {
                            // On a -1 result any partly written file is removed, so the next call
                            // tries the download again.
                            file.delete();
                        }
                        else{
                            callBack.execute(1);
                        }
                    }
                });
            }
        }
    }

    /**
     * Compares canonical paths, so ".." and symbolic links are resolved first. The separator is
     * appended so that base "/x/files" does not accept "/x/files2/a". An empty base means the
     * working directory, and any IOException counts as outside.
     */
    private static boolean isInsideFolder(String base, String path) {
        try {
            String basePath = new File(StringUtils.isNull(base) ? "." : base).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Builds the same path the download above saves to, but without the folder check. It returns
     * "" when there is no image URL.
     */
    public static String getSimleImageFileName(PluginBean bean) {

        String url = bean.getSimpleImg();
        String filename = "";
        if (!StringUtils.isNull(url)) {
            filename = url.substring(url.lastIndexOf('/') + 1);
            filename = Constant.FILE_PATH + bean.getResPath() + File.separator + filename;
        }

        return filename;
    }

    /**
     * Prefers SDCARD_PATH over FILE_PATH whenever SDCARD_PATH is set, and appends "temp" with no
     * separator added.
     */
    public static String getTempZipFolder() {
        String folder = Constant.FILE_PATH + "temp";
        if (!StringUtils.isNull(Constant.SDCARD_PATH)) {
            folder = Constant.SDCARD_PATH + "temp";
        }
        return folder;
    }

    /**
     * Same base choice as getTempZipFolder, giving base + resPath followed by a separator;
     * getFloder below gives the same path without the trailing separator.
     */
    public static String getFloderDir(PluginBeanOnLine bean) {
        String folder = Constant.FILE_PATH;
        if (!StringUtils.isNull(Constant.SDCARD_PATH)) {
            folder = Constant.SDCARD_PATH;
        }
        folder = folder + bean.getResPath() + File.separator;
        return folder;
    }

    public static String getFloder(PluginBeanOnLine bean) {
        String folder = Constant.FILE_PATH;
        if (!StringUtils.isNull(Constant.SDCARD_PATH)) {
            folder = Constant.SDCARD_PATH;
        }
        folder = folder + bean.getResPath();
        return folder;
    }

    /**
     * For example, resPath "abc" gives "abc.zip"; a null resPath gives "null.zip" through string
     * concatenation.
     */
    public static String getFileName(PluginBeanOnLine bean) {
        String fileName = bean.getResPath();
        fileName = fileName + ".zip";
        return fileName;
    }

    /**
     * Upsert keyed by name: if any row already has this name, every such row is updated; otherwise
     * a new row is inserted. "" + name turns a null name into the text "null". Errors are printed
     * and swallowed, and the cursor is always closed in finally.
     */
    public static void insertOrUpdateDB(PluginBeanOnLine bean) {
        String name = bean.getName();
        String respath = bean.getResPath();
        boolean isStartDownload = bean.isStartDownLoad();
        boolean isDowanloadFinish = bean.isDowanLoadFinish();
        ContentValues values = new ContentValues();
        values.put(PluginBeanOnLine.NAME, name);
        values.put(PluginBeanOnLine.RESPATH, respath);
        values.put(PluginBeanOnLine.ISSTART, isStartDownload);
        values.put(PluginBeanOnLine.FINISHDOWNLOAD, isDowanloadFinish);
        boolean isExist = false;
        XyCursor cur = null;
        try {
            cur = DBManager.query(PluginBeanOnLine.TABLE_NAME, new String[] { PluginBeanOnLine.NAME }, "name = ? ",
                    new String[] { "" + name });
            if (cur != null) {
                if (cur.moveToNext()) {
                    isExist = true;
                }
            }
            if (isExist) {
                LogManager.i("db_lml", "update");
                LogManager.i("db_lml", "isDownLoadFinish" + isDowanloadFinish);
                DBManager.update(PluginBeanOnLine.TABLE_NAME, values, "name = ? ", new String[] { "" + name });
            } else {
                LogManager.i("db_lml", "insert");
                DBManager.insert(PluginBeanOnLine.TABLE_NAME, null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            try{
                if(cur != null){
                    cur.close();
                }
            }catch(Exception e2){
                e2.printStackTrace();
            }
        }

    }

    /**
     * Returns the ISSTART value of the last matching row. It returns 0 when no row matches or the
     * query fails.
     */
    public static int queryIsStartDownload(String name) {
        XyCursor cur = null;
        int isStartDownload = 0;
        try {
            cur = DBManager.query( PluginBeanOnLine.TABLE_NAME,
                    new String[] { PluginBeanOnLine.ISSTART },
                    "name = ? ", new String[] { "" + name });
            if (cur != null) {
                int index = cur.getColumnIndex(PluginBeanOnLine.ISSTART);
                while (cur.moveToNext()) {
                    isStartDownload = cur.getInt(index);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            if(cur != null){
                cur.close();
            }
        }
        return isStartDownload;

    }

    /**
     * Same pattern as queryIsStartDownload, reading the FINISHDOWNLOAD column instead.
     */
    public static int queryIsFinishDownload(String name) {
        XyCursor cur = null;
        int isFinishDownload = 0;
        try {
            cur = DBManager.query(PluginBeanOnLine.TABLE_NAME,
                    new String[] { PluginBeanOnLine.FINISHDOWNLOAD },
                    "name = ? ", new String[] { "" + name });
            if (cur != null) {
                int index = cur.getColumnIndex(PluginBeanOnLine.FINISHDOWNLOAD);
                while (cur.moveToNext()) {
                    isFinishDownload = cur.getInt(index);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            if(cur != null){
                cur.close();
            }
        }
        return isFinishDownload;
    }


}
