/*
 * A mutable pair of a site's display name and link. SiteListAdaptor shows them in the
 * textViewDisplay and textViewSiteUrl views of a row.
 */
package com.obvirix.webdownloader;

public class SiteListData {

    private String m_DisplayName;
    private String m_Link;

    SiteListData(String p_DisplayName, String p_Link) {
        m_DisplayName = p_DisplayName;
        m_Link = p_Link;
    }

    public String getDisplayName() {
        return m_DisplayName;
    }

    public void setDisplayName(String p_DisplayName) {
        m_DisplayName = p_DisplayName;
    }

    public String getLink() {
        return m_Link;
    }

    public void setLink(String p_Link) {
        m_Link = p_Link;
    }

}
