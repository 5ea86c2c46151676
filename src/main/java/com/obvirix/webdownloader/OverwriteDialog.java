/*
 * Asks what to do with files whose names already exist in the download folder. Before any button
 * is clicked, callers must supply the items through setSameExist, and they may seed a count
 * through setCopyedCount. Overwrite starts one FileDownloaderThreadV2 per item to the plain path.
 * Rename first asks Utility.rename for a target path. Skip resets each item's download flag and
 * posts 999 so the list is redrawn. Every choice then dismisses the dialog.
 */
package com.obvirix.webdownloader;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

public class OverwriteDialog extends Dialog implements View.OnClickListener {

    private Context m_Context;
    private ArrayList<ItemFileData> m_arrSameExist;
    private MainActivity.MyHandler m_Handler;
    private TextView tvQuestion;
    /**
     * A running total of started downloads that overwrite and rename both add to. The overwrite
     * toast reports it. For example, a seeded count of 3 plus 2 overwritten items shows "Download:
     * 5 file(s).".
     */
    private int m_nCopyedCount = 0;

    OverwriteDialog(Context p_Context, MainActivity.MyHandler p_Handler) {
        super(p_Context);

        m_Context = p_Context;
        m_Handler = p_Handler;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_overwrite_dialog);

        tvQuestion = (TextView) findViewById(R.id.textOverwriteQuestion);

        findViewById(R.id.buttonOverwriteAll).setOnClickListener(this);
        findViewById(R.id.buttonOverwriteRenameAll).setOnClickListener(this);
        findViewById(R.id.buttonOverwriteSkip).setOnClickListener(this);
    }

    public void setText(String p_Text) {

        String StrText = "The same name file(s) exist. overwite?";
        StrText = StrText + "\r\n(" + p_Text + ")";

        tvQuestion.setText(StrText);
    }

    public void setSameExist(ArrayList<ItemFileData> p_arrSameExist) {
        m_arrSameExist = p_arrSameExist;
    }

    public void setCopyedCount(int p_nCopyedCount) {
        m_nCopyedCount = p_nCopyedCount;
    }

    @Override
    public void onClick(View view) {
        int nID = view.getId();

        // The folder is read at click time, so it follows the current Option setting.
        String StrPath = Option.getInstatnce().getDownloadPath();

        if (nID == R.id.buttonOverwriteAll) {
            for (int inxFile = 0; inxFile < m_arrSameExist.size(); inxFile++) {
                // Only the last path segment of the display name is kept. For example, "a/b/c.jpg"
                // is saved as "c.jpg" in the download folder, replacing the existing file.
                String StrFullPath = StrPath + "/" + fileNameOf(m_arrSameExist.get(inxFile).getDisplayName());
                FileDownloaderThreadV2 down;
                down = new FileDownloaderThreadV2(m_arrSameExist.get(inxFile).getFileLink(), StrFullPath);
                down.setHandler(m_Handler);
                down.start();
                m_nCopyedCount++;
            }

            Toast.makeText(m_Context, String.format("Download: %d file(s).", m_nCopyedCount), Toast.LENGTH_LONG).show();
        } else if (nID == R.id.buttonOverwriteRenameAll) {
            for (int inxFile = 0; inxFile < m_arrSameExist.size(); inxFile++) {
                // The string Utility.rename returns is passed to the thread as the full target
                // path, so it must include the folder.
                String StrRename = Utility.rename(StrPath, fileNameOf(m_arrSameExist.get(inxFile).getDisplayName()));
                FileDownloaderThreadV2 down;
                down = new FileDownloaderThreadV2(m_arrSameExist.get(inxFile).getFileLink(), StrRename);
                down.setHandler(m_Handler);
                down.start();
                m_nCopyedCount++;
            }
        } else if (nID == R.id.buttonOverwriteSkip) {
            for (int inxFile = 0; inxFile < m_arrSameExist.size(); inxFile++) {
                m_arrSameExist.get(inxFile).setDownload(0);
            }
            // Each item's flag is reset first, so the redraw that message 999 triggers sees every
            // item as not downloaded.
            m_Handler.sendEmptyMessage(999);
        }

        dismiss();
    }

    private static String fileNameOf(String p_StrName) {
        // Null is passed through as null, because new File(null) would throw a
        // NullPointerException.
        if (p_StrName == null) {
            return null;
        }
        return new File(p_StrName).getName();
    }

}
