/*
 * Writes ParamLists to text and parses them back, expecting each value unchanged. The lists hold a
 * string with quotes, backslashes and a newline, an int, a nested list, a boolean and an empty
 * array.
 */
package com.zalberio.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * A ParamList written as text (ParamList.toString, escaping through StringHelper) parses back
 * (through Tokenizer) to the same values.
 */
public class ParamListTextTest
{
	@Test
	public void textFormReadsBackToTheSameValues() throws Exception
	{
		ParamList inner = new ParamList();
		inner.put("width", -2.5e-3);
		ParamList pl = new ParamList();
		// Quotes, backslashes and the newline must all be escaped to survive the text form.
		pl.put("name", "say \"hi\"\\C:\\maps\n");
		pl.put("count", 3);
		pl.put("nested", inner);
		pl.put("visible", true);

		ParamList back = new ParamList(pl.toString());

		assertEquals("say \"hi\"\\C:\\maps\n", back.getString("name"));
		assertEquals(3, back.getInt("count"));
		assertEquals(-2.5e-3, back.getParamList("nested").getDouble("width"), 0.0);
		assertEquals(true, back.getBoolean("visible"));
	}

	@Test
	public void emptyArrayReadsBack() throws Exception
	{
		ParamList pl = new ParamList();
		pl.put("keys", new ParamArray(new int[0]));
		// An empty array must come back with length 0.
		assertEquals(0, new ParamList(pl.toString()).getParamArray("keys").length);
	}
}
