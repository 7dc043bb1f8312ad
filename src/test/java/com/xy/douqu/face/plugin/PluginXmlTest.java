/*
 * Tests the two plugin XML parsers on in-memory UTF-8 streams.
 */
package com.xy.douqu.face.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;

public class PluginXmlTest {

	private static InputStream xml(String text) {
		return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void itemMapKeepsWellFormedCountsOnly() {
		// Only name=integer items are kept. girl=x, a=1=2 and b= are dropped and the comment is
		// skipped, so the later girl=2 is the only girl entry and two keys remain.
		HashMap<String, Integer> map = ParsePluginXml.getItemMap(xml(
				"<items><item>boy=3</item><!-- c --><item>girl=x</item><item>a=1=2</item><item>b=</item><item>girl=2</item></items>"));
		assertEquals(2, map.size());
		assertEquals(Integer.valueOf(3), map.get("boy"));
		assertEquals(Integer.valueOf(2), map.get("girl"));
		// A document that is cut off gives null here, whereas the online parser gives an empty
		// list.
		assertNull(ParsePluginXml.getItemMap(xml("<items>")));
	}

	@Test
	public void onlineListGivesOnlineBeansWithTheirAddresses() {
		// The second plugin has only a resPath and still becomes a bean.
		List<PluginBean> list = ParseOnlinePluginXml.parseOnlinexml(xml("<plugins><plugin><name>剑灵</name>"
				+ "<simpleImg>http://h/p.png</simpleImg><zipDownloadUrl>http://h/j.zip</zipDownloadUrl><resPath>jianling</resPath>"
				+ "</plugin><plugin><resPath>zhuxian</resPath></plugin></plugins>"));
		assertEquals(2, list.size());
		PluginBeanOnLine bean = (PluginBeanOnLine) list.get(0);
		assertFalse(bean.isLocalBean());
		assertEquals("剑灵", bean.getName());
		assertEquals("http://h/j.zip", bean.getZipDownloadUrl());
		assertEquals("jianling", bean.getResPath());
		assertEquals("zhuxian", list.get(1).getResPath());
		// Text that is not XML gives an empty list, not null or an exception.
		assertEquals(0, ParseOnlinePluginXml.parseOnlinexml(xml("not xml")).size());
	}
}
