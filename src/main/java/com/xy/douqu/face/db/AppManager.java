/*
 * Parses an app-list XML stream into App objects. It also reads and writes the single
 * "jingpingtuijian" row of tb_online_config, which holds a URL and its update time. queryAppconfig
 * returns that row or null. insertOrUpdateAppConfig checks whether the row exists, then updates it
 * or inserts it, stamping the current time either way.
 */
package com.xy.douqu.face.db;

import android.content.ContentValues;
import android.content.Context;

import com.xy.douqu.face.model.App;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AppManager {
	
	public static List<App> parseAppList(Context ctx,InputStream is) {
		List<App> applist = new ArrayList<App>();
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			// Asks the parser to reject DOCTYPE declarations; a parser that lacks this feature
			// throws, and parsing then continues without it.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			// 解析器不支持该特性时继续解析
		}
		factory.setExpandEntityReferences(false);
		try {
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document dom = builder.parse(is);
			Element root = dom.getDocumentElement();
			// Matches "app" elements at any depth below the root, in document order.
			NodeList items = root.getElementsByTagName("app");
			for (int i = 0; i < items.getLength(); i++) {
				App app = new App();
				Element appNode = (Element) items.item(i);
				NodeList childsNodes = appNode.getChildNodes();
				for (int j = 0; j < childsNodes.getLength(); j++) {
					Node node = childsNodes.item(j);
					// Only element children are examined, so whitespace text between tags is
					// skipped. Tag names match case-insensitively, and unknown tags are ignored.
					if (node.getNodeType() == Node.ELEMENT_NODE) {
						Element childNode = (Element) node;
						if ("appname".equalsIgnoreCase(childNode.getNodeName())) {
							// An empty child element has no first child, so the null access
							// throws. The outer catch then ends parsing, and apps added so far are
							// returned.
							app.setAppName(childNode.getFirstChild().getNodeValue());
						} else if ("icon".equalsIgnoreCase(childNode.getNodeName())) {
							app.setIconUrl(childNode.getFirstChild().getNodeValue());
						} else if ("description".equalsIgnoreCase(childNode.getNodeName())) {
							app.setDescription(childNode.getFirstChild().getNodeValue());
						} else if ("downurl".equalsIgnoreCase(childNode.getNodeName())) {
							app.setDownurl(childNode.getFirstChild().getNodeValue());
						} else if ("skinSize".equalsIgnoreCase(childNode.getNodeName())) {
							// skinSize is kept in the App's extend field.
							app.setExtend(childNode.getFirstChild().getNodeValue());
						}
					}
				}
				applist.add(app);
			}
			if (is != null) {
				is.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Never returns null; on any failure the list holds whatever was parsed before it.
		return applist;
	}
	
	public static AppConfig queryAppconfig(){
		AppConfig config= null;
		XyCursor cur=null;
		try {
			cur = DBManager.query("tb_online_config",new String[]{"id","name","url","updateTime"}, "name = ? ", new String[]{"jingpingtuijian"});
			if(cur==null){
				// Returns null when the query yields no cursor.
				return config;
			}
			int idInt  = cur.getColumnIndex("id");
			int nameInt = cur.getColumnIndex("name");
			int urlInt = cur.getColumnIndex("url");
			int updateTimeInt = cur.getColumnIndex("updateTime");
			// If several rows match, the last one wins; with no rows config stays null.
			while(cur.moveToNext()){
				config = new AppConfig();
				// The numeric id is read as a long and stored as text.
				config.setId(cur.getLong(idInt)+"");
				config.setName(cur.getString(nameInt));
				config.setUrl(cur.getString(urlInt));
				config.setUpdateTime(cur.getLong(updateTimeInt));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cur!=null){
				cur.close();
			}
		}
		return config;
	}
	
	
	public static void insertOrUpdateAppConfig(String url){
		ContentValues values = new ContentValues();
		values.put("name", "jingpingtuijian");
		values.put("url", url);
		// The current time is stamped on both insert and update.
		values.put("updateTime", System.currentTimeMillis());

		boolean isUpdate = false;
		XyCursor cursor = null;
		try {

			cursor = DBManager.query("tb_online_config", new String[] { "name" },
					"name = ? ", new String[] { "jingpingtuijian" });
			if (cursor != null ) {
				// Finding any matching row is enough to choose an update; the loop stops at the
				// first.
				while (cursor.moveToNext()) {
						isUpdate = true;
						break;
					}
				cursor.close();
			}
			if (isUpdate) { // 更新
				DBManager.update("tb_online_config", values, "name = ? ", new String[] { "jingpingtuijian" });
			} else {
				// Inserts a new row when no matching row was found.
				DBManager.insert("tb_online_config", null, values);
			}
		} catch (Exception e) {
			// Failures are only printed, so the caller cannot tell whether the row was written.
			e.printStackTrace();
		}
	}

}
