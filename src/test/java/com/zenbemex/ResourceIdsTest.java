/*
 * Reads target/aapt/R.txt into a map from "type/name" to id, then checks every field of R's nested
 * classes that R.txt also lists against that map. Fields R.txt lacks are skipped. The final check
 * fails the test if nothing matched at all.
 */
package com.zenbemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/**
 * Every resource of the committed R.java that aapt builds keeps R.java's number (public.xml pins them).
 */
public class ResourceIdsTest {

	@Test
	public void builtResourcesKeepRJavaNumbers() throws Exception {
		Map<String, Integer> built = new HashMap<String, Integer>();
		for (String line : Files.readAllLines(Paths.get("target/aapt/R.txt"), StandardCharsets.UTF_8)) {
			String[] parts = line.split(" ");
			// Array lines start with "int[]", not "int", so they are skipped and only single ids
			// such as "int id name 0x7f0a0001" are kept.
			if (parts[0].equals("int")) {
				built.put(parts[1] + "/" + parts[2], Integer.decode(parts[3]));
			}
		}
		int checked = 0;
		for (Class<?> type : R.class.getClasses()) {
			for (java.lang.reflect.Field field : type.getFields()) {
				Integer id = built.get(type.getSimpleName() + "/" + field.getName());
				if (id != null) {
					assertEquals(type.getSimpleName() + "/" + field.getName(), field.getInt(null), id.intValue());
					checked++;
				}
			}
		}
		assertTrue(checked > 0);
	}
}
