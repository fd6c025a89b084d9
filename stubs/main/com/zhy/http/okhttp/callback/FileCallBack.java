/*
 * Stands in for okhttputils' download callback (com.zhy.http.okhttp.callback.FileCallBack): writes
 * the response body to destFileDir/destFileName, reporting the fraction written (0..1) on the main
 * thread; a partly written file is removed when the download fails.
 */
package com.zhy.http.okhttp.callback;

import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class FileCallBack {
    private final String destFileDir;
    private final String destFileName;

    public FileCallBack(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(File response, int id);

    /** Fraction of the body written so far (0..1) and the body length; called on the main thread. */
    public void inProgress(float progress, long total, int id) {
        Log.d("gy", "FileCallBack " + destFileName + " " + (int) (progress * 100) + "% of " + total);
    }

    /** Called on the call's thread: writes the body to the destination file and returns it. */
    public File saveFile(Response response, Handler mainHandler, final int id) throws IOException {
        File dir = new File(destFileDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, destFileName);
        ResponseBody body = response.body();
        final long total = body.contentLength();
        byte[] buf = new byte[2048];
        long sum = 0;
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
                sum += len;
                final float progress = sum * 1.0f / total;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        inProgress(progress, total, id);
                    }
                });
            }
            out.flush();
        } catch (IOException e) {
            file.delete();
            throw e;
        }
        return file;
    }
}
