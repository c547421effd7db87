/*
 * Helpers for moving bytes and Java-serialized objects between streams, files and sockets, and for
 * deleting file trees. Files and streams can be copied, read whole into arrays, or written from
 * arrays. Objects travel plainly or inside one gzip stream as a 4-byte length header followed by
 * the serialized bytes, so sendZipObject and receiveZipObject must be used as a pair. Every object
 * read goes through StoredObjectInputStream, which rejects class names not in storedClasses. Most
 * methods catch exceptions, print or drop them, and return null, false or nothing, so callers must
 * check results.
 */
package com.norronex.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class IOUtils {

	/**
	 * Buffer size in bytes for copy and getBytesFromInputStream, and the chunk size
	 * receiveZipObject reads with.
	 */
	public final static int buf = 8192;

	/** The classes that the app stores: strings, numbers, lists, maps and its ad beans. */
	private static final List<String> storedClasses = Arrays.asList("java.lang.String",
			"java.lang.Number", "java.lang.Long", "java.lang.Integer", "java.lang.Boolean",
			"java.util.ArrayList", "java.util.Arrays$ArrayList", "[Ljava.lang.String;",
			"java.util.HashMap", "com.appdiy.system.pojo.AdApp");

	/**
	 * Reads only the classes in storedClasses and refuses any other one in the stream.
	 */
	private static class StoredObjectInputStream extends ObjectInputStream {
		StoredObjectInputStream(InputStream in) throws IOException {
			super(in);
		}

		@Override
		protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
			// resolveClass runs for each class descriptor in the stream, superclasses included,
			// which is why java.lang.Number is listed beside Long and Integer; an unlisted name
			// aborts the whole readObject with InvalidClassException.
			if (!storedClasses.contains(desc.getName())) {
				throw new InvalidClassException(desc.getName(), "not a stored class");
			}
			return super.resolveClass(desc);
		}
	}

	/**
	 * 复制输入流数据写入目标文件
	 * 
	 * src input数据 target目标文件
	 * 
	 */
	public static void copy(final InputStream src, final File target) {
		byte[] buffer = new byte[buf];
		BufferedInputStream in = null;
		BufferedOutputStream out = null;
		try {
			// A null source creates no target file at all; otherwise the target is created or
			// overwritten.
			if (src != null) {
				in = new BufferedInputStream(src);
				out = new BufferedOutputStream(new FileOutputStream(target));
				int n = 0;
				while ((n = in.read(buffer)) != -1) {
					if (n > 0) {
						out.write(buffer, 0, n);
						// Each chunk is flushed as soon as it is written, so an IOException leaves
						// the target holding every byte copied so far.
						out.flush();
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
			}
		}
	}
	
	
	/**
	 * read may return fewer bytes than asked, so this loops until the buffer is full; for example,
	 * a 10-byte buffer filled by reads of 6 and 4. On end of file or an error it returns silently,
	 * leaving the rest of the buffer unchanged, so callers cannot tell a short read.
	 */
	public static void readFully(RandomAccessFile raf, byte[] dataBuffer) {
		int bytesCount = 0;
		int dataBufferLength = dataBuffer.length;
		while (bytesCount < dataBufferLength) {
			int count = 0;
			try {
				count = raf.read( dataBuffer, bytesCount + 0, dataBufferLength - bytesCount);
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			if (count < 0) {
				return;
			}
			bytesCount += count;
		}
	}
	
	/**
	 * Same loop as the RandomAccessFile version, used by getBytesFromFile; a short or failed read
	 * returns silently.
	 */
	private static void readFully(BufferedInputStream bufIn, byte[] dataBuffer) {
		int bytesCount = 0;
		int dataBufferLength = dataBuffer.length;
		while (bytesCount < dataBufferLength) {
			int count = 0;
			try {
				count = bufIn.read( dataBuffer, bytesCount + 0, dataBufferLength - bytesCount);
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			if (count < 0) {
				return;
			}
			bytesCount += count;
		}
	}

	/**
	 * 
	 * 读取文件为字节数组
	 **/
	public static byte[] getBytesFromFile(File file) {
		byte[] imageData = null;
		InputStream in = null;
		BufferedInputStream bufIn = null;
		try {
			// A null, missing or empty file skips reading, and the method returns null.
			if (file != null && file.exists() && file.length() != 0) {
				imageData = new byte[(int) file.length()];
				
				in = new FileInputStream(file);
				bufIn = new BufferedInputStream(in);
				readFully(bufIn, imageData);
				
			}
		} catch (IOException e) {
			e.printStackTrace();
			imageData = null;
		} finally {
			try {
				in.close();
				bufIn.close();
			} catch (Exception e) {
			}
		}
		return imageData;
	}

	/**
	 * 
	 * gzip压缩流转成字节数组,解压使用
	 **/
	public static byte[] getBytesFromGZIPInputStream(GZIPInputStream gzipIn) {
		// Reads the gzip stream to its end and returns the decompressed bytes, or null on an
		// IOException; gzipIn is closed in every case.
		byte[] imageData = null;
		ByteArrayOutputStream data = null;
		try {
			byte[] buffer = new byte[1024];
			data = new ByteArrayOutputStream();
			int n = 0;
			while ((n = gzipIn.read(buffer)) != -1) {
				if (n > 0) {
					data.write(buffer, 0, n);
				}
			}
			imageData = data.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				data.close();
				gzipIn.close();
			} catch (Exception e) {
			}
		}
		return imageData;
	}

	/**
	 * 
	 * inputStream抽取数据写入字节数组
	 **/
	public static byte[] getBytesFromInputStream(InputStream in) {
		byte[] imageData = null;
		ByteArrayOutputStream data = null;
		BufferedInputStream bufIn = null;
		try {
			// The caller's stream is read to its end and closed through bufIn; the result is null
			// if reading fails.
			bufIn = new BufferedInputStream(in);
			byte[] buffer = new byte[buf];
			data = new ByteArrayOutputStream();
			int n = 0;
			while ((n = bufIn.read(buffer)) != -1) {
				if (n > 0) {
					data.write(buffer, 0, n);
				}
			}
			imageData = data.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				data.close();
				bufIn.close();
			} catch (Exception e) {
			}
		}

		return imageData;
	}

	/**
	 * 
	 * 写入硬盘
	 **/
	private static void writeDataToDisk(byte[] diskBuffer, BufferedOutputStream bufferOutToFile) {
		try {
			// The array is written in blocks of 40960 bytes: for 100000 bytes the blocks are
			// 40960, 40960 and 18080.
			int perDiskWriteSize = 1024 * 40;
			int diskWriteSize = 0;
			int diskStartPointer = 0;
			int whileWriteCount = diskBuffer.length;
			while (true) {
				// When less than a full block remains, the block shrinks to what is left; an empty
				// array writes zero bytes once and then leaves the loop because 0 >= 0.
				if (whileWriteCount - diskWriteSize - perDiskWriteSize < 0) {// 剩余数据不足一块
					perDiskWriteSize = whileWriteCount - diskWriteSize;
				}
				bufferOutToFile.write(diskBuffer, diskStartPointer + 0, perDiskWriteSize);
				diskWriteSize += perDiskWriteSize;
				diskStartPointer += perDiskWriteSize;
				if (diskWriteSize >= whileWriteCount)
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				// Closing the buffered stream flushes it and closes the FileOutputStream under it.
				bufferOutToFile.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 
	 * 将字节流写入到文件
	 **/
	public static void saveBytesToFile(byte[] diskBuffer, File file) {
		FileOutputStream fileOut = null;
		try {
			// The file is created or overwritten.
			fileOut = new FileOutputStream(file);
			BufferedOutputStream bufferOutToFile = new BufferedOutputStream(fileOut);
			writeDataToDisk(diskBuffer, bufferOutToFile);

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				// writeDataToDisk has already closed this stream through its buffer; closing a
				// FileOutputStream again has no effect.
				fileOut.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 发送对象
	 * 
	 **/
	public static boolean sendObject(Object object, OutputStream dataOut) {
		boolean sent = false;
		try {
			// A new ObjectOutputStream writes a stream header on every call, so each sendObject
			// must be read by a fresh ObjectInputStream, as receiveObject creates. dataOut is
			// flushed but not closed, and any exception is dropped and gives false.
			ObjectOutputStream oos = new ObjectOutputStream(dataOut);
			oos.writeObject(object);
			oos.flush();
			sent = true;
		} catch (Exception e) {
		}
		return sent;
	}

	/**
	 * 接受对象
	 * 
	 **/
	public static Object receiveObject(InputStream dataIn) {
		Object o = null;
		try {
			// Any failure, including a rejected class, is dropped and gives null.
			ObjectInputStream ois = new StoredObjectInputStream(dataIn);
			o = ois.readObject();
		} catch (Exception e) {
		}
		return o;
	}

	/**
	 * 发送压缩对象
	 * 
	 **/
	public static void sendZipObject(Object object, OutputStream dataOut) {
		ByteArrayOutputStream baos = null;
		ObjectOutputStream oos = null;
		GZIPOutputStream gzipOutput = null;
		try {
			baos = new ByteArrayOutputStream();
			oos = new ObjectOutputStream(baos);
			oos.writeObject(object);
			// Closing oos before toByteArray pushes all buffered serialization data into baos.
			oos.close();
			byte[] bytes = baos.toByteArray();
			int length = bytes.length;
			// This 4-byte length header is what receiveZipObject reads first.
			byte[] bytesLength = BytesUtils.intToByteArray(length);
			System.out.println("发送的对象长度 " + length);
			gzipOutput = new GZIPOutputStream(dataOut);
			gzipOutput.write(bytesLength, 0, bytesLength.length);
			gzipOutput.write(bytes, 0, bytes.length);
			// finish writes the gzip trailer without closing dataOut, so the socket or stream
			// stays open.
			gzipOutput.finish();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 接受对象
	 * 
	 **/
	public static Object receiveZipObject(InputStream dataIn) {

		GZIPInputStream gzipInput = null;
		Object input = null;
		ObjectInputStream oin = null;
		try {
			gzipInput = new GZIPInputStream(dataIn);
			// 4字节长度 + 对象数据
			int count = 0;
			byte[] buffer = new byte[4];
			int sum = 0;
			// Collects the 4 header bytes across short reads; if the stream ends first, the loop
			// exits on -1 with fewer bytes filled.
			while ((count = gzipInput.read(buffer, sum + 0, 4 - sum)) >= 0) {
				sum += count;
				if (sum == 4) {
					break;
				}
			}
			sum = 0;
			int objLength = BytesUtils.byteArrayToInt(buffer, 0);
			System.out.println("接收的对象长度" + objLength);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			int perReadSize = buf;
			buffer = new byte[perReadSize];
			// Each chunk is the smaller of buf and the bytes still expected: for 20000 bytes,
			// chunks of 8192, 8192 and 3616.
			int perNeedReadSize = (objLength - sum) > perReadSize ? perReadSize
					: (objLength - sum);
			int total = 0;
			while (true) {
				total = 0;
				while ((count = gzipInput.read(buffer, total + 0, perNeedReadSize - total)) >= 0) {
					total += count;
					if (total == perNeedReadSize) {
						break;
					}
				}
				// -1 means the stream ended before the current chunk was filled, so reading stops
				// with the bytes gathered so far.
				if (count == -1) {
					break;
				}
				sum += perNeedReadSize;
				baos.write(buffer);
				if (sum == objLength) {
					break;
				}
				perNeedReadSize = (objLength - sum) > perReadSize ? perReadSize
						: (objLength - sum);
			}
			ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
			baos.close();
			// The collected bytes are deserialized through the class filter; any failure prints
			// the trace and yields null.
			oin = new StoredObjectInputStream(bais);
			input = oin.readObject();
			oin.close();
		} catch (Exception ex) {
			ex.printStackTrace();
			input = null;
		}
		return input;
	}

	/**
	 * 得到socket的IP和端口号
	 * 
	 */
	public static InetSocketAddress getRemoteSocketAddress(Socket s) {
		// Socket.getRemoteSocketAddress returns null for an unconnected socket, so the result can
		// be null.
		InetSocketAddress isa = (InetSocketAddress) s.getRemoteSocketAddress();
		return isa;
	}

	public static String getRemoteIP(Socket s) {
		String ip = null;
		InetSocketAddress isa = (InetSocketAddress) s.getRemoteSocketAddress();
		// An unconnected socket has no remote address, so the IP is returned as null.
		if (isa != null) {
			InetAddress ia = isa.getAddress();
			ip = ia.getHostAddress();
		}
		return ip;
	}

	/**
	 * 保存序列化对象
	 * 
	 */
	public static void saveSerialObjectToFile(Object obj, File file) {
		if (file != null) {
			// 创建一个ObjectOutputStream输出流
			ObjectOutputStream objOut = null;
			try {
				// The file is created or overwritten; if writing fails, the trace is printed and
				// the file may hold partial data.
				objOut = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
				objOut.writeObject(obj); // 将对象序列化到文件中
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (objOut != null) {
					try {
						objOut.close();
					} catch (Exception e) {
						e.printStackTrace(); // 打印在控制台
					}
				}
			}
		}
	}

	/**
	 * 恢复序列化对象
	 * 
	 **/
	public static Object restoreSerialObjectFromFile(File file) {
		if (file != null) {
			ObjectInputStream objIn = null;
			Object obj = null;
			try {
				// A missing file gives null without printing anything.
				if (!file.exists()) {
					return null;
				}
				// The object is restored only if every class in the file is in storedClasses;
				// otherwise the trace is printed and null is returned.
				objIn = new StoredObjectInputStream(new BufferedInputStream(new FileInputStream(file)));
				obj = objIn.readObject();
			} catch (Exception e) {
				e.printStackTrace(); // 打印在控制台
			} finally {
				if (objIn != null) {
					try {
						objIn.close();
					} catch (Exception e) {
						e.printStackTrace(); // 打印在控制台
					}
				}
			}
			return obj;
		}
		return null;
	}

	/**
	 * 删除目录及其下面的所有文件
	 * 
	 * @param file
	 *            删除文件路径
	 */
	public static void deleteFile(File file) {
		// Deletes depth-first: contents go before their directory, since File.delete cannot remove
		// a non-empty directory.
		if (file.exists()) {
			if (file.isFile()) {
				file.delete();
			} else if (file.isDirectory()) {
				File files[] = file.listFiles();
				for (int i = 0; i < files.length; i++) {
					deleteFile(files[i]);
				}
			}
			// For a plain file this second delete just returns false; for a directory it removes
			// the now-empty directory itself.
			file.delete();
		} else {
			// A missing path is only reported on the console; nothing is thrown.
			System.out.println("所删除的文件不存在！" + '\n');
		}
	}
}
