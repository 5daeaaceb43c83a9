/*
 * Runs off the main thread and reports to the handler it was given. The file is written whole
 * before success is posted. Any failure on the way, a non-200 answer included, posts the error
 * instead, and the finally block disconnects in every case.
 */
package com.galrerix.datadl.thread;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.galrerix.datadl.staticconst.StaticConst;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the new version to the public Downloads folder and posts DOWNLOADAPP_SUCCESS with the
 * file's path, or DOWNLOADAPP_ERROR with null.
 */
public class DownAppThread extends Thread {

	private static final String TAG = "DownAppThread";
	private Handler handler;
	private String url;

	public DownAppThread(Handler handler, String url) {
		super();
		this.handler = handler;
		this.url = url;
	}

	@Override
	public void run() {
		super.run();
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(10000);
			// Ten seconds to connect and a minute between reads, so a stalled download ends in the
			// error message.
			connection.setReadTimeout(60000);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				handlerMessage(StaticConst.DOWNLOADAPP_ERROR, null);
				return;
			}
			File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
			// mkdirs returns false when the folder already exists; a folder that really can't be
			// made shows up when the file is opened.
			dir.mkdirs();
			// A fixed name, so each download overwrites the file from the last one.
			File file = new File(dir, "datadl.apk");
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			// The file is closed before its path is posted, so the receiver gets a finished file.
			out.close();
			in.close();
			handlerMessage(StaticConst.DOWNLOADAPP_SUCCESS, file.getAbsolutePath());
		} catch (Exception e) {
			Log.e(TAG, "download " + url + " failed: " + e);
			handlerMessage(StaticConst.DOWNLOADAPP_ERROR, null);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private void handlerMessage(int what, Object obj) {
		Message m = new Message();
		m.what = what;
		m.obj = obj;
		handler.sendMessage(m);
	}
}
