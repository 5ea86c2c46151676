/*
 * Drives the download page of MainActivity from end to end. A local TestSupport server holds a
 * page that links a song, a clip and an extension-less PNG, and the tests tick rows in the All
 * list, press Download and check several results: the files written to a temporary downloads
 * folder, each row's download state and icon, the skip, rename and overwrite choices, the New
 * folder button, and the options dialog with its folder picker. Background downloads are awaited
 * with TestSupport.waitFor, and dialog results with TestSupport.idle.
 */
package com.obvirix.webdownloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    /**
     * A new folder for each test, removed afterwards, so files saved by one test never meet
     * another.
     */
    @Rule
    public TemporaryFolder m_Folder = new TemporaryFolder();

    /**
     * Served as /song.mp3 and compared byte for byte with what gets saved.
     */
    private final byte[] m_arrSong = "the song's bytes".getBytes();
    /**
     * Served under /pic, with no extension, so the saved name has to come from the content.
     */
    private byte[] m_arrPng;
    private TestSupport m_Support;
    private File m_Dir;
    private ActivityController<MainActivity> m_Controller;
    private MainActivity m_Activity;
    /**
     * The All tab's adapter, which setUp leaves holding all three linked files.
     */
    private DownloadViewAdaptor m_All;

    @Before
    public void setUp() throws Exception {
        m_arrPng = TestSupport.png();

        m_Support = new TestSupport();
        m_Support.m_mapFiles.put("/song.mp3", m_arrSong);
        m_Support.m_mapFiles.put("/clip.mp4", "the clip's bytes".getBytes());
        // The path has no extension, while the bytes form a real PNG.
        m_Support.m_mapFiles.put("/pic", m_arrPng);
        // Links use absolute URLs on the local server's port, so each one resolves to a served
        // path.
        m_Support.m_mapFiles.put("/page.html", TestSupport.page(
                "<a href=\"" + m_Support.url("/song.mp3") + "\">song</a>",
                "<a href=\"" + m_Support.url("/clip.mp4") + "\">clip</a>",
                "<a href=\"" + m_Support.url("/pic") + "\">pic</a>").getBytes());

        m_Dir = m_Folder.newFolder("downloads");
        m_Controller = Robolectric.buildActivity(MainActivity.class).setup();
        m_Activity = m_Controller.get();
        // Set after setup(), because starting the activity loads the saved path (the last test
        // relies on this) and would replace a value set earlier.
        Option.getInstatnce().setDownloadPath(m_Dir.getPath());
        // Returns only after the All list holds the three linked files.
        m_All = TestSupport.openFileList(m_Activity, m_Support.url("/page.html"), 3);
    }

    @After
    public void tearDown() {
        // Frees the server's port once the test ends.
        m_Support.stop();
    }

    /**
     * Looks the item up by name on each call, so a check always reads the item the list holds now.
     */
    private ItemFileData song() {
        return TestSupport.item(m_All, "song.mp3");
    }

    private void tickSong() {
        // A click on a list row ticks that file, as FileListTest also checks for the VA tab.
        shadowOf((ListView) m_Activity.findViewById(R.id.listViewAll)).performItemClick(m_All.getPosition(song()));
    }

    /** Presses the Download button and returns the dialog it opens. */
    private Dialog pressDownload() {
        m_Activity.findViewById(R.id.buttonDoDownload).performClick();
        // The newest dialog shown, or whatever was last shown if the button opened none.
        return ShadowDialog.getLatestDialog();
    }

    private static void answer(String p_StrText) {
        // The prompt is the newest AlertDialog, and its view is the bare EditText it was built
        // with, so the cast holds. Idling afterwards runs whatever its OK handler posted.
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(prompt).getView()).setText(p_StrText);
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
    }

    private int iconOf(ItemFileData p_Item) {
        // Builds a fresh row for the item and returns the resource id of the drawable in its
        // download icon.
        View row = m_All.getView(m_All.getPosition(p_Item), null, (ListView) m_Activity.findViewById(R.id.listViewAll));
        return shadowOf(((ImageView) row.findViewById(R.id.imageDownload)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void downloadButtonOpensNothingWithNothingTicked() {
        // With nothing ticked, the Download button opens no DownloadDialog.
        assertFalse(pressDownload() instanceof DownloadDialog);
    }

    @Test
    public void downloadSavesTickedFilesAndMarksTheirRows() throws Exception {
        // Select with nothing ticked ticks all three files, since the wait below expects every one
        // of them to be handled.
        m_Activity.findViewById(R.id.buttonSelect).performClick();
        // Removed after listing, so the server answers 404 when the clip is fetched and its
        // download fails.
        m_Support.m_mapFiles.remove("/clip.mp4");
        ItemFileData clip = TestSupport.item(m_All, "clip.mp4");

        Dialog dialog = pressDownload();
        dialog.findViewById(R.id.buttonDownloadInDownload).performClick();

        File pic = new File(m_Dir, "pic.png");
        // State 2 comes with the complete icon and state 3 with the error icon, as the checks on
        // the last two lines show.
        TestSupport.waitFor(() -> song().getDownload() == 2 && clip.getDownload() == 3 && pic.exists());
        // The download dialog closes once its Download button has started the downloads.
        assertTrue(shadowOf(dialog).hasBeenDismissed());
        assertArrayEquals(m_arrSong, Files.readAllBytes(new File(m_Dir, "song.mp3").toPath()));
        // Saved without an extension, the PNG gets one from its content.
        assertArrayEquals(m_arrPng, Files.readAllBytes(pic.toPath()));
        // No copy remains under the bare name, so the file was renamed rather than copied.
        assertFalse(new File(m_Dir, "pic").exists());
        assertEquals(R.drawable.complete, iconOf(song()));
        assertEquals(R.drawable.downerror, iconOf(clip));
    }

    @Test
    public void newFolderSavesIntoTheSubfolderOrSaysItCannotMakeIt() throws Exception {
        tickSong();
        // A plain file called "taken" makes the folder of that name impossible to create.
        new File(m_Dir, "taken").createNewFile();

        Dialog dialog = pressDownload();
        dialog.findViewById(R.id.buttonDownloadNewFolderInDownload).performClick();
        answer("taken");
        // The failed mkdir shows a toast, and the download dialog stays open for another attempt.
        assertEquals("Error on creating the folder.", ShadowToast.getTextOfLatestToast());
        assertFalse(shadowOf(dialog).hasBeenDismissed());

        dialog.findViewById(R.id.buttonDownloadNewFolderInDownload).performClick();
        // This name is free, so the folder is made and the song is saved into it, after which the
        // dialog closes.
        answer("sub");
        TestSupport.waitFor(() -> song().getDownload() == 2);
        assertArrayEquals(m_arrSong, Files.readAllBytes(new File(m_Dir, "sub/song.mp3").toPath()));
        assertTrue(shadowOf(dialog).hasBeenDismissed());
    }

    @Test
    public void sameNamesAreSkippedRenamedOrOverwritten() throws Exception {
        // A file that already exists under the song's name triggers the same-name dialog on each
        // download.
        File existing = new File(m_Dir, "song.mp3");
        Files.write(existing.toPath(), "old".getBytes());
        tickSong();

        pressDownload().findViewById(R.id.buttonDownloadInDownload).performClick();
        // Skip leaves the song in state 0 and writes nothing.
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonOverwriteSkip).performClick();
        TestSupport.idle();
        assertEquals(0, song().getDownload());

        pressDownload().findViewById(R.id.buttonDownloadInDownload).performClick();
        // Rename All saves under the first free numbered name, which matches Utility.rename's
        // scheme, and leaves the old file untouched.
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonOverwriteRenameAll).performClick();
        TestSupport.waitFor(() -> song().getDownload() == 2);
        assertArrayEquals(m_arrSong, Files.readAllBytes(new File(m_Dir, "song(1).mp3").toPath()));
        assertEquals("old", new String(Files.readAllBytes(existing.toPath())));

        pressDownload().findViewById(R.id.buttonDownloadInDownload).performClick();
        // Pressing Download sets state 1 even before a same-name choice is made.
        assertEquals(1, song().getDownload());
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonOverwriteAll).performClick();
        TestSupport.waitFor(() -> song().getDownload() == 2);
        // Overwrite All replaces the old bytes with the served ones.
        assertArrayEquals(m_arrSong, Files.readAllBytes(existing.toPath()));
    }

    private static List<String> folders(AlertDialog p_Selector) {
        // The picker's view is its ListView, and the items are read in display order.
        ListView listView = (ListView) shadowOf(p_Selector).getView();
        List<String> arrNames = new ArrayList<String>();
        for (int inx = 0; inx < listView.getCount(); inx++)
            arrNames.add((String) listView.getItemAtPosition(inx));
        return arrNames;
    }

    @Test
    public void optionsKeepTheBrowsedFolderOnOkAndDropItOnCancel() throws Exception {
        // The only folder in downloads, so the picker lists ".." and then "sub".
        File sub = new File(m_Dir, "sub");
        sub.mkdir();
        tickSong();
        Dialog download = pressDownload();

        download.findViewById(R.id.buttonOptionInDownload).performClick();
        Dialog options = ShadowDialog.getLatestDialog();
        options.findViewById(R.id.buttonBrowseDownloadFolderInOption).performClick();
        AlertDialog selector = ShadowAlertDialog.getLatestAlertDialog();
        // ".." comes first because the downloads folder has a parent.
        assertEquals(Arrays.asList("..", "sub"), folders(selector));

        // Item 1 is "sub". Tapping it enters that folder, which also sets the title to its path.
        shadowOf((ListView) shadowOf(selector).getView()).performItemClick(1);
        assertEquals(sub.getPath(), shadowOf(selector).getTitle().toString());
        // "sub" is empty, so only ".." is left.
        assertEquals(Arrays.asList(".."), folders(selector));

        // The neutral button is New folder. Its handler asks for a name and leaves the picker
        // open.
        selector.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        answer("made");
        assertTrue(new File(sub, "made").isDirectory());
        // The list is rebuilt after the folder is made, so "made" shows up at once.
        assertEquals(Arrays.asList("..", "made"), folders(selector));

        selector.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        // OK passes the shown folder to the options dialog, which displays it.
        assertEquals(sub.getPath(), ((TextView) options.findViewById(R.id.textViewDownloadFolderInOption)).getText().toString());
        options.findViewById(R.id.buttonOKInOption).performClick();
        // OK in the options dialog stores the folder as the download path.
        assertEquals(sub.getPath(), Option.getInstatnce().getDownloadPath());

        download.findViewById(R.id.buttonOptionInDownload).performClick();
        options = ShadowDialog.getLatestDialog();
        options.findViewById(R.id.buttonBrowseDownloadFolderInOption).performClick();
        selector = ShadowAlertDialog.getLatestAlertDialog();
        // Item 0 is "..", which leads from "sub" back up to downloads.
        shadowOf((ListView) shadowOf(selector).getView()).performItemClick(0);
        selector.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertEquals(m_Dir.getPath(), ((TextView) options.findViewById(R.id.textViewDownloadFolderInOption)).getText().toString());
        options.findViewById(R.id.buttonCancelInOption).performClick();
        // Cancel discards the folder just browsed, so the stored path is still "sub".
        assertEquals(sub.getPath(), Option.getInstatnce().getDownloadPath());

        // Saved on pause, loaded at the next start.
        m_Controller.pause();
        // Overwrites the in-memory path, so only a saved-and-loaded value can bring "sub" back.
        Option.getInstatnce().setDownloadPath(m_Dir.getPath());
        // A fresh activity, whose start must load the path saved on pause.
        TestSupport.start();
        assertEquals(sub.getPath(), Option.getInstatnce().getDownloadPath());
    }
}
