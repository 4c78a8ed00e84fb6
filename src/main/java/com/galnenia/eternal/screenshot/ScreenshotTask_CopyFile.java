/*
 * Copies an image file on its own thread into the shared MediaStore images collection, then
 * reports the result through Screenshot's static send methods. The caller sets the public fields
 * before start(). run reads the whole source into memory, inserts a MediaStore row and writes the
 * bytes to that row's output stream. It then deletes the source if asked and sends a success
 * message with the destination name. Any exception sends an error message with the exception text
 * instead.
 */
package com.galnenia.eternal.screenshot;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

class ScreenshotTask_CopyFile extends Thread {

	public Context m_context;
	public String m_srcPath;
	public String m_destName;
	public String m_callbackTargetObjectPath;
	public String m_callbackMethodName;
	public Boolean m_moveMode;

	@Override
	public void run() {
		FileInputStream	in = null;
		OutputStream out = null;

		try {
			File srcFile = new File(m_srcPath);
			// The buffer is sized from the file length, so the whole file is held in memory. The
			// same length is recorded as SIZE.
			byte[] buf = new byte[(int)srcFile.length()];
			in = new FileInputStream(srcFile);
			in.read(buf);
			in.close();

			ContentValues value = new ContentValues();
			// On API 29 and later the row gets a display name and a PNG MIME type, and the system
			// picks the location. Older versions get an absolute path in DATA, e.g.
			// ".../Pictures/shot.png" for m_destName "shot.png".
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) { // Android 10 (29)以上
				value.put(MediaStore.MediaColumns.DISPLAY_NAME, m_destName);
				value.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
			} else {
				value.put(MediaStore.Images.Media.DATA, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString()+'/'+m_destName);
			}
			// DATE_ADDED and DATE_MODIFIED are stored in seconds, hence the division by 1000.
			long currentTimeSec = System.currentTimeMillis() / 1000;
			value.put(MediaStore.Images.Media.DATE_ADDED, currentTimeSec);
			value.put(MediaStore.Images.Media.DATE_MODIFIED, currentTimeSec);
			value.put(MediaStore.Images.ImageColumns.SIZE, buf.length);
			ContentResolver resolver = m_context.getContentResolver();
			Uri dest = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, value);
			out = resolver.openOutputStream(dest);
			out.write(buf);
			out.close();

			// The source is deleted only after the write and close succeed, so a failed copy keeps
			// the original.
			if(m_moveMode) {
				srcFile.delete();
			}
			Screenshot.UnitySendSuccessMessage(m_callbackTargetObjectPath, m_callbackMethodName, m_destName);
		} catch (Exception exp) {
			Screenshot.UnitySendErrorMessage(m_callbackTargetObjectPath, m_callbackMethodName,
					m_destName, exp.getMessage());
			// Streams are closed here only on the failure path. Close errors are ignored so that
			// the error message already sent stands.
			if(null != in) {
				try {
					in.close();
				} catch (IOException expIo) {}
			}
			if(null != out) {
				try {
					out.close();
				} catch (IOException expIo) {}
			}
		}
	}
}
