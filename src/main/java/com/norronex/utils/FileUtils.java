/*
 * Stores and loads the app's files in three kinds of place: strings in the app's private storage
 * through Context, raw bytes and Bitmaps under fixed sdcard folders, and serialized objects
 * through IOUtils. The static savePath is the one piece of shared state. setSavePath changes it,
 * and savePng(byte[]), read, checkExists and delFile build their paths from it, so setSavePath
 * should be called first to target a subfolder. The other methods build their own local folder,
 * either a literal "/mnt/sdcard/..." path or one from Environment.getExternalStorageDirectory().
 * Failures are caught and printed, and the method then returns null, -1 or nothing.
 */
package com.norronex.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Android中读取文件中文件的方法
 *
 */
public class FileUtils {
	
	private static final String baseSavePath = "/mnt/sdcard/app-ebook/";
	/**
	 * Public and mutable, so any caller can point it elsewhere; every path built from it is
	 * savePath plus filename, with no separator added.
	 */
	public static String savePath = baseSavePath;

	public static void setSavePath(String name){
        // For example, setSavePath("book1") gives "/mnt/sdcard/app-ebook/book1/". The trailing
        // slash matters because callers append the file name directly.
        savePath = baseSavePath + name + "/";
    }

	/**
	 * 向手机写文件
	 * 
	 * @param fileName
	 * @param writestr
	 */
	public static void writeFile(String fileName, String writestr, Context context) {
		try {
			// Any null argument makes the call return silently without creating or touching a
			// file.
			if (fileName == null || writestr == null || context == null)
				return;
			// MODE_PRIVATE replaces an existing file of this name instead of appending to it.
			FileOutputStream fout = context.openFileOutput(fileName,
					Context.MODE_PRIVATE);
			byte[] bytes = writestr.getBytes();
			fout.write(bytes);
			fout.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 从手机中读取文件
	 * 
	 * @param fileName
	 * @return
	 */
	public static String readFile(String fileName, Context context) {
		String res = null;
		try {
			// A missing file throws here, and the catch block leaves res as null.
			FileInputStream fin = context
					.openFileInput(fileName);
			if (fin != null) {
				// The buffer is sized from available() to hold the whole file, which one read call
				// then fills.
				int length = fin.available();
				byte[] buffer = new byte[length];
				fin.read(buffer);
				res = new String(buffer, "UTF-8");
				fin.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns null when the file is missing or any step throws.
		return res;
	}

	public static void save(byte[] bytes, String filename) {
        try {
            // This local variable hides the static savePath, so setSavePath has no effect on this
            // method.
            String savePath = "/mnt/sdcard/infoshare-miaomu/";
            File file = new File(savePath);
            if (!file.exists())
                file.mkdir();

            String jpegName = savePath + filename;
            FileOutputStream fout = new FileOutputStream(jpegName);
            BufferedOutputStream bos = new BufferedOutputStream(fout);

            bos.write(bytes);
            bos.flush();
            bos.close();

            System.out.println("saveJpeg：存储完毕！");
        } catch (IOException e) {
            System.out.println("saveJpeg:存储失败！");
            e.printStackTrace();
        }
    }

    public static void savePng(byte[] bytes, String filename) {
        try {
            // Unlike save, this method uses the shared savePath, so it writes wherever setSavePath
            // last pointed.
            File file = new File(savePath);
            if (!file.exists())
                file.mkdir();

            String pngName = savePath + filename;
            System.out.println("保存:PNGName--" + pngName);
            FileOutputStream fout = new FileOutputStream(pngName);

            BufferedOutputStream bos = new BufferedOutputStream(fout);

            bos.write(bytes);
            bos.flush();
            bos.close();

            System.out.println("savePng：存储完毕！");
        } catch (IOException e) {
            System.out.println("savePng:存储失败！");
            e.printStackTrace();
        }
    }

	public static void saveJpeg(Bitmap bm) {
        try {
            String savePath = "/mnt/sdcard/test/";
            File file = new File(savePath);
            if (!file.exists())
                file.mkdir();

            // The file is named after the current time in milliseconds, such as "12345.jpg". Two
            // saves within the same millisecond write to the same name, and the later one replaces
            // the earlier.
            long dataTake = System.currentTimeMillis();
            String jpegName = savePath + dataTake + ".jpg";
            System.out.println("saveJpeg:jpegName--" + jpegName);
            FileOutputStream fout = new FileOutputStream(jpegName);
            BufferedOutputStream bos = new BufferedOutputStream(fout);
            // Quality 100 is the highest JPEG setting; compress writes the encoded image straight
            // into the buffered stream.
            bm.compress(Bitmap.CompressFormat.JPEG,100,bos);
            bos.flush();
            bos.close();

            System.out.println("saveJpeg：存储完毕！");
        } catch (IOException e) {
            System.out.println("saveJpeg:存储失败！");
            e.printStackTrace();
        }
    }

	public static void savePng(Bitmap bm) {
        try {
            String savePath = "/mnt/sdcard/test/";
            File file = new File(savePath);
            if (!file.exists())
                file.mkdir();

            long dataTake = System.currentTimeMillis();
            String pngName = savePath + dataTake + ".png";
            System.out.println("savePng:pngName--" + pngName);
            FileOutputStream fout = new FileOutputStream(pngName);

            BufferedOutputStream bos = new BufferedOutputStream(fout);

            // PNG is lossless, so the quality argument has no effect on the output.
            bm.compress(Bitmap.CompressFormat.PNG, 100, bos);
            bos.flush();
            bos.close();

            System.out.println("savePNG：存储完毕！");
        } catch (IOException e) {
            System.out.println("saveJpeg:存储失败！");
            e.printStackTrace();
        }
    }

	public static Bitmap read(String filename, BitmapFactory.Options options) {
        // BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded; the
        // options object can request scaling or bounds-only decoding.
        Bitmap bm = BitmapFactory.decodeFile(savePath + filename,options);
        return bm;
    }

    /**
     *
     * @param filename
     * @return 文件大小，-1表示不存在
     */
    public static long checkExists(String filename) {
        File file = new File(savePath + filename);
        boolean flag = canUse(file);
        // Returns -1 for a missing file; an existing empty file returns 0, so callers must not
        // treat 0 as absent.
        return flag ? file.length() : -1;
    }

	

	public static long checkExists2(String filename) {
	  	// The folder is resolved at each call from the external storage root rather than from the
	  	// static savePath.
	  	String SDPATH = Environment.getExternalStorageDirectory() + "/"; 
	  	String savePath = SDPATH + "appdiy-ebook/images/"; 
	    File file = new File(savePath + filename);
	    boolean flag = canUse(file);
	    return flag ? file.length() : -1;
	}
	
	public static Bitmap read2(String filename, BitmapFactory.Options options) {
	  	String SDPATH = Environment.getExternalStorageDirectory() + "/"; 
	  	String savePath = SDPATH + "appdiy-ebook/images/"; 
	  	Bitmap bm = BitmapFactory.decodeFile(savePath + filename,options);
	    return bm;
	}

	public static void save2(byte[] bytes, String filename) {
        try {
        	String SDPATH = Environment.getExternalStorageDirectory() + "/"; 
        	String savePath = SDPATH + "appdiy-ebook/images/"; 

            File file = new File(savePath);
            if (!file.exists()){
            	// mkdirs also creates any missing parent folders, so this write works on a fresh
            	// storage root.
            	file.mkdirs();
            }

            String jpegName = savePath + filename;
            FileOutputStream fout = new FileOutputStream(jpegName);
            BufferedOutputStream bos = new BufferedOutputStream(fout);

            bos.write(bytes);
            bos.flush();
            bos.close();

            System.out.println("saveJpeg：存储完毕！");
        } catch (IOException e) {
            System.out.println("saveJpeg:存储失败！");
            e.printStackTrace();
        }
    }

    public static boolean canUse(File file) {
        // Null-safe: a null file counts as unusable rather than throwing.
        if (file != null && file.exists()) {
            return true;
        } else {
            return false;
        }
    }

    public static void delFile(String filename) {
        try {
            // The folder is created even when there is nothing to delete, so the call leaves
            // savePath in place.
            File file = new File(savePath);
            if (!file.exists())
                file.mkdirs();

            file = new File(savePath + filename);
            // A missing file is skipped without error, and the result of delete is not checked.
            if (file != null && file.exists()) {
                file.delete();
            }
            System.out.println("删除文件完成！");
        } catch (Exception e) {
            System.out.println("删除文件完成！");
            e.printStackTrace();
        }
    }

    public static void saveSerialObjectToFile(Object object, String filename) {
        try {
        	String SDPATH = Environment.getExternalStorageDirectory() + "/"; 
        	String savePath = SDPATH + "appdiy-ebook/"; 

            File file = new File(savePath);
            if (!file.exists())
                file.mkdirs();

            file = new File(savePath + filename);
            // IOUtils does the actual writing; any exception it raises is caught and printed here.
            IOUtils.saveSerialObjectToFile(object, file);
        } catch (Exception e) {
            System.out.println("序列化对象异常！");
            e.printStackTrace();
        }
    }
    
    public static Object restoreSerialObjectFromFile(String filename) {
        Object o = null;
        try {
        	String SDPATH = Environment.getExternalStorageDirectory() + "/"; 
        	String savePath = SDPATH + "appdiy-ebook/"; 
            File file = new File(savePath);
            if (!file.exists())
            	file.mkdirs();

            file = new File(savePath + filename);
            // The caller receives null if the file is absent or cannot be restored.
            o = IOUtils.restoreSerialObjectFromFile(file);
        } catch (Exception e) {
            System.out.println("反序列化对象异常！");
            e.printStackTrace();
        }
		return o;
    }
    
    public static String getFileNameFromAbs(String path) {
        String s = null;
        if (path != null) {
            // A backslash is searched for only when there is no forward slash. For example,
            // "/a/b/c.png" gives "c.png" and "C:\\d\\x.txt" gives "x.txt". A bare "x.txt" returns
            // null, and "a/" returns an empty string.
            int slashIndex = path.lastIndexOf("/");
            if (slashIndex == -1) {
                slashIndex = path.lastIndexOf("\\");
            }
            if (slashIndex != -1) {
                s = path.substring(slashIndex + 1);
            }
        }
        return s;
    }
    
}
