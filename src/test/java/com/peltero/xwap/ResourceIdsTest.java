/*
 * Checks that the resource ids in the R.java that aapt generated under target/aapt-r match the
 * hand-written R classes: each nested class there is found by regex, and each of its int entries
 * is compared, by reflection, with the field of the same name in com.peltero.xwap.R.
 */
package com.peltero.xwap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** The ids aapt gives the resources equal the hand-written R.java's, which the code uses. */
public class ResourceIdsTest {
	@Test
	public void aaptIdsEqualHandWrittenR() throws Exception {
		Path generated = Paths.get("target/aapt-r/com/peltero/xwap/R.java");
		String source = new String(Files.readAllBytes(generated), "UTF-8");
		// The lazy match ends each class at the first line holding only a closing brace indented
		// by four spaces, so one match covers one nested class body.
		Matcher type = Pattern.compile("static final class (\\w+) \\{(.*?)\\n    \\}", Pattern.DOTALL).matcher(source);
		int checked = 0;
		while (type.find()) {
			Class<?> handWritten = Class.forName("com.peltero.xwap.R$" + type.group(1));
			Matcher entry = Pattern.compile("int (\\w+)=(0x[0-9a-f]+);").matcher(type.group(2));
			while (entry.find()) {
				Field field;
				try {
					field = handWritten.getField(entry.group(1));
				} catch (NoSuchFieldException e) {
					continue; // only used from XML
				}
				// Long.decode is used because Integer.decode would throw for a value above
				// 0x7fffffff; intValue wraps such a value to the int the field holds.
				assertEquals(type.group(1) + "." + entry.group(1), Long.decode(entry.group(2)).intValue(), field.getInt(null));
				checked++;
			}
		}
		// If either regex stopped matching, the loops would check nothing and the test would still
		// pass, so a minimum count is required.
		assertTrue("aapt's R.java was read", checked > 200);
	}
}
