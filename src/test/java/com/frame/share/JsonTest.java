package com.frame.share;

import static org.junit.Assert.assertEquals;

import com.appdiy.system.pojo.AdApp;
import com.frame.share.json.Json;

import org.junit.Test;

import java.sql.Timestamp;
import java.util.ArrayList;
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
		assertEquals("[{\"id\":\"7\",\"name\":\"%u7B14%u8BB0%20%22Notes%22%20%26%20100%25\",\"packagename\":\"com.example.notes\"}]", text);
		List<AdApp> back = (List<AdApp>) FrameUtils.readJSONObject(text, AdApp.class);
		assertEquals(7, back.get(0).getId());
		assertEquals("笔记 \"Notes\" & 100%", back.get(0).getName());
		assertEquals("com.example.notes", back.get(0).getPackagename());
	}

	@Test
	public void escapeFollowsJavaScript() {
		assertEquals("a-z%20%E9%u4E2D", JsEncode.escape("a-z é中"));
		assertEquals("a-z%20%E9中", JsEncode.escapeSpecial("a-z é中"));
		assertEquals("a-z é中", JsEncode.unescape("a-z%20%E9%u4E2D"));
		assertEquals("a-z é中", JsEncode.unescape("a-z%20%E9中"));
		assertEquals("100%", JsEncode.unescape("100%"));
		assertEquals("%zz%u12", JsEncode.unescape("%zz%u12"));
	}

	@Test
	public void mapsNumbersBooleansAndDatesAreRead() {
		Map map = FrameUtils.readJSONMap("{\"n\":12.5,\"b\":true,\"s\":\"x%20y\",\"l\":[1,2],\"o\":{\"k\":\"v\"},\"d\":\"2024-03-05T09:07:04.000Z\"}");
		assertEquals("12.5", map.get("n").toString());
		assertEquals(Boolean.TRUE, map.get("b"));
		assertEquals("x y", map.get("s"));
		assertEquals(2, ((List) map.get("l")).size());
		assertEquals("v", ((Map) map.get("o")).get("k"));
		Timestamp date = (Timestamp) map.get("d");
		assertEquals("\"2024-03-05T09:07:04.000Z\"", Json.getInstance().jsonToStr(date));
	}
}
