/*
 * Checks how links on a page become the download page's file lists. setUp serves six 2048-byte
 * files and a page that points to them through img data-src, a, link and meta tags, with relative,
 * root-relative and absolute URLs, plus a link that is not served. The tests check which files are
 * listed and how they split into the All, Image, VA and ETC tabs. They also check that a finished
 * page load fills the list without the download button, and that tabs switch and ticking works.
 * Each test starts its own activity.
 */
package com.obvirix.webdownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FileListTest {

    private TestSupport m_Support;
    private String m_StrPage;

    @Before
    public void setUp() throws Exception {
        m_Support = new TestSupport();
        // Every file has the same size, so each row's label shows 2KB.
        for (String StrName : new String[] {"pic.png", "song.mp3", "clip.mp4", "files.zip", "style.css", "notes.txt"})
            m_Support.m_mapFiles.put("/" + StrName, new byte[2048]);
        // Links from img (data-src when src is missing), a, link and meta tags, one relative to the
        // page and one to the root; missing.txt is not served, so it has no size and must not be
        // listed.
        m_Support.m_mapFiles.put("/page.html", TestSupport.page(
                "<img data-src=\"pic.png\">",
                "<a href=\"" + m_Support.url("/song.mp3") + "\">song</a>",
                "<a href=\"" + m_Support.url("/clip.mp4") + "\">clip</a>",
                "<a href=\"" + m_Support.url("/files.zip") + "\">zip</a>",
                "<a href=\"" + m_Support.url("/missing.txt") + "\">missing</a>",
                "<link rel=\"stylesheet\" href=\"/style.css\">",
                "<meta name=\"notes\" content=\"" + m_Support.url("/notes.txt") + "\">").getBytes());
        // The URL the address bar is expected to show after loading.
        m_StrPage = m_Support.url("/page.html");
    }

    @After
    public void tearDown() {
        m_Support.stop();
    }

    /**
     * Sorted, so the checks do not depend on the order in which rows were added.
     */
    private static List<String> names(DownloadViewAdaptor p_List) {
        List<String> arrNames = new ArrayList<String>();
        for (int inx = 0; inx < p_List.getCount(); inx++)
            arrNames.add(p_List.getItem(inx).getDisplayName());
        Collections.sort(arrNames);
        return arrNames;
    }

    @Test
    public void downloadPageListsEachLinkedFileWithItsSizeByKind() {
        MainActivity activity = TestSupport.start();
        // Six rows: the five absolute and relative links that are served, plus the image, with
        // missing.txt left out.
        DownloadViewAdaptor all = TestSupport.openFileList(activity, m_StrPage, 6);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.viewDownload).getVisibility());
        assertEquals(Arrays.asList("clip.mp4", "files.zip", "notes.txt", "pic.png", "song.mp3", "style.css"), names(all));
        // Each tab holds only its kind: images, audio and video, and the rest.
        assertEquals(Arrays.asList("pic.png"), names(TestSupport.list(activity, R.id.listViewImage)));
        assertEquals(Arrays.asList("clip.mp4", "song.mp3"), names(TestSupport.list(activity, R.id.listViewVA)));
        assertEquals(Arrays.asList("files.zip", "notes.txt", "style.css"), names(TestSupport.list(activity, R.id.listViewETC)));

        // Builds the first row's view, as the list would.
        View row = all.getView(0, null, (ListView) activity.findViewById(R.id.listViewAll));
        // The label starts with the row's number from 1 and its size in KB, followed by the file
        // name.
        assertEquals("[1](2KB)" + all.getItem(0).getDisplayName(),
                ((TextView) row.findViewById(R.id.textFileName)).getText().toString());
    }

    @Test
    public void finishedPageRebuildsTheListByItself() {
        MainActivity activity = TestSupport.start();
        TestSupport.go(activity, m_StrPage);
        WebView webView = activity.findViewById(R.id.webview);

        // The web view client's onPageFinished is called by hand, with the download page never
        // opened.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, m_StrPage);

        DownloadViewAdaptor all = TestSupport.list(activity, R.id.listViewAll);
        // Background sizing must still fill All with the same six files.
        TestSupport.waitFor(() -> all.getCount() == 6);
        // The address bar is rewritten with the loaded page's URL.
        assertEquals(m_StrPage, ((TextView) activity.findViewById(R.id.edit_Url)).getText().toString());
    }

    @Test
    public void tabsSwitchListsAndTapOrSelectTicksFiles() {
        MainActivity activity = TestSupport.start();
        DownloadViewAdaptor all = TestSupport.openFileList(activity, m_StrPage, 6);
        ListView listVA = activity.findViewById(R.id.listViewVA);
        DownloadViewAdaptor va = TestSupport.list(activity, R.id.listViewVA);

        // The VA tab button shows its list, hides All and becomes the only selected tab button.
        activity.findViewById(R.id.buttonDownVA).performClick();
        assertEquals(View.VISIBLE, listVA.getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.listViewAll).getVisibility());
        assertTrue(activity.findViewById(R.id.buttonDownVA).isSelected());
        assertFalse(activity.findViewById(R.id.buttonDownAll).isSelected());

        // Tapping row 0 ticks only that row.
        shadowOf(listVA).performItemClick(0);
        assertTrue(va.getItem(0).isChecked());
        assertFalse(va.getItem(1).isChecked());

        // One file is ticked, so Select ticks all in the tab shown and none elsewhere.
        activity.findViewById(R.id.buttonSelect).performClick();
        // Only the shown tab is affected, so the image in All stays unticked.
        assertTrue(va.getItem(0).isChecked() && va.getItem(1).isChecked());
        assertFalse(TestSupport.item(all, "pic.png").isChecked());

        // With every row in the tab ticked, Select clears them all.
        activity.findViewById(R.id.buttonSelect).performClick();
        assertFalse(va.getItem(0).isChecked() || va.getItem(1).isChecked());
    }
}
