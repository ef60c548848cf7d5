package com.renvozo.mobile.findphone.utils;

import android.os.Environment;

import com.renvozo.mobile.findphone.data.UpdateVersionConstant;

import java.io.File;
import java.io.IOException;

public class FileUtils {

    /** The file that the update download goes into, set by createFileIfNotExist. */
    public static File updateFile;

    public static boolean isSDCardMount() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** Creates the named file under the install folder of external storage, with its folder. */
    public static void createFileIfNotExist(String name) {
        if (!isSDCardMount()) {
            return;
        }
        File dir = new File(Environment.getExternalStorageDirectory(), UpdateVersionConstant.INSTALL_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        updateFile = new File(dir, name);
        if (!updateFile.exists()) {
            try {
                updateFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
