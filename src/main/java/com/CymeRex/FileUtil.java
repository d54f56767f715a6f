package com.CymeRex;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

/**
 * File helpers for backup and restore.
 */
public class FileUtil {

	/**
	 * Copies fromFile over toFile, creating toFile if needed and replacing what it held.
	 */
	public static void copyFile(File fromFile, File toFile) throws IOException {
		FileChannel fromChannel = new FileInputStream(fromFile).getChannel();
		FileChannel toChannel = null;
		try {
			toChannel = new FileOutputStream(toFile).getChannel();
			fromChannel.transferTo(0, fromChannel.size(), toChannel);
		} finally {
			fromChannel.close();
			if (toChannel != null) toChannel.close();
		}
	}
}
