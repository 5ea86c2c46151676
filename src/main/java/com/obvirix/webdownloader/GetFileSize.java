/*
 * Checks a link on a background thread and reports it as a downloadable item. If the first
 * response is not OK, it waits half a second and tries once more. When a server responds OK with a
 * positive content length, it builds an ItemFileData with the size and a media type. It then posts
 * that item to the activity's handler as message 100, which MainActivity.addList passes to the
 * download view. The handler given to the constructor is the only way a result leaves the thread.
 * Failures, and lengths of zero or below, send no message at all.
 */
package com.obvirix.webdownloader;

import android.os.Message;

import com.github.kevinsawicki.http.HttpRequest;

public class GetFileSize extends Thread {

    GetFileSize(MainActivity.MyHandler p_MyHandler, String p_StrLink, String p_StrFilename, String p_StrType) {
        m_MyHandler = p_MyHandler;
        m_StrLink = p_StrLink;
        m_StrFilename = p_StrFilename;
        m_StrType = p_StrType;
    }

    @Override
    public void run() {

        // HttpRequestException is the library's unchecked wrapper for I/O failures. It is caught
        // and dropped below, so a timeout or a connection error ends the thread silently.
        try {
            HttpRequest requestFile = HttpRequest.get(m_StrLink);
            // Connect and read each time out after 3000 ms. The retry below sets the same limits
            // on its new request.
            requestFile.connectTimeout(3000);
            requestFile.readTimeout(3000);

            if (!requestFile.ok()) {
                try {
                    sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // The retry is a fresh request for the same link. If this one also fails, the
                // check below skips everything.
                requestFile = HttpRequest.get(m_StrLink);
                requestFile.connectTimeout(3000);
                requestFile.readTimeout(3000);
            }

            if (requestFile.ok()) {

                ItemFileData fileData = new ItemFileData(m_StrLink, m_StrFilename);

                // contentLength comes from the response header. The item is built before the
                // length check, but it is only sent when the length is positive.
                fileData.setFileSize(requestFile.contentLength());

                if (requestFile.contentLength() > 0) {
                    // A type argument of "image" in any letter case forces TYPE_IMAGE. Any other
                    // link is given to FileListFinder.getMimeType and classed by the result's
                    // prefix. For example, a result starting with "audio" gives TYPE_AUDIO, and
                    // null or an unmatched prefix gives TYPE_UNKNOWN.
                    if (m_StrType.compareToIgnoreCase("image") == 0) {
                        fileData.setType(ItemFileData.TYPE_IMAGE);
                    } else {
                        String StrType = FileListFinder.getMimeType(m_StrLink);
                        if (StrType == null) {
                            fileData.setType(ItemFileData.TYPE_UNKNOWN);
                        } else if (StrType.startsWith("image")) {
                            fileData.setType(ItemFileData.TYPE_IMAGE);
                        } else if (StrType.startsWith("audio")) {
                            fileData.setType(ItemFileData.TYPE_AUDIO);
                        } else if (StrType.startsWith("video")) {
                            fileData.setType(ItemFileData.TYPE_VIDEO);
                        } else {
                            fileData.setType(ItemFileData.TYPE_UNKNOWN);
                        }
                    }

                    // msg.arg1 is left at 0, and MyHandler passes that to addList as its type
                    // argument.
                    Message msg = new Message();
                    msg.what = 100;
                    msg.obj = fileData;

                    m_MyHandler.sendMessage(msg);

                }
            }

        } catch (HttpRequest.HttpRequestException exception) {
        }
    }

    MainActivity.MyHandler m_MyHandler;
    String m_StrLink;
    String m_StrFilename;
    String m_StrType;

}
