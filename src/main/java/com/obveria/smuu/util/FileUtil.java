/*
 * File helpers: an existence check, creating an empty file in an AVATAR folder, reading a .txt
 * asset as GB2312 text, and turning a file or content Uri into a File. The methods share no state,
 * and createFile reaches storage through SmuuApplication.getApplication() while the others take a
 * Context. Failures mostly print and fall back to false, a File that may not exist, or null;
 * getText instead throws.
 */
package com.obveria.smuu.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.FileUtils;

import com.obveria.smuu.application.SmuuApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil {


    /**
     * Any exception during the check, such as from a null path, gives false, the same as a missing
     * file.
     */
    public static boolean fileIsExists(String path){
        try{
            File f=new File(path);
            if(!f.exists()){
                return false;

            }

        } catch (Exception e) {

            return false;
        }

        return true;
    }

    public static File createFile(String fileName) {
        String mPath = "";
        final String common_avatar_file_name = "/AVATAR";
        // From API 24 the folder sits in the app's own external files directory; older versions
        // use the external storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 应用专属外部存储目录
            mPath = SmuuApplication.getApplication().getExternalFilesDir(null).getAbsolutePath()
                    + common_avatar_file_name;

        } else {
            mPath = Environment.getExternalStorageDirectory() + common_avatar_file_name;
        }

        //创建avatar文件夹

        File fileDir = new File(mPath);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        //创建avatar文件夹下fileName文件

        File file = new File(fileDir, fileName);
        if (!file.exists()) {
            try {

                // A failed create, like the unchecked mkdirs result, is only printed, so the
                // returned File may not exist on disk.
                file.createNewFile();

            } catch (IOException e) {

                e.printStackTrace();

            }
        }

        return file;
    }

    @SuppressWarnings("ResultOfMethodCallIgnored")
    public static String getText(Context context, String name) {
        try {
            AssetManager assetManager = context.getAssets();
            InputStream is = assetManager.open(name + ".txt");
            // available() is taken as the full size and filled with one read; a missing asset
            // surfaces as an unchecked RuntimeException.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            return new String(buffer, "GB2312"); // 返回文件内容,编码方式可以根据文件的编码方式修改
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @SuppressWarnings("ResultOfMethodCallIgnored")
    public static File uriToFile(Context mContext, Uri uri, String JPEG_FILE_PREFIX) {
        if (uri == null) {
            return null;
        }
        File file = null;
        // file: Uris map straight to their path without copying, content: Uris are copied, and any
        // other scheme returns null.
        if (uri.getScheme().equals(ContentResolver.SCHEME_FILE)) {
            file = new File(uri.getPath());
        } else if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
            ContentResolver contentResolver = mContext.getContentResolver();
            // The prefix is appended to the directory path as is, so it needs a leading separator,
            // such as /photo.jpg, to land inside the directory; repeated calls with one prefix
            // overwrite the same file.
            File outFile = new File(mContext.getExternalFilesDir(null).getAbsolutePath() + JPEG_FILE_PREFIX);
            try (InputStream is = contentResolver.openInputStream(uri);
                 FileOutputStream fos = new FileOutputStream(outFile)) {
                // android.os.FileUtils.copy exists from API 29; below it the bytes are copied here.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    FileUtils.copy(is, fos);
                } else {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = is.read(buffer)) != -1; ) {
                        fos.write(buffer, 0, n);
                    }
                }
                // 复制完成后即返回该文件，关闭流失败也不影响
                file = outFile;

            } catch (IOException e) {
                // When opening or copying fails, file is never assigned and null is returned.
                e.printStackTrace();
            }

        }
        return file;
    }
}
