package com.obveria.smuu.activity;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the app's screens. Besides the toast helper it keeps the account in a JSON file in shared
 * storage, so the login screen can fill in the account after a reinstall. The InFolder methods use
 * the IMFIT folder of the external storage (below Android Q), the InMediaStore methods go through
 * MediaStore (Android Q and later).
 */
public class BaseActivity extends FragmentActivity {

    private static final String ACCOUNT_DIR = Environment.getExternalStorageDirectory() + "/IMFIT/";
    private static final String ACCOUNT_FILE = "account.json";
    private static final String ACCOUNT_RELATIVE_PATH = Environment.DIRECTORY_DOWNLOADS + "/IMFIT/";

    public void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Looks for the account file in the IMFIT folder. With delete set, a file found there is
     * removed, and the result tells whether the place is free for a new file. Otherwise the stored
     * account fills the two fields, and the result tells whether one was found.
     */
    public boolean searchAccountInFolder(boolean delete, EditText name, EditText pwd) {
        File file = new File(ACCOUNT_DIR + ACCOUNT_FILE);
        Log.d("gy", "searchAccountInFolder delete: " + delete + " exists: " + file.exists());
        if (!file.exists()) {
            return delete;
        }
        if (delete) {
            return file.delete();
        }
        return setAccountText(LoginActivity.readJsonFile(file.getAbsolutePath()), name, pwd);
    }

    /**
     * Same as searchAccountInFolder, for the account file this app saved through MediaStore.
     */
    public boolean searchAccountInMediaStore(boolean delete, EditText name, EditText pwd) {
        ContentResolver resolver = getContentResolver();
        Uri filesUri = MediaStore.Files.getContentUri("external");
        List<Long> ids = new ArrayList<>();
        List<String> paths = new ArrayList<>();
        Cursor cursor = resolver.query(filesUri,
                new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA},
                MediaStore.MediaColumns.DISPLAY_NAME + "=?", new String[]{ACCOUNT_FILE}, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ids.add(cursor.getLong(0));
                paths.add(cursor.getString(1));
            }
            cursor.close();
        }
        Log.d("gy", "searchAccountInMediaStore delete: " + delete + " found: " + ids.size());
        if (ids.isEmpty()) {
            return delete;
        }
        if (delete) {
            try {
                for (long id : ids) {
                    resolver.delete(ContentUris.withAppendedId(filesUri, id), null, null);
                }
            } catch (SecurityException e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }
        return setAccountText(LoginActivity.readJsonFile(paths.get(0)), name, pwd);
    }

    public void saveAccountInFolder(String userid, String password) {
        File file = new File(ACCOUNT_DIR + ACCOUNT_FILE);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            out.write(getAccountJson(userid, password).getBytes("utf-8"));
            out.close();
            Log.d("gy", "saveAccountInFolder: " + file.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveAccountInMediaStore(String userid, String password) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, ACCOUNT_FILE);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "application/json");
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, ACCOUNT_RELATIVE_PATH);
        try {
            Uri uri = getContentResolver().insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
            Log.d("gy", "saveAccountInMediaStore: " + uri);
            if (uri == null) {
                return;
            }
            OutputStream out = getContentResolver().openOutputStream(uri);
            out.write(getAccountJson(userid, password).getBytes("utf-8"));
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getAccountJson(String userid, String password) throws JSONException {
        JSONObject object = new JSONObject();
        object.put("userid", userid);
        object.put("password", password);
        return object.toString();
    }

    /**
     * Fills the fields from the file text. Text that is not the saved JSON counts as not found.
     */
    private boolean setAccountText(String json, EditText name, EditText pwd) {
        try {
            JSONObject object = new JSONObject(json);
            name.setText(object.getString("userid"));
            pwd.setText(object.getString("password"));
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }
}
