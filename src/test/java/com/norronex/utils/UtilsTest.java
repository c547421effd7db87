/*
 * Checks CommonUtils date text, sub-list clamping and number formatting, and ImageUtils scaling,
 * reflection and rounded corners on real bitmaps.
 */
package com.norronex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.sql.Timestamp;
import java.time.Instant;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	@Test
	public void datesAreWrittenInGmtPlus8() {
		// The instant is 01:07:04 UTC and the text shows 09:07:04, eight hours ahead.
		assertEquals("2024-03-05 09:07:04", CommonUtils.getDateTimeByTimestamp(
				Timestamp.from(Instant.parse("2024-03-05T01:07:04Z"))));
		assertTrue(CommonUtils.getSystemDateTime().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
	}

	@Test
	public void subListClampsAndNumbersKeepOneDecimal() {
		List<Integer> list = Arrays.asList(0, 1, 2, 3, 4);
		// An end past the size is cut to the size, so (1, 10) on five items gives items 1 to 4.
		assertEquals(Arrays.asList(1, 2, 3, 4), CommonUtils.subList(list, 1, 10));
		// A negative start becomes 0.
		assertEquals(Arrays.asList(0, 1), CommonUtils.subList(list, -3, 2));
		// A start after the end gives an empty list rather than throwing.
		assertEquals(Collections.emptyList(), CommonUtils.subList(list, 4, 2));
		// Whole numbers drop the decimal, and 3.46 rounds to 3.5.
		assertEquals("3", CommonUtils.formatNum(3.0f));
		assertEquals("3.5", CommonUtils.formatNum(3.46f));
	}

	@Test
	public void imagesScaleRoundAndReflect() {
		Bitmap source = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		// Scales to exactly 48 by 48, so the source's 2:1 ratio is not kept.
		Bitmap zoomed = ImageUtils.zoomBitmap(source, 48, 48);
		assertEquals(48, zoomed.getWidth());
		assertEquals(48, zoomed.getHeight());
		// The reflection keeps the width and adds height below the 100-pixel original.
		Bitmap reflected = ImageUtils.ReflectionImageWithOrigin(source);
		assertEquals(200, reflected.getWidth());
		assertTrue(reflected.getHeight() > 100);
		// Rounding the corners keeps the height of 100.
		assertEquals(100, ImageUtils.RoundedCornerBitmap(source, 8).getHeight());
	}
}
