package com.CymeRex;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

/**
 * Attempt to initiate restore from an external SD card
 */
public class RestoreData {

	/**
	 * Function that handles the restore procedure. Returns null on success,
	 * otherwise an error message.
	 */
	public String restoreData(final Context ctx) {
		// Stays null unless a check or the copy fails. Null is the success signal that
		// onPostExecute expects.
		String reStorageFileExceptionMsg = null;
		final String backupDBPath = "logdb";
		final File backUpDbFileLocation = new File(Environment.getExternalStorageDirectory() + File.separator
				+ backupDBPath);

		// if file not exist then alert
		if (!backUpDbFileLocation.exists()) {
			reStorageFileExceptionMsg = "Database backup file does not exist, cannot import.";
			return reStorageFileExceptionMsg;
		} else if (!backUpDbFileLocation.canRead()) {
			reStorageFileExceptionMsg = "Database backup file exists, but is not readable, cannot import.";
			return reStorageFileExceptionMsg;
		} else {
			// The app's own database file, where the app opens it. It shares the name "logdb" with the backup.
			final File currentDbFileLocation =
					ctx.getDatabasePath("logdb");
			// if the current database exists, delete it before copying the backup over
			if (currentDbFileLocation.exists()) {
				// Because the names match, backupDBPath also serves as the database name passed to
				// deleteDatabase.
				ctx.deleteDatabase(backupDBPath);
			} 
			try {
				// Recreates an empty file at the target after the delete, so the copy has a file
				// to write into.
				currentDbFileLocation.createNewFile();
				FileUtil.copyFile(backUpDbFileLocation, currentDbFileLocation);
			} catch (IOException e) {
				// The failure is shown here and also returned, so onPostExecute will show it a
				// second time.
				Toast.makeText(ctx, "" + e, Toast.LENGTH_LONG).show();
				reStorageFileExceptionMsg = "" + e;
				return reStorageFileExceptionMsg;
			} 
			return null;
		}
	}
	
	/**
	 * Takes the result of restoreData: null means success, anything else is shown as the failure
	 * reason.
	 */
	public void onPostExecute(final String newResult, final Context ctx) {
		if (newResult == null) {
			Toast.makeText(ctx, "Import successful!", Toast.LENGTH_SHORT)
					.show();
		} else {
			Toast.makeText(ctx, "Import failed - " + newResult,
					Toast.LENGTH_SHORT).show();
		}
	}

}
