/*
 * Tests AppManager.parseAppList on an XML app list given as a UTF-8 stream with a null context.
 */
package com.xy.douqu.face.db;

import static org.junit.Assert.assertEquals;

import com.xy.douqu.face.model.App;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class AppManagerTest {

	private static List<App> parse(String xml) {
		return AppManager.parseAppList(null, new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
	}

	@Test
	public void appsAreReadUntilAnEmptyField() {
		// The first app uses APPNAME in capitals and is still read. Its skinSize becomes the
		// extend value. The second app has an empty name, which ends parsing, so "later" is never
		// added.
		List<App> apps = parse("<apps><app><APPNAME>短信</APPNAME><icon>http://h/i.png</icon><description>好用</description>"
				+ "<downurl>http://h/a.apk</downurl><skinSize>2M</skinSize></app>"
				+ "<app><appname/></app><app><appname>later</appname></app></apps>");
		assertEquals(1, apps.size());
		App app = apps.get(0);
		assertEquals("短信", app.getAppName());
		assertEquals("http://h/i.png", app.getIconUrl());
		assertEquals("好用", app.getDescription());
		assertEquals("http://h/a.apk", app.getDownurl());
		assertEquals("2M", app.getExtend());
		// A document that is cut off gives an empty list, not null.
		assertEquals(0, parse("<apps><app>").size());
	}
}
