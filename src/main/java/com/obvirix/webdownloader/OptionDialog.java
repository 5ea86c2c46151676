/*
 * Edits the download folder. It copies the current path from Option into m_StrDownloadFolder, and
 * the browse button can replace that copy through DialogFolderSelector's callback. The copy is
 * written back to Option only on OK, while Cancel discards it. Nothing here calls saveOption, so a
 * new path reaches storage only through MainActivity's next save.
 */
package com.obvirix.webdownloader;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

public class OptionDialog extends Dialog implements View.OnClickListener {

    TextView m_textviewDownload;
    Context m_Context;
    /**
     * A working copy that may differ from Option until OK is pressed.
     */
    String m_StrDownloadFolder;

    public OptionDialog(Context p_Context) {
        super(p_Context);

        m_Context = p_Context;

        m_StrDownloadFolder = Option.getInstatnce().getDownloadPath();

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_option_dialog);

        m_textviewDownload = (TextView)findViewById(R.id.textViewDownloadFolderInOption);
        m_textviewDownload.setText(m_StrDownloadFolder);

        findViewById(R.id.buttonOKInOption).setOnClickListener(this);
        findViewById(R.id.buttonCancelInOption).setOnClickListener(this);
        findViewById(R.id.buttonBrowseDownloadFolderInOption).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int nID = view.getId();

        if(nID == R.id.buttonOKInOption) {
            Option.getInstatnce().setDownloadPath(m_StrDownloadFolder);
            dismiss();
        } else if(nID == R.id.buttonCancelInOption) {
            dismiss();
        } else if(nID == R.id.buttonBrowseDownloadFolderInOption) {
            DialogFolderSelector folderSelector = new DialogFolderSelector(
                    m_Context, m_StrDownloadFolder,
                    new DialogFolderSelector.ChosenDirectoryListener() {
                @Override
                public void onChosenDir(String chosenDir) {
                    // Updating both the working copy and the label keeps what OK stores the same
                    // as what the user sees.
                    m_StrDownloadFolder = chosenDir;
                    m_textviewDownload.setText(m_StrDownloadFolder);
                }
            });

            folderSelector.setNewFolderEnabled(true);
            // Browsing starts at the folder chosen so far, so a second browse carries on from the
            // last choice.
            folderSelector.chooseDirectory(m_StrDownloadFolder);
        }
    }

}
