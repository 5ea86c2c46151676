/*
 * Robolectric tests that drive MainActivity through its views and menu and check what the user
 * would see. They cover loading from the address bar, tapping, adding and deleting sites in the
 * list, the home button and menu, back and forward through history, exiting on a second back press
 * or from the menu, and the default-site action. Each test gets a fresh activity from
 * TestSupport.start, and the static helpers look up the web view, the site list and its display
 * names. Tests that check persistence call start a second time so the activity reloads from
 * SharedPreferences.
 */
package com.obvirix.webdownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

    /**
     * Tests compare getUrl against these exact strings, so whatever the activity does to typed
     * input must produce exactly these.
     */
    private static final String URL_A = "http://127.0.0.1:8080/a";
    private static final String URL_B = "http://127.0.0.1:8080/b";

    private static WebView webView(MainActivity p_Activity) {
        return p_Activity.findViewById(R.id.webview);
    }

    private static ListView siteList(MainActivity p_Activity) {
        return p_Activity.findViewById(R.id.webList);
    }

    /**
     * Walks every adapter position in order and casts each item to SiteListData, so any item of
     * another type would throw ClassCastException.
     */
    private static List<String> siteNames(MainActivity p_Activity) {
        List<String> arrNames = new ArrayList<String>();
        for (int inx = 0; inx < siteList(p_Activity).getCount(); inx++)
            arrNames.add(((SiteListData) siteList(p_Activity).getItemAtPosition(inx)).getDisplayName());
        return arrNames;
    }

    /**
     * Reads Robolectric's record of whether a kill was requested for this process's pid; nothing
     * actually exits during the test.
     */
    private static boolean killed() {
        return ShadowProcess.wasKilled(android.os.Process.myPid());
    }

    @Test
    public void addressBarLoadsByGoEnterOrKeyboardAndIgnoresAnEmptyField() {
        MainActivity activity = TestSupport.start();
        EditText editUrl = activity.findViewById(R.id.edit_Url);

        TestSupport.go(activity, " 127.0.0.1:8080/a ");
        assertEquals(URL_A, webView(activity).getUrl());
        assertEquals(URL_A, editUrl.getText().toString());
        assertEquals(View.VISIBLE, webView(activity).getVisibility());
        assertEquals(View.GONE, siteList(activity).getVisibility());

        editUrl.setText(URL_B);
        editUrl.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals(URL_B, webView(activity).getUrl());

        editUrl.setText("two words");
        editUrl.onEditorAction(EditorInfo.IME_ACTION_GO);
        // The text contains a space, so it is sent to a search URL with the space encoded as '+'.
        assertEquals("http://www.google.com/search?q=two+words", webView(activity).getUrl());

        // An empty field must leave the previous page loaded.
        TestSupport.go(activity, "");
        assertEquals("http://www.google.com/search?q=two+words", webView(activity).getUrl());
    }

    @Test
    public void tappingASiteLoadsItWithHttpInFront() {
        // commit writes synchronously, so the single seeded site is stored before the activity
        // starts and reads it; its URL is stored without a scheme.
        RuntimeEnvironment.getApplication().getSharedPreferences("Site List", Context.MODE_PRIVATE).edit()
                .putInt("nCount", 1).putString("site_name1", "Local").putString("site_url1", "127.0.0.1:8080/a").commit();
        MainActivity activity = TestSupport.start();

        shadowOf(siteList(activity)).performItemClick(0);

        assertEquals(URL_A, webView(activity).getUrl());
        assertEquals(View.VISIBLE, webView(activity).getVisibility());
        assertEquals(View.GONE, siteList(activity).getVisibility());
    }

    @Test
    public void addedSiteStandsBeforeAddSiteAfterANewStart() {
        MainActivity activity = TestSupport.start();

        // With only the default Google entry at position 0, position 1 is the "+ Add Site" entry,
        // which opens the add dialog.
        shadowOf(siteList(activity)).performItemClick(1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.inputName)).setText("Local");
        ((EditText) dialog.findViewById(R.id.inputUrl)).setText(URL_A);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs queued main-looper tasks so the save finishes before the second start reads
        // storage.
        TestSupport.idle();

        // Expects the new site to sit between Google and the Add Site entry after a fresh load.
        assertEquals(Arrays.asList("Google", "Local", "+ Add Site"), siteNames(TestSupport.start()));
    }

    @Test
    public void longPressDeletesASiteButNotAddSite() {
        MainActivity activity = TestSupport.start();
        ListView list = siteList(activity);

        // A long press on the Add Site entry must return false and open no dialog.
        assertFalse(list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // A long press on Google returns true and opens a confirm dialog, whose positive button
        // deletes the site.
        assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idle();

        assertEquals(Arrays.asList("+ Add Site"), siteNames(activity));
        // Checked both in the live list and after a restart, so the deletion is also persisted.
        assertEquals(Arrays.asList("+ Add Site"), siteNames(TestSupport.start()));
    }

    @Test
    public void homeButtonAndMenuShowTheSiteList() {
        MainActivity activity = TestSupport.start();

        activity.findViewById(R.id.buttonViewDownload).performClick();
        // Menu item id 1 must show the web view area with the site list in it.
        shadowOf(activity).clickMenuItem(1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.viewWeb).getVisibility());
        assertEquals(View.VISIBLE, siteList(activity).getVisibility());

        TestSupport.go(activity, URL_A);
        activity.findViewById(R.id.buttonHome).performClick();
        assertEquals(View.VISIBLE, siteList(activity).getVisibility());
        assertEquals(View.GONE, webView(activity).getVisibility());
        assertEquals("", ((EditText) activity.findViewById(R.id.edit_Url)).getText().toString());
    }

    @Test
    public void backAndMenuForwardWalkTheHistory() {
        MainActivity activity = TestSupport.start();
        ShadowWebView web = shadowOf(webView(activity));
        web.pushEntryToHistory(URL_A);
        web.pushEntryToHistory(URL_B);

        // With two history entries, back returns to URL_A without showing the exit toast.
        activity.onBackPressed();
        assertEquals(URL_A, webView(activity).getUrl());
        assertEquals(0, ShadowToast.shownToastCount());

        // Menu item id 2 moves forward again to URL_B.
        shadowOf(activity).clickMenuItem(2);
        assertEquals(URL_B, webView(activity).getUrl());
    }

    @Test
    public void backWithoutHistoryExitsOnASecondPressWithinTwoSecondsAfterSavingOptions() {
        MainActivity activity = TestSupport.start();
        // Sets a path on the Option singleton so the test can check it is written to preferences
        // on exit.
        Option.getInstatnce().setDownloadPath("/saved/at/exit");

        activity.onBackPressed();
        assertEquals("Press back one more time to exit", ShadowToast.getTextOfLatestToast());
        // Advancing the clock 2001 ms ends the two-second window, so the next press counts as a
        // first press again and does not exit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2001));
        activity.onBackPressed();
        assertFalse(killed());

        // This press falls within two seconds of the previous one, so it exits.
        activity.onBackPressed();
        assertTrue(killed());
        assertEquals("/saved/at/exit", activity.getSharedPreferences("Option", Context.MODE_PRIVATE)
                .getString("m_FileDownloadPath", null));
    }

    @Test
    public void menuExitEndsTheProcess() {
        // Menu item id 3 must end the process directly.
        shadowOf(TestSupport.start()).clickMenuItem(3);
        assertTrue(killed());
    }

    @Test
    public void defaultSiteClearsTheCacheAndLoadsTheAddressLastTyped() throws Exception {
        MainActivity activity = TestSupport.start();
        // A nested file checks that clearing also removes subdirectories.
        File cached = new File(activity.getCacheDir(), "folder/page.html");
        cached.getParentFile().mkdirs();
        cached.createNewFile();
        TestSupport.go(activity, URL_A);
        // Loads URL_B directly, bypassing the address bar, so the page shown differs from the
        // address last typed.
        webView(activity).loadUrl(URL_B);

        ((ViewWeb) ReflectionHelpers.getField(activity, "m_ViewWeb")).goDefaultSiste();

        // URL_A, the last typed address, is expected rather than URL_B, the last loaded page.
        assertEquals(URL_A, webView(activity).getUrl());
        // The cache directory must be emptied but still exist, as the next assertion checks.
        assertEquals(0, activity.getCacheDir().list().length);
        assertTrue(activity.getCacheDir().isDirectory());
    }
}
