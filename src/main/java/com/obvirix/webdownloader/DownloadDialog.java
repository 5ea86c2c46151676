/*
 * Shows a four-button dialog that starts downloads through the shared DownloadViewAdaptor. One
 * button downloads at once. Another asks for a folder name, creates that folder under the download
 * path from Option and downloads into it. A third opens OptionDialog, and the last closes the
 * dialog.
 */
package com.obvirix.webdownloader;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

public class DownloadDialog extends Dialog implements View.OnClickListener{
	private Context m_Context;
	private DownloadViewAdaptor m_DownloadViewAdaptor;
	
	public DownloadDialog(Context p_Context, DownloadViewAdaptor p_DownloadViewAdaptor) {
		super(p_Context);
		m_Context = p_Context;
		m_DownloadViewAdaptor = p_DownloadViewAdaptor;		
		
		// Must come before setContentView, because Android throws if a window feature is requested
		// after content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_download_dialog);
		
		findViewById(R.id.buttonDownloadInDownload).setOnClickListener(this);
		findViewById(R.id.buttonDownloadNewFolderInDownload).setOnClickListener(this);
		findViewById(R.id.buttonOptionInDownload).setOnClickListener(this);
		findViewById(R.id.buttonCancelInDownload).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		final int nID = view.getId();
		
		if (nID == R.id.buttonDownloadInDownload) {
			m_DownloadViewAdaptor.doDownload();
			dismiss();
		} else if(nID == R.id.buttonDownloadNewFolderInDownload){
			
			AlertDialog.Builder alert = new AlertDialog.Builder(m_Context);

			alert.setTitle("New Folder");
			alert.setMessage("Enter a name for new folder");

			// Set an EditText view to get user input 
			final EditText input = new EditText(m_Context);
			alert.setView(input);

			alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				  String StrPath = Option.getInstatnce().getDownloadPath(); 
				  StrPath = StrPath+"/";
				  StrPath = StrPath + input.getText().toString();
				  
				  if(Utility.createDirIfNotExists(StrPath) == true){
					  m_DownloadViewAdaptor.doDownload(StrPath);
					  // dismiss here closes this DownloadDialog, not the prompt, which closes
					  // itself when its button is pressed. On failure only the prompt closes and
					  // this dialog stays open.
					  dismiss();
				  } else {
					  Toast.makeText(m_Context, "Error on creating the folder.", Toast.LENGTH_SHORT).show();
				  }
			  }
			});

			alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			  public void onClick(DialogInterface dialog, int whichButton) {
			    
			  }
			});
			alert.show();
		} else if(nID == R.id.buttonOptionInDownload){
			// The option dialog opens on top, and this one stays open beneath it.
			OptionDialog optionDialog = new OptionDialog(m_Context);
			optionDialog.show();
		} else if(nID == R.id.buttonCancelInDownload){
			dismiss();
		}
	}
	
	
}
