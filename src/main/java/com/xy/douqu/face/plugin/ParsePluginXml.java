/*
 * Reads a local plugin configuration in XML. getPluginList builds PluginBean objects from plugin
 * elements that are direct children of the root, taking name, simpleImg and resPath. getItemMap
 * reads the root's item elements, each holding text such as "key=5", into a map from key to count.
 * Both return null when the document cannot be parsed, and an empty result when nothing matches.
 * Only getItemMap closes the stream it is given.
 */
package com.xy.douqu.face.plugin;

import com.xy.douqu.face.util.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class ParsePluginXml  {



    /**
     * The list is created only after a successful parse, so a parse failure returns null rather
     * than an empty list. Plugin elements nested deeper than the root's children are not seen.
     */
    public static List<PluginBean> getPluginList(InputStream is) {
        List<PluginBean> mList = null;
        try {

            Document doc = getDocument(is);
            Element root = doc.getDocumentElement();
            NodeList ndList = root.getChildNodes();
            if (ndList != null) {
                mList = new ArrayList<PluginBean>();
                int nodeCount = ndList.getLength();
                Node node;

                String nodeNmae;

                for (int iteam = 0; iteam < nodeCount; iteam++) {

                    node = ndList.item(iteam);
                    nodeNmae = node.getNodeName();

                    if (!StringUtils.isNull(nodeNmae) && isNeedTagName(nodeNmae)) {
                        if ("plugin".equalsIgnoreCase(nodeNmae)) {
                            PluginBean bean = new PluginBean();

                            mList.add(bean);

                            NodeList childList = node.getChildNodes();

                            int itemlistLength = childList.getLength();

                            for (int j = 0; j < itemlistLength; j++) {
                                // Reusing node is harmless because the outer loop reloads it
                                // from ndList on each pass.
                                node = childList.item(j);
                                nodeNmae = node.getNodeName();

                                if (!StringUtils.isNull(nodeNmae) && isNeedTagName(nodeNmae)) {

                                    // Text is taken from the first child only, so surrounding
                                    // whitespace inside the tag stays in the value.
                                    if ("name".equalsIgnoreCase(nodeNmae)) {
                                        bean.setName(getTextContent(node));
                                    } else if ("simpleImg".equalsIgnoreCase(nodeNmae)) {
                                        bean.setSimpleImg(getTextContent(node));
                                    } else if ("resPath".equalsIgnoreCase(nodeNmae)) {
                                        bean.setResPath(getTextContent(node));
                                    }

                                }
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
     * Closes the stream in finally whether or not parsing succeeds, so the caller must not reuse
     * it.
     */
    public static HashMap<String,Integer> getItemMap(InputStream is) {

        HashMap<String,Integer> itemMap = null;
        try{
            Document doc = getDocument(is);
            Element root = doc.getDocumentElement();
            NodeList ndList = root.getChildNodes();
            if (ndList != null) {
                itemMap = new HashMap<String,Integer>();
                int nodeCount = ndList.getLength();
                Node node;

                String nodeNmae;

                for (int iteam = 0; iteam < nodeCount; iteam++) {

                    node = ndList.item(iteam);
                    nodeNmae = node.getNodeName();

                    if (!StringUtils.isNull(nodeNmae) && isNeedTagName(nodeNmae)) {
                        if ("item".equalsIgnoreCase(nodeNmae)) {
                            addItem(itemMap, getTextContent(node));
                        }
                    }
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }finally{

            if(is != null){
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return itemMap;
    }

    /**
     * Only text with exactly one '=' is stored, and a later duplicate key overwrites an earlier
     * one. For example, "coins=5" stores coins → 5. "a=b=c" splits into three parts and is
     * skipped. "a=" also fails, because split drops the trailing empty part and leaves one. A
     * count that is not a whole number, or has spaces, such as " 5", throws NumberFormatException,
     * which is caught and the item skipped.
     */
    public static void addItem(HashMap<String,Integer> itemMap,String itemString){
        try {
            if(!StringUtils.isNull(itemString)){
                String[] item = itemString.split("=");
                if(item != null && item.length == 2){
                    int count = Integer.valueOf(item[1]);
                    itemMap.put(item[0], count);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same text and comment filter as in ParseOnlinePluginXml.
     */
    public static boolean isNeedTagName(String tag){
        if("#text".equalsIgnoreCase(tag) || "#comment".equalsIgnoreCase(tag)){
            return false;
        }
        return true;
    }

    public static Document getDocument(InputStream is) throws Exception{

        DocumentBuilderFactory dbfactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder db = dbfactory.newDocumentBuilder();
        // external entities resolve to empty input
        db.setEntityResolver(new EntityResolver() {
            @Override
            public InputSource resolveEntity(String publicId, String systemId) {
                return new InputSource(new StringReader(""));
            }
        });
        return db.parse(is);
    }

    /**
     * Returns only the first child's value: "" for a null node or an empty element, and null when
     * the first child is an element.
     */
    public static String getTextContent(Node node){

        if(node != null){
            Node noteChild = node.getFirstChild();
            if(noteChild != null){
                return noteChild.getNodeValue();
            }
        }
        return "";
    }

}
