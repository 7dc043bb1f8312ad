/*
 * Checks that getMD5FromUrl returns an address's last path segment, dropping an extension if there
 * is one.
 */
package com.xy.douqu.face.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StringUtilsTest {

	@Test
	public void theNameInAnAddressLosesOnlyItsExtension() {
		assertEquals("a1b2", StringUtils.getMD5FromUrl("http://host/icons/a1b2.png"));
		assertEquals("a1b2", StringUtils.getMD5FromUrl("http://host/icons/a1b2"));
	}
}
