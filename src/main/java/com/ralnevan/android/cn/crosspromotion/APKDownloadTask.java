/*
 * Downloads an APK from a URL on a background thread into a hidden downloads folder on external
 * storage, then opens the system package installer for it. The caller passes a Handler to
 * execute(), and it is used to post user-visible text messages: one just before the file is
 * written, and one from onPostExecute on failure. The file name comes from the last path segment
 * of the final connection URL. It is kept in a field so that onPostExecute can rebuild the same
 * path. The installer is launched only when doInBackground returned true.
 */
package com.ralnevan.android.cn.crosspromotion;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.ralnevan.android.utils.MLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class APKDownloadTask extends AsyncTask<Handler, Void, Boolean> {
    private static final int BUFFER_SIZE = 1024;
    /**
     * Applies only to connecting; no read timeout is set, so a stalled transfer blocks the read
     * loop.
     */
    private static final int TIMEOUT = 6000;//6SEC
    private static final String TAG = "APKDownloadTask";
    /**
     * Ends with "/" so that fileName can be appended directly to form the target path.
     */
    private final String downloadDir = Environment
            .getExternalStorageDirectory() + "/" + ".ralnevan" + "-" + "cn"
            + "/downloads/";
    private Context context;
    private String apkUrl;
    private Handler toastHandler = null;
    private String fileName;

    public APKDownloadTask(Context context, String url) {
        this.context = context;
        this.apkUrl = url;

    }

    protected Boolean doInBackground(Handler... handlers) {

        boolean ok = false;
        // The caller must pass at least one handler to execute(). It is stored before any early
        // return so that onPostExecute can always post the failure message through it.
        toastHandler = handlers[0];
        if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {
            MLog.d(TAG, "sdcard is mounted");
        } else {
            return false;
        }

        File dir = new File(downloadDir);
        if (!dir.exists()) {
            // If the directory is missing and cannot be created, the download is abandoned before
            // any network work.
            if (!dir.mkdirs()) {
                MLog.d(TAG, "#############make direcotry false: " + dir);
                return false;
            }
        }

        URL url = null;
        HttpURLConnection conn = null;
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        byte[] buffer = new byte[BUFFER_SIZE];
        try {
            url = new URL(apkUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(TIMEOUT);

            int responseCode = conn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                inputStream = conn.getInputStream();
                // Read after the response arrives, so it reflects any redirect that was followed.
                // For example, a final URL ending ".../files/game.apk" gives fileName "game.apk".
                URL responseUrl = conn.getURL();
                Uri uri = Uri.parse(responseUrl.toString());
                fileName = uri.getLastPathSegment();
                Message msg = new Message();
                msg.obj = "开始下载";
                toastHandler.sendMessage(msg);
                // An existing file with the same name is overwritten.
                outputStream = new FileOutputStream(downloadDir + fileName);
                int len = 0;

                while ((len = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, len);
                }

                inputStream.close();
                outputStream.flush();
                outputStream.close();

                ok = true;
            } else {
                MLog.d(TAG, "bad http code:" + responseCode);
                return false;
            }

        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (conn != null) {

                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return ok;
    }

    protected void onPostExecute(Boolean ok) {
        // False covers unmounted storage, a failed mkdirs, a non-200 status and any IOException
        // during the transfer.
        if (!ok) {

            Message msg = new Message();
            msg.obj = "下载失败，请检查sdcard和网络状况是否正常";
            toastHandler.sendMessage(msg);

        } else {

            Intent installIntent = new Intent();
            installIntent.setAction(Intent.ACTION_VIEW);
            // NEW_TASK is required to start an activity from a Context that may not be an
            // Activity.
            installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            File file = new File(downloadDir + fileName);

            MLog.d(TAG, "#########save download apk as " + downloadDir
                    + fileName);

            // This MIME type makes ACTION_VIEW resolve to the package installer for the saved
            // file.
            installIntent.setDataAndType(Uri.fromFile(file),
                    "application/vnd.android.package-archive");
            context.startActivity(installIntent);
        }
    }
}
