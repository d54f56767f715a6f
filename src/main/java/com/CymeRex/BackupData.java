package com.CymeRex;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

/**
 * Backs the database up to the external storage, where RestoreData reads it back.
 */
public class BackupData {

	/**
	 * Copies the app's database "logdb" to "logdb" at the root of the external storage and tells
	 * the user how it went. Returns null on success, otherwise an error message.
	 */
	public String backupDataToSd(final Context ctx) {
		String backupExceptionMsg = null;
		final String backupDBPath = "logdb";
		final File currentDbFileLocation = ctx.getDatabasePath("logdb");
		final File backUpDbFileLocation = new File(Environment.getExternalStorageDirectory() + File.separator
				+ backupDBPath);

		if (!currentDbFileLocation.exists()) {
			backupExceptionMsg = "Database does not exist, cannot export.";
		} else {
			try {
				FileUtil.copyFile(currentDbFileLocation, backUpDbFileLocation);
			} catch (IOException e) {
				backupExceptionMsg = "" + e;
			}
		}

		if (backupExceptionMsg == null) {
			Toast.makeText(ctx, "Export successful!", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(ctx, "Export failed - " + backupExceptionMsg, Toast.LENGTH_SHORT).show();
		}
		return backupExceptionMsg;
	}
}
