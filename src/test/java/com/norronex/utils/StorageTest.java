/*
 * Covers the storage helpers: gzip-wrapped serialized objects, DataStore's account info map,
 * serialized objects and raw bytes in files, and the file name and save path helpers. It also
 * checks that only classes the app stores are read back. Bad, missing or foreign input gives null
 * in each case shown rather than an exception.
 */
package com.norronex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.norronex.AppTestBase;
import com.norronex.store.DataStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class StorageTest extends AppTestBase {

	@Test
	public void aGzipObjectTravelsWhole() {
		List<String> big = new ArrayList<String>();
		for (int i = 0; i < 3000; i++) {
			big.add("line " + i);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The list goes out gzip-compressed into memory and is read back from the same bytes.
		IOUtils.sendZipObject(big, out);
		assertEquals(big, IOUtils.receiveZipObject(new ByteArrayInputStream(out.toByteArray())));
		// Three bytes that are not gzip data give null.
		assertNull(IOUtils.receiveZipObject(new ByteArrayInputStream(new byte[] { 1, 2, 3 })));
	}

	@Test
	public void accountInfoMapIsSavedAndRestored() {
		DataStore.getInstance().getInfoMap().put("user", "reader");
		DataStore.getInstance().saveInfoMap();
		// Clearing the map in memory makes restoreInfoMap depend on the saved copy.
		DataStore.getInstance().setInfoMap(null);
		Map restored = DataStore.getInstance().restoreInfoMap();
		assertEquals("reader", restored.get("user"));
	}

	@Test
	public void objectsBytesAndFilesAreStored() throws Exception {
		HashMap<String, Long> counts = new HashMap<String, Long>();
		counts.put("a", 3L);
		FileUtils.saveSerialObjectToFile(counts, "counts.dat");
		assertEquals(counts, FileUtils.restoreSerialObjectFromFile("counts.dat"));
		// A file that was never saved restores as null.
		assertNull(FileUtils.restoreSerialObjectFromFile("missing.dat"));

		File file = Files.createTempFile("bytes", ".bin").toFile();
		// 100 KB plus 3 bytes, with the last byte set to 9, shows that nothing at the end of a
		// large array is lost and the length is kept.
		byte[] data = new byte[100 * 1024 + 3];
		data[data.length - 1] = 9;
		IOUtils.saveBytesToFile(data, file);
		assertEquals(9, IOUtils.getBytesFromFile(file)[data.length - 1]);
		assertEquals(data.length, IOUtils.getBytesFromFile(file).length);
		// Returns the part after the last slash.
		assertEquals("thshi2.mp3", FileUtils.getFileNameFromAbs("/music/thshi2.mp3"));

		String oldPath = FileUtils.savePath;
		// Each call replaces the folder rather than adding to it, so after "one" and then "two"
		// the path ends in two/.
		FileUtils.setSavePath("one");
		FileUtils.setSavePath("two");
		assertEquals("/mnt/sdcard/app-ebook/two/", FileUtils.savePath);
		FileUtils.savePath = oldPath;
	}

	@Test
	public void onlyTheClassesTheAppStoresAreRead() throws Exception {
		File file = Files.createTempFile("other", ".dat").toFile();
		// A StringBuilder can be serialized but is not one of the app's stored classes, so the
		// file, the plain stream and the gzip stream all give null.
		IOUtils.saveSerialObjectToFile(new StringBuilder("not app data"), file);
		assertNull(IOUtils.restoreSerialObjectFromFile(file));
		assertNull(IOUtils.receiveObject(new ByteArrayInputStream(Files.readAllBytes(file.toPath()))));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		IOUtils.sendZipObject(new StringBuilder("not app data"), out);
		assertNull(IOUtils.receiveZipObject(new ByteArrayInputStream(out.toByteArray())));
	}
}
