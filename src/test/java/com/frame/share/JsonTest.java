/*
 * Unit tests for the JSON layer and its helpers. They cover AdApp lists written with
 * JsEncode-escaped strings and read back, and JsEncode itself. They also cover map parsing of
 * numbers, booleans, lists, objects and dates, plus nested arrays and wrapper types. Finally, they
 * check separators inside quoted strings and the FrameUtils random and stream helpers.
 */
package com.frame.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.appdiy.system.pojo.AdApp;
import com.frame.share.json.Json;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class JsonTest {

	@Test
	public void adAppsToTextAndBackWithTextThatNeedsEscaping() {
		List<AdApp> list = new ArrayList<AdApp>();
		AdApp ad = new AdApp();
		ad.setId(7);
		ad.setName("笔记 \"Notes\" & 100%");
		ad.setPackagename("com.example.notes");
		list.add(ad);

		String text = Json.getInstance().jsonToStr(list);
		// Every scalar, the id included, is written as a quoted string, and strings go through
		// JsEncode.escape: 笔 becomes %u7B14, a space %20, a quote %22, & becomes %26 and % becomes
		// %25.
		assertEquals("[{\"id\":\"7\",\"name\":\"%u7B14%u8BB0%20%22Notes%22%20%26%20100%25\",\"packagename\":\"com.example.notes\"}]", text);
		List<AdApp> back = (List<AdApp>) FrameUtils.readJSONObject(text, AdApp.class);
		assertEquals(7, back.get(0).getId());
		assertEquals("笔记 \"Notes\" & 100%", back.get(0).getName());
		assertEquals("com.example.notes", back.get(0).getPackagename());
	}

	@Test
	public void escapeFollowsJavaScript() {
		// é is below U+0100 and so takes two hex digits; 中 is above it and so takes %u with four.
		assertEquals("a-z%20%E9%u4E2D", JsEncode.escape("a-z é中"));
		// escapeSpecial keeps 中 but still escapes é, which is not above U+00FF.
		assertEquals("a-z%20%E9中", JsEncode.escapeSpecial("a-z é中"));
		assertEquals("a-z é中", JsEncode.unescape("a-z%20%E9%u4E2D"));
		// Unescape also accepts text with raw wide characters.
		assertEquals("a-z é中", JsEncode.unescape("a-z%20%E9中"));
		assertEquals("100%", JsEncode.unescape("100%"));
		// Malformed sequences are kept as text: %zz has no hex digits, and %u12 has too few.
		assertEquals("%zz%u12", JsEncode.unescape("%zz%u12"));
	}

	@Test
	public void mapsNumbersBooleansAndDatesAreRead() {
		Map map = FrameUtils.readJSONMap("{\"n\":12.5,\"b\":true,\"s\":\"x%20y\",\"l\":[1,2],\"o\":{\"k\":\"v\"},\"d\":\"2024-03-05T09:07:04.000Z\"}");
		// Compared through toString, so the test does not depend on the numeric type returned.
		assertEquals("12.5", map.get("n").toString());
		assertEquals(Boolean.TRUE, map.get("b"));
		// String values are unescaped on read, so x%20y gives x y.
		assertEquals("x y", map.get("s"));
		assertEquals(2, ((List) map.get("l")).size());
		assertEquals("v", ((Map) map.get("o")).get("k"));
		// An ISO-8601 string is read as a Timestamp, and writing it gives the same quoted text.
		Timestamp date = (Timestamp) map.get("d");
		assertEquals("\"2024-03-05T09:07:04.000Z\"", Json.getInstance().jsonToStr(date));
	}

	public static class Shelf {
		private int[][] rows;
		private Integer count;
		/**
		 * Static field; the expected text below shows it is left out of the output.
		 */
		private static int made;

		public int[][] getRows() { return rows; }
		public void setRows(int[][] rows) { this.rows = rows; }
		public Integer getCount() { return count; }
		public void setCount(Integer count) { this.count = count; }
	}

	@Test
	public void arraysWrappersSkippedFieldsAndNullElementsMakeValidJson() {
		Shelf shelf = new Shelf();
		shelf.setRows(new int[][] { { 1, 2 } });
		shelf.setCount(3);
		String text = Json.getInstance().jsonToStr(shelf);
		// Array elements and the Integer are quoted strings too; for example, 3 becomes "3".
		assertEquals("{\"rows\":[[\"1\",\"2\"]],\"count\":\"3\"}", text);
		assertEquals(Integer.valueOf(3), ((Shelf) FrameUtils.readJSONObject(text, Shelf.class)).getCount());
		// A null list element is dropped, not written.
		assertEquals("[\"a\"]", Json.getInstance().jsonToStr(Arrays.asList("a", null)));
	}

	@Test
	public void commasAndBracketsInsideStringsStayThere() {
		Map map = FrameUtils.readJSONMap("{\"a\":\"x,y\",\"b\":\"[1}\",\"c\":\"z\"}");
		assertEquals("x,y", map.get("a"));
		assertEquals("[1}", map.get("b"));
		assertEquals("z", map.get("c"));
		List list = (List) Json.getInstance().strToJson("[\"a,b\",\"c\"]");
		assertEquals(Arrays.asList("a,b", "c"), list);
		List objects = (List) Json.getInstance().strToJson("[ {\"k\":\"v,}\"},{\"k\":\"w\"}]");
		assertEquals("v,}", ((Map) objects.get(0)).get("k"));
		assertEquals("w", ((Map) objects.get(1)).get("k"));
		// An unquoted word as a value makes the map reader return null.
		assertNull(FrameUtils.readJSONMap("{\"a\":yes}"));
		// Backslash escapes are kept as written, so the value still holds the backslashes before
		// the quotes.
		assertEquals("say \\\"hi\\\"", FrameUtils.readJSONMap("{\"a\":\"say \\\"hi\\\"\"}").get("a"));
	}

	@Test
	public void randomValuesUseEveryByteAndInputKeepsSplitCharacters() throws Exception {
		boolean highBits = false;
		for (int i = 0; i < 64; i++) {
			// The mask keeps the top twelve bits; at least one of 64 values must set one, so the
			// values are not limited to small numbers.
			highBits |= (FrameUtils.getSRandomInt() & 0xfff00000) != 0;
		}
		assertTrue(highBits);
		String random = FrameUtils.getSRandomStr(64);
		assertEquals(64, random.length());
		// No U+FFFD replacement character may appear in the string.
		assertEquals(-1, random.indexOf('\uFFFD'));

		// 8191 one-byte chars put the three UTF-8 bytes of 中 at offsets 8191 to 8193, across an
		// 8192-byte boundary; readInput must still return the character whole.
		char[] pad = new char[8191];
		Arrays.fill(pad, 'a');
		String text = new String(pad) + "中";
		assertEquals(text, FrameUtils.readInput(new ByteArrayInputStream(text.getBytes("utf-8"))));
	}
}
