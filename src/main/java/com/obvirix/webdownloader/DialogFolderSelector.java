/*
 * A folder picker built from the framework's AlertDialog. Its title shows the folder it is in and
 * its list that folder's sub-folders by name, sorted, with ".." first to go up; a tap goes into
 * one. OK hands the folder shown to the listener, Cancel only closes, and "New folder", when
 * enabled, makes a folder inside the one shown.
 */
package com.obvirix.webdownloader;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class DialogFolderSelector {

    public interface ChosenDirectoryListener {
        void onChosenDir(String chosenDir);
    }

    private Context m_Context;
    /**
     * The folder to open at when chooseDirectory is given no existing folder.
     */
    private String m_StrDefaultDir;
    private ChosenDirectoryListener m_ChosenDirectoryListener;
    private boolean m_bNewFolderEnabled = false;

    private File m_FileDir;
    private ArrayAdapter<String> m_ListAdapter;
    private AlertDialog m_Dialog;

    public DialogFolderSelector(Context p_Context, String p_StrDefaultDir, ChosenDirectoryListener p_ChosenDirectoryListener) {
        m_Context = p_Context;
        m_StrDefaultDir = p_StrDefaultDir;
        m_ChosenDirectoryListener = p_ChosenDirectoryListener;
    }

    public void setNewFolderEnabled(boolean p_bNewFolderEnabled) {
        m_bNewFolderEnabled = p_bNewFolderEnabled;
    }

    public void chooseDirectory(String p_StrDir) {
        File dir = new File(p_StrDir);
        if (!dir.isDirectory())
            dir = new File(m_StrDefaultDir);

        m_ListAdapter = new ArrayAdapter<String>(m_Context, android.R.layout.simple_list_item_1);
        ListView listView = new ListView(m_Context);
        listView.setAdapter(m_ListAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int p_nPosition, long id) {
                String StrName = m_ListAdapter.getItem(p_nPosition);
                showDir(StrName.equals("..") ? m_FileDir.getParentFile() : new File(m_FileDir, StrName));
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
        // The title is set here so that the dialog keeps a title bar for showDir to rewrite.
        builder.setTitle(dir.getPath()).setView(listView);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                m_ChosenDirectoryListener.onChosenDir(m_FileDir.getPath());
            }
        });
        builder.setNegativeButton("Cancel", null);
        if (m_bNewFolderEnabled)
            builder.setNeutralButton("New folder", null);

        m_Dialog = builder.show();
        showDir(dir);

        if (m_bNewFolderEnabled) {
            // Set after show so that the button asks for a name and leaves this dialog open.
            m_Dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    askNewFolder();
                }
            });
        }
    }

    private void showDir(File p_FileDir) {
        m_FileDir = p_FileDir;
        m_Dialog.setTitle(m_FileDir.getPath());

        ArrayList<String> arrDirs = new ArrayList<String>();
        File[] arrFiles = m_FileDir.listFiles();
        if (arrFiles != null) {
            for (File file : arrFiles) {
                if (file.isDirectory())
                    arrDirs.add(file.getName());
            }
        }
        Collections.sort(arrDirs);

        // There is no ".." at the root.
        if (m_FileDir.getParentFile() != null)
            arrDirs.add(0, "..");

        m_ListAdapter.clear();
        m_ListAdapter.addAll(arrDirs);
    }

    private void askNewFolder() {
        final EditText input = new EditText(m_Context);

        AlertDialog.Builder alert = new AlertDialog.Builder(m_Context);
        alert.setTitle("New folder").setMessage("Enter a name for new folder").setView(input);
        alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String StrName = input.getText().toString();
                if (StrName.length() != 0 && new File(m_FileDir, StrName).mkdir()) {
                    showDir(m_FileDir);
                } else {
                    Toast.makeText(m_Context, "Error on creating the folder.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        alert.setNegativeButton("Cancel", null);
        alert.show();
    }
}
