/*
 * Tests rules that need little or no UI. These cover how Utility.checkURLorQuery tells addresses
 * from searches and how Utility.rename numbers names. They also cover content-based type
 * detection, the extension that FileTypeFinder adds to a file without one, the handler messages
 * FileDownloader sends, and FileTypeFinder's MIME lookups. Sample files are written into a
 * TemporaryFolder.
 */
package com.obvirix.webdownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.Message;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Rule
    public TemporaryFolder m_Folder = new TemporaryFolder();

    @Test
    public void checkURLorQueryTellsUrlsFromSearches() {
        // Blank input trims to empty and gives null.
        assertNull(Utility.checkURLorQuery("   "));
        // A scheme keeps the text as it is, apart from trimming.
        assertEquals("https://a.example/x?q=1", Utility.checkURLorQuery(" https://a.example/x?q=1 "));
        assertEquals("http://example.com/x", Utility.checkURLorQuery("example.com/x"));
        assertEquals("http://localhost/x", Utility.checkURLorQuery("localhost/x"));
        // The host:port pattern counts as an address even without a dot.
        assertEquals("http://myhost:8080", Utility.checkURLorQuery("myhost:8080"));
        // No dot, no localhost and no port, so it becomes a search.
        assertEquals("http://www.google.com/search?q=cats", Utility.checkURLorQuery("cats"));
        // The dot does not help because of the spaces; the encoder turns each space into "+" and
        // "&" into "%26".
        assertEquals("http://www.google.com/search?q=a.b+%26+c", Utility.checkURLorQuery("a.b & c"));
    }

    @Test
    public void renameGivesTheFirstFreeNumberedName() throws Exception {
        String StrDir = m_Folder.getRoot().getPath();
        assertEquals(StrDir + "/pic(1).jpg", Utility.rename(StrDir, "pic.jpg"));
        m_Folder.newFile("pic(1).jpg");
        // "pic(1).jpg" is now taken, so the count moves on to 2.
        assertEquals(StrDir + "/pic(2).jpg", Utility.rename(StrDir, "pic.jpg"));
        // Only the last dot splits off the extension, so the number goes before ".gz".
        assertEquals(StrDir + "/archive.tar(1).gz", Utility.rename(StrDir, "archive.tar.gz"));
        // Without a dot the number goes at the end.
        assertEquals(StrDir + "/readme(1)", Utility.rename(StrDir, "readme"));
    }

    /**
     * Overwrites any earlier file of the same name.
     */
    private File write(String p_StrName, byte[] p_arrData) throws Exception {
        File file = new File(m_Folder.getRoot(), p_StrName);
        Files.write(file.toPath(), p_arrData);
        return file;
    }

    /** The category of the last detection. */
    private final int[] m_arrType = {0};

    private String detect(byte[] p_arrHead) throws Exception {
        // Pads each head with zeros to 64 bytes and reuses one sample file, so the calls do not
        // affect each other.
        return AdvancedTypeDetection.doDetection(write("sample", Arrays.copyOf(p_arrHead, 64)), m_arrType);
    }

    @Test
    public void advancedTypeDetectionReadsSignatures() throws Exception {
        assertEquals(".mp3", detect(new byte[] {(byte) 0xff, (byte) 0xfb}));
        assertEquals(".zip", detect(new byte[] {'P', 'K', 3, 4}));
        assertEquals(".gz", detect(new byte[] {0x1f, (byte) 0x8b, 8}));
        // These two samples differ only in their include line, and each expects its own extension.
        assertEquals(".cpp", detect("#include <iostream>\nint main() {}".getBytes()));
        assertEquals(".c", detect("#include <stdio.h>\nint main() {}".getBytes()));
        assertEquals(".sh", detect("#!/bin/sh\necho hello there".getBytes()));
        assertEquals(".wav", detect("RIFF\0\0\0\0WAVEfmt ".getBytes()));
        // The category array holds the one set by the last call, the WAV sample.
        assertEquals(AdvancedTypeDetection.nAudio, m_arrType[0]);
        // Line breaks and spaces before the tag still count as HTML.
        assertEquals(".html", detect("\r\n\n  <html><body></body></html>".getBytes()));
        assertNull(detect("nothing but plain words".getBytes()));
        // Too short for the mp3 test, whose bytes it starts with.
        assertNull(AdvancedTypeDetection.doDetection(write("short", new byte[] {(byte) 0xff, (byte) 0xfb}), new int[1]));
    }

    @Test
    public void fileWithoutExtensionGetsTheDetectedOneUnderAFreeName() throws Exception {
        byte[] arrGzip = Arrays.copyOf(new byte[] {0x1f, (byte) 0x8b, 8}, 64);
        // The plain target name "data.gz" is taken, so the new name must differ.
        m_Folder.newFile("data.gz");

        FileTypeFinder.chechFileExt(write("data", arrGzip));
        // This name already has an extension, so it is expected to stay as it is.
        FileTypeFinder.chechFileExt(write("named.bin", arrGzip));

        // The extension-less file ends up under "datar.gz", next to the existing "data.gz".
        assertTrue(new File(m_Folder.getRoot(), "datar.gz").exists());
        assertTrue(new File(m_Folder.getRoot(), "named.bin").exists());
    }

    @Test
    public void publicCallsDownloadAndNameTypes() throws Exception {
        TestSupport support = new TestSupport();
        support.m_mapFiles.put("/file.bin", "served".getBytes());
        List<Message> arrMessages = new ArrayList<Message>();
        // A real MyHandler whose handleMessage only records what arrives. The null is the
        // constructor argument, and this override does not use it.
        MainActivity.MyHandler handler = new MainActivity.MyHandler(null) {
            @Override
            public void handleMessage(Message p_Message) {
                // Copies each message, since the looper may recycle the original after
                // handleMessage returns.
                arrMessages.add(Message.obtain(p_Message));
            }
        };
        File saved = new File(m_Folder.getRoot(), "saved.bin");

        FileDownloader downloader = new FileDownloader();
        downloader.setHandler(handler);
        // The arguments are the source URL, then the destination path.
        downloader.execute(support.url("/file.bin"), saved.getPath());
        TestSupport.waitFor(() -> arrMessages.size() == 1);
        FileDownloader missing = new FileDownloader();
        missing.setHandler(handler);
        // The server has no such path and answers 404.
        missing.execute(support.url("/missing.bin"), new File(m_Folder.getRoot(), "missing.bin").getPath());
        TestSupport.waitFor(() -> arrMessages.size() == 2);
        // Stopped only once both messages have arrived.
        support.stop();

        // The good download reports 200 and carries its URL, and the missing one reports 300.
        assertEquals(200, arrMessages.get(0).what);
        assertEquals(support.url("/file.bin"), arrMessages.get(0).obj);
        assertEquals("served", new String(Files.readAllBytes(saved.toPath())));
        assertEquals(300, arrMessages.get(1).what);

        // An extension with no known type gives "unknown".
        assertEquals("unknown", FileTypeFinder.getMimeType("http://127.0.0.1/file.nosuchext"));
        assertEquals("audio/mpeg", FileTypeFinder.getMimeType("http://127.0.0.1/song.mp3"));
        // The file has no extension, yet both URI lookups report image/png.
        Uri uri = Uri.fromFile(write("picture", TestSupport.png()));
        assertEquals("image/png", FileTypeFinder.getTypeOfUri(RuntimeEnvironment.getApplication(), uri));
        assertEquals("image/png", FileTypeFinder.getMimeTypeOfUri(RuntimeEnvironment.getApplication(), uri));
    }
}
