/*
 * Holds one downloadable file's link, display name, checked state, media type, size, download flag
 * and progress. GetFileSize, OverwriteDialog and the download view pass it between them. The
 * constructor calls FileTypeFinder.getFileType(this) only after setting the link and the name, so
 * that call can read both. A later setType, as GetFileSize does, replaces whatever that call set.
 */
package com.obvirix.webdownloader;

public class ItemFileData {

    private String m_StrFileLink;
    private String m_StrDisplayName;
    private boolean m_bCheck = false;
    /**
     * The value 0 matches none of the TYPE constants, so an item that is never typed answers false
     * to both isTypeImage and isTypeVideoAudio.
     */
    private int m_nType = 0;
    /**
     * Taken from the server's content length. GetFileSize only sends items where this is positive.
     */
    private int m_nSize;
    /**
     * OverwriteDialog's skip path resets this to 0.
     */
    private int m_nDownload = 0;
    private int m_nDownloadProgress = 0;

    ItemFileData(String p_StrFileLink, String p_StrDisplayName) {
        m_StrFileLink = p_StrFileLink;
        m_StrDisplayName = p_StrDisplayName;

        FileTypeFinder.getFileType(this);
    }

    int getProgress() {
        return m_nDownloadProgress;
    }

    void setProgress(int p_nProgress) {
        m_nDownloadProgress = p_nProgress;
    }

    String getDisplayName() {
        return m_StrDisplayName;
    }

    String getFileLink() {
        return m_StrFileLink;
    }

    public boolean isChecked() {
        return m_bCheck;
    }

    public void setChecked(boolean p_bCheck) {
        m_bCheck = p_bCheck;
    }

    public void setType(int p_nType) {
        m_nType = p_nType;
    }

    public int getType() {
        return m_nType;
    }

    public boolean isTypeImage() {
        return m_nType == TYPE_IMAGE;
    }

    /**
     * Audio and video share one check, so callers that use it treat both kinds alike.
     */
    public boolean isTypeVideoAudio() {
        return (m_nType == TYPE_VIDEO || m_nType == TYPE_AUDIO);
    }

    public void setFileSize(int p_nSize) {
        m_nSize = p_nSize;
    }

    public int getFileSize() {
        return m_nSize;
    }

    public void setDownload(int p_nDownload) {
        m_nDownload = p_nDownload;
    }

    public int getDownload() {
        return m_nDownload;
    }

    /**
     * These are distinct int codes, and the code shown only compares them for equality.
     */
    static final int TYPE_IMAGE = 10000;
    static final int TYPE_VIDEO = 20000;
    static final int TYPE_AUDIO = 25000;
    static final int TYPE_UNKNOWN = 50000;

}
