/*
 * A process-wide singleton that holds the download folder, which starts as the public Downloads
 * directory. loadOption replaces it with the value stored under "m_FileDownloadPath" in the
 * private "Option" preferences. If nothing is stored, it keeps the current path. saveOption writes
 * the path back. setDownloadPath changes only the in-memory value, so a new path is persisted only
 * when saveOption next runs.
 */
package com.obvirix.webdownloader;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;

public class Option {

    /**
     * Created eagerly when the class loads, so getInstatnce never returns null.
     */
    private static Option m_OptionSingleton = new Option();

    public static Option getInstatnce() {
        return m_OptionSingleton;
    }

    private File m_FileDownloadPath = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_DOWNLOADS);

    public void loadOption(Context p_Context) {
        SharedPreferences pref = p_Context.getSharedPreferences("Option", Context.MODE_PRIVATE);

        // The second argument is the fallback, so the first load before any save keeps the
        // Downloads default.
        m_FileDownloadPath = new File(pref.getString("m_FileDownloadPath", m_FileDownloadPath.getPath()));
    }

    public void saveOption(Context p_Context) {
        SharedPreferences pref = p_Context.getSharedPreferences("Option", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString("m_FileDownloadPath", m_FileDownloadPath.getPath());
        // commit writes synchronously. That matters because MainActivity kills the process right
        // after one of its calls to save.
        edit.commit();
    }

    public String getDownloadPath() {
        return m_FileDownloadPath.getPath();
    }

    public void setDownloadPath(String p_StrDownloadFolder) {
        m_FileDownloadPath = new File(p_StrDownloadFolder);
    }

}
