/*
 * Static helpers for the address bar, the web view's cache, the download folders and free file
 * names.
 */
package com.obvirix.webdownloader;

import android.content.Context;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Utility {

    /**
     * Returns the URL to load for what was typed, or null for empty input. Text with a scheme is
     * a URL as it stands; text without spaces that looks like an address (a dot, localhost or
     * host:port) gets "http://" in front; anything else is searched for on the default site.
     */
    public static String checkURLorQuery(String p_StrInput) {
        String StrInput = p_StrInput.trim();

        if (StrInput.length() == 0)
            return null;

        if (StrInput.matches("[a-zA-Z][a-zA-Z0-9+.-]*://.*"))
            return StrInput;

        if (!StrInput.matches(".*\\s.*") && (StrInput.contains(".")
                || StrInput.matches("localhost(/.*)?") || StrInput.matches("[^/:]+:\\d+(/.*)?")))
            return "http://" + StrInput;

        try {
            return "http://www.google.com/search?q=" + URLEncoder.encode(StrInput, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    /**
     * Deletes everything in the app's cache folder, sub-folders included; the folder itself stays.
     */
    public static void trimCache(Context p_Context) {
        deleteContents(p_Context.getCacheDir());
    }

    private static void deleteContents(File p_Dir) {
        File[] arrFiles = p_Dir.listFiles();
        if (arrFiles != null) {
            for (File file : arrFiles) {
                deleteContents(file);
                file.delete();
            }
        }
    }

    /**
     * Makes the folder and its parents when missing; true when the folder is there afterwards.
     */
    public static boolean createDirIfNotExists(String p_StrPath) {
        File dir = new File(p_StrPath);
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean isFileExist(File p_File) {
        return p_File.exists();
    }

    /**
     * Returns the full path of the first free name in p_StrPath made by putting (1), (2), ...
     * before the extension of p_StrName, e.g. "pic.jpg" gives "pic(1).jpg", or at its end when it
     * has no extension.
     */
    public static String rename(String p_StrPath, String p_StrName) {
        int nDot = p_StrName.lastIndexOf(".");
        String StrBase = (nDot == -1) ? p_StrName : p_StrName.substring(0, nDot);
        String StrExt = (nDot == -1) ? "" : p_StrName.substring(nDot);

        File file;
        int nNumber = 0;
        do {
            nNumber++;
            file = new File(p_StrPath, StrBase + "(" + nNumber + ")" + StrExt);
        } while (isFileExist(file));

        return file.getPath();
    }
}
