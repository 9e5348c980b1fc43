/*
 * Downloads one URL on its own thread into a folder under external storage and reports each stage
 * to a Handler. Every message carries the thread ID under "key_id". The codes are 1004 for start
 * with the URL, 1000 for the file name with its size in KB, 1002 for progress as downloaded KB
 * against total KB, 1001 for completion with the absolute path, and 1005 for an error text.
 * Interrupting the thread stops the read loop and deletes the partial file. Streams are closed in
 * finally whatever the outcome.
 */
package com.ralnevan.android.cn.autoupdate;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.ralnevan.android.utils.MLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

/**
 * downloads a single file, handles the download routine and reports its
 * progress through a Handler
 * 
 * 
 */
public class DownloaderThread extends Thread {

	private final static String TAG = "DownloaderThread";
	// buffer size used for downloading files
	private final static int DOWNLOAD_BUFFER_SIZE = 4096;

	// id for this download Thread
	public int threadID = 0;

	// handler that receives the download messages
	private Handler mHandler = null;

	private String downloadUrl;
	private String sPath;

	public DownloaderThread(int threadID, Handler mHandler,
			String downloadUrl, String sPath) {
		super();
		this.threadID = threadID;
		// A null URL or path becomes an empty string, so run() never sees null. An empty URL then
		// makes the URL constructor throw MalformedURLException, which is reported as an invalid
		// URL.
		this.downloadUrl = "";
		this.sPath = "";
		if (downloadUrl != null) {
			this.downloadUrl = downloadUrl;
		}
		if (sPath != null) {
			this.sPath = sPath;
		}
		this.mHandler = mHandler;
	}

	/** downloads the file at downloadUrl into sPath on external storage */
	@Override
	public void run() {

		MLog.i(TAG, "Thread start");

		// Starting download of a file
		BufferedInputStream inStream = null;
		BufferedOutputStream outStream = null;
		File outFile = null;
		FileOutputStream fileStream = null;

		// 1004: download started
		Message dlStartMessage = Message.obtain(mHandler,
				1004, 0, 0, this.downloadUrl);
		dlStartMessage.getData().putInt("key_id",
				this.threadID);
		// This is sent before any connection is attempted, so a start message goes out even when
		// the URL later fails.
		mHandler.sendMessage(dlStartMessage);

		try {

			URL url = new URL(this.downloadUrl);
			URLConnection conn = url.openConnection();
			conn.setUseCaches(false);
			// getContentLength gives -1 when the server sends no length. The KB size derived below
			// then becomes 0.
			int downloadFileSize = conn.getContentLength();
			int downloadedBytes = 0;

			// get filename from url
			String urlStr = url.toString();
			String fileName = "file.bin";
			int slashIndex = urlStr.lastIndexOf('/');
			if (slashIndex >= 0) {
				fileName = urlStr.substring(slashIndex + 1);
			}
			if (fileName.equals("")) {
				fileName = "file.bin";
			}
			// Whole kilobytes, truncated: 5,000,000 bytes gives 4882.
			int fileSize = downloadFileSize / 1024;

			// 1000: file name and size in KB
			Message fileNameMessage = Message.obtain(mHandler,
					1000, 0, fileSize, fileName);
			fileNameMessage.getData().putInt("key_id",
					this.threadID);
			mHandler.sendMessage(fileNameMessage);

			// download to external storage
			String mSDCardPath = Environment.getExternalStorageDirectory()
					+ "/" + this.sPath + "/";
			File dir = new File(mSDCardPath);
			// If the folder cannot be created, opening the output file below throws
			// FileNotFoundException, and the "File not found" branch reports it.
			if (!dir.exists()) {
				dir.mkdirs();
			}
			inStream = new BufferedInputStream(conn.getInputStream());
			outFile = new File(mSDCardPath + fileName);

			fileStream = new FileOutputStream(outFile);
			outStream = new BufferedOutputStream(fileStream, DOWNLOAD_BUFFER_SIZE);

			// update progress bar every 1%
			int downloadedKbytes = 0;
			int updateProgress = 0;

			// read bytes from stream, write to file
			byte[] data = new byte[DOWNLOAD_BUFFER_SIZE];
			int bytesRead = 0;

			// The interrupt flag is checked before each read, so a cancel takes effect between
			// chunks. A read returns -1 at end of stream, which ends the loop.
			while ((!this.isInterrupted())
					&& ((bytesRead = inStream.read(data, 0, data.length)) >= 0)) {

				outStream.write(data, 0, bytesRead);

				// update progress bar
				downloadedBytes += bytesRead;
				downloadedKbytes = downloadedBytes / 1024;

				// Only whole KB of each chunk are added, so a read of fewer than 1024 bytes adds 0
				// here while downloadedBytes still counts it.
				updateProgress += bytesRead / 1024;

				// With fileSize 4882 the threshold is 48.82. Full 4096-byte reads add 4 each, so
				// the 13th read reaches 52 and sends an update. With fileSize 0 the threshold is
				// 0, so any read adding a whole KB sends one.
				if (updateProgress > (fileSize / 100.) || downloadedKbytes == fileSize) {
					updateProgress = 0;
					// download progress has incremented by more than 1%
					// 1002: progress update
					Message msg = Message.obtain(mHandler,
							1002, downloadedKbytes, fileSize);
					msg.getData().putInt("key_id", this.threadID);
					mHandler.sendMessage(msg);
				}
			}

			// A cancelled download leaves no file behind and sends neither a completion nor an
			// error message.
			if (this.isInterrupted()) {
				// download was canceled
				outFile.delete();
			} else {
				// download successful
				// 1001: download complete
				Message dlCompleteMessage = Message.obtain(mHandler,
						1001, 0, 0, outFile.getAbsolutePath());
				dlCompleteMessage.getData().putInt("key_id",
						this.threadID);
				mHandler.sendMessage(dlCompleteMessage);
			}

		} catch (MalformedURLException e) {
			// error
			if (outFile != null) {
				// outFile is still null when the failure came before the target path was built, so
				// there is nothing to delete.
				outFile.delete();
			}
			// 1005: download error
			Message dlErrorMessage = Message.obtain(mHandler, 1005,
					0, 0, "Error: Invalid URL!");
			dlErrorMessage.getData().putInt("key_id",
					this.threadID);
			mHandler.sendMessage(dlErrorMessage);
		} catch (FileNotFoundException e) {
			// error
			if (outFile != null) {
				outFile.delete();
			}
			Message dlErrorMessage = Message.obtain(mHandler, 1005,
					0, 0, "Error: File not found!");
			dlErrorMessage.getData().putInt("key_id",
					this.threadID);
			mHandler.sendMessage(dlErrorMessage);
		} catch (Exception e) {
			// error
			if (outFile != null) {
				// Any other failure, such as an IOException during the read loop, lands here and
				// removes the partial file.
				outFile.delete();
			}

			Message dlErrorMessage = Message.obtain(mHandler, 1005,
					0, 0, "Error downloading file!");
			dlErrorMessage.getData().putInt("key_id",
					this.threadID);
			mHandler.sendMessage(dlErrorMessage);
		} finally {
			// Free input and output streams and close the connection.
			try {
				// outStream wraps fileStream and is closed first so that its buffer is flushed
				// into the file. Closing it also closes fileStream.
				if (outStream != null) {
					outStream.close();
				}
				if (fileStream != null) {
					fileStream.close();
				}
				if (inStream != null) {
					inStream.close();
				}
			} catch (IOException closeException) {
				// A close failure is only logged. The message already sent to the handler stands.
				MLog.e(TAG, "Close failed!");
			}
		}

	}
}
