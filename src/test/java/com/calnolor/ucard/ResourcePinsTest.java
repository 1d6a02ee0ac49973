package com.calnolor.ucard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;

/**
 * The code names some resources by number; public.xml must keep every name of the hand-written
 * tables that the build also gives at that same number.
 */
public class ResourcePinsTest {

	@Test
	public void generatedIdsKeepTheNumbersTheCodeUses() throws Exception {
		int compared = 0;
		for (String type : new String[] { "drawable", "layout", "raw", "color", "id", "string" }) {
			Class<?> generated = Class.forName("com.calnolor.ucard.R$" + type);
			for (Field table : Class.forName("com.calnolor.ucard.ui.R$" + type).getFields()) {
				Field field;
				try {
					field = generated.getField(table.getName());
				} catch (NoSuchFieldException e) {
					continue;
				}
				assertEquals(type + "/" + table.getName(), table.getInt(null), field.getInt(null));
				compared++;
			}
		}
		assertTrue(compared >= 96);
		assertEquals(2131230774, R.id.billRecordLv);
		assertEquals(2131296403, R.string.app_id);
	}
}
