/*
 * Checks that every resource id written as a literal number in the main sources names a resource
 * in the built R class. It collects the int fields of all R's nested classes, scans each .java
 * file under src/main/java for ten-digit numbers starting with 21, keeps those from 0x7f000000 to
 * 0x7ffffffe, and asserts each one is built.
 */
package com.calnolor.ucard;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * The code names some resources by number; public.xml must keep each of those numbers on a
 * resource the build makes.
 */
public class ResourcePinsTest {

	@Test
	public void everyResourceNumberInTheCodeIsAResource() throws Exception {
		Set<Integer> built = new HashSet<Integer>();
		for (Class<?> type : R.class.getClasses()) {
			for (Field field : type.getFields()) {
				if (field.getType() == int.class) {
					built.add(field.getInt(null));
				}
			}
		}
		// Both ends of the app's id range, 2130706432 and 2147483647, are ten digits starting with
		// 21, so this pattern finds every candidate.
		Pattern number = Pattern.compile("\\b21[0-9]{8}\\b");
		int seen = 0;
		for (File file : javaFiles(new File("src/main/java"))) {
			if (file.getName().startsWith("R$")) {
				continue;
			}
			Matcher m = number.matcher(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
			while (m.find()) {
				long value = Long.parseLong(m.group());
				if (value >= 0x7f000000L && value <= 0x7fffffffL && value != 0x7fffffffL) {
					assertTrue(file.getName() + ": " + value, built.contains((int) value));
					seen++;
				}
			}
		}
		// The floor keeps the test from passing when the scan matches few or no numbers.
		assertTrue(seen >= 96);
	}

	private static Set<File> javaFiles(File dir) {
		Set<File> files = new HashSet<File>();
		for (File file : dir.listFiles()) {
			if (file.isDirectory()) {
				files.addAll(javaFiles(file));
			} else if (file.getName().endsWith(".java")) {
				files.add(file);
			}
		}
		return files;
	}
}
