/*
 * Backs a checkable list of found files and starts their downloads. Tapping a row toggles that
 * item's check flag and redraws the list. getView renders the size, the name, a download-state
 * icon and, while a download runs, a colored percentage. doDownload starts one
 * FileDownloaderThreadV2 for each checked item whose target file is absent and hands the others to
 * an OverwriteDialog; those threads report through the shared MainActivity.MyHandler.
 * setDownloadProgress and setDownload find an item by its link, ignoring case, then update it and
 * redraw.
 */
package com.obvirix.webdownloader;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

public class DownloadViewAdaptor extends ArrayAdapter<ItemFileData> implements AdapterView.OnItemClickListener
{
	private	Context 			mContext;
	private int 				mResource;
	private LayoutInflater 		mInflater;
	private MainActivity.MyHandler	m_MyHandelr;
	/**
	 * Background color given to each row, its check box and its text; the constructor always
	 * replaces the white default with p_Color.
	 */
	private int					mColor		= Color.WHITE;
	public DownloadViewAdaptor(Context context, MainActivity.MyHandler p_MyHandelr, int textViewResourceId, int p_Color)
	{
		// The same resource id is kept in mResource and inflated in getView for each row that has
		// no recycled view.
		super(context, textViewResourceId);
		
		mColor			= p_Color;
		
		mContext		= context;
		m_MyHandelr		= p_MyHandelr;
	    mResource 		= textViewResourceId;
		mInflater 		= (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Flips the check flag of the item at inx without redrawing, so a caller must follow with
	 * notifyDataSetChanged, as onItemClick does.
	 */
	public void check(int inx)
	{
		getItem(inx).setChecked(!getItem(inx).isChecked());
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) 
	{
		check(position);
		notifyDataSetChanged();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{  
	    ItemFileData fileData = getItem(position);
	    
	    // A recycled row is reused as it is, so every view in it is set again below for any
	    // non-null item; otherwise it would still show an earlier item's state.
	    if(convertView == null)	 
	    	convertView = mInflater.inflate(mResource, null); 
	  
	    if(fileData != null) 
	    {  
	    	ImageView imgPreview = (ImageView)convertView.findViewById(R.id.imageFile);
	    	ImageView imgDownload = (ImageView)convertView.findViewById(R.id.imageDownload);
	    	
	    	// 1: downloading, 2: complete, 3: error
	    	int nDownload = fileData.getDownload();
			if(nDownload == 1)
			{
				imgDownload.setVisibility(View.VISIBLE);
				imgDownload.setImageResource(R.drawable.download);
			}
			else if(nDownload == 2)
			{
				imgDownload.setVisibility(View.VISIBLE);
				imgDownload.setImageResource(R.drawable.complete);
			}
			else if(nDownload == 3)
			{
				imgDownload.setVisibility(View.VISIBLE);
				imgDownload.setImageResource(R.drawable.downerror);
			}
			else imgDownload.setVisibility(View.GONE);

	    	
	    	// The preview image is hidden on every row.
	    	imgPreview.setVisibility(View.GONE);
	    	
	    	TextView tvScreenName = (TextView)convertView.findViewById(R.id.textFileName);
	         
	    	// The size is shown in whole kilobytes by integer division, e.g. 5000 bytes at
	    	// position 2 shows "[3](4KB)name".
	    	String StrDisplay = String.format("[%d](%dKB)%s", position + 1, fileData.getFileSize() / 1024, fileData.getDisplayName());

	    	// A negative size leaves the size out, and a size under 1024 shows bytes, e.g. 900 at
	    	// position 0 gives "[1](900B)name".
	    	if(fileData.getFileSize() < 0)
	    		StrDisplay = String.format("[%d]%s", position + 1, fileData.getDisplayName());
	    	else if(fileData.getFileSize() < 1024)
	    		StrDisplay = String.format("[%d](%dB)%s", position + 1, fileData.getFileSize(), fileData.getDisplayName());
	    	
	    	// A progress of 0 shows nothing, so the row stays plain text until the first progress
	    	// report arrives.
	    	if(fileData.getDownload() == 1 && fileData.getProgress() != 0)
	    	{
		    	String StrProgress = String.format("%d%%", fileData.getProgress());		    	
		    	StrProgress = getColoredSpanned(StrProgress, "#008800");
		    	StrDisplay = getColoredSpanned(StrDisplay, "#0022ee");
		    	
		    	// Only this branch goes through Html.fromHtml, giving a green percentage before
		    	// the blue line, e.g. "42% [1](4KB)a.jpg".
		    	tvScreenName.setText(Html.fromHtml(StrProgress + " " + StrDisplay));
	    	}
	    	else tvScreenName.setText(StrDisplay); 
	    	
	    	CheckBox	checkBoxContent = (CheckBox)convertView.findViewById(R.id.checkFile); 
	    	// The check box ignores taps so they reach the list's item click, which toggles the
	    	// item through onItemClick.
	    	checkBoxContent.setClickable(false);
	    	checkBoxContent.setChecked(fileData.isChecked());
	    	
	    	// Checked rows get blue text and unchecked rows black, so the color follows the check
	    	// state on every redraw.
	    	if(fileData.isChecked())
	    	{
	    		tvScreenName.setTextColor(Color.rgb(0, 128, 255));
	    	}
	    	else
	    	{
	    		tvScreenName.setTextColor(Color.rgb(0, 0, 0));
	    	}
	    	
	    	convertView.setBackgroundColor(mColor);
	    	checkBoxContent.setBackgroundColor(mColor);
	    	tvScreenName.setBackgroundColor(mColor);
	    }
	     
	    return convertView;
   }
	
	/**
	 * Wraps text in a font tag with the given color, for Html.fromHtml in getView.
	 */
	private String getColoredSpanned(String text, String color) {
	    return "<font color=" + color + ">" + text  + "</font>";
	}

	// Checks all items, or unchecks all if every item is already checked
	public void selectAllList()
	{
		// The first loop stops at the first unchecked item. An empty list counts as all checked,
		// and the second loop then does nothing.
		boolean bAllChecked = true;
		
		for(int inxList = 0; inxList < getCount(); ++inxList)
	    {
			if(getItem(inxList).isChecked() == false)
			{
				bAllChecked = false;
				break;
			}
	    }
		
		for(int inxList = 0; inxList < getCount(); ++inxList)
		{
			getItem(inxList).setChecked(!bAllChecked);
		}
	}
	
	//--------------[Download File Start]-------------------------------------------------------
	public boolean  haveDownload()
	{
		// Returns true at the first checked item, and false for an empty list.
		for(int inxList = 0; inxList < getCount(); ++inxList)
	    {
			if(getItem(inxList).isChecked())
			{
				return true;
			}
	    }
		
		return false;
	}

	public void downCheckedFiles()
	{
		// Nothing opens when no item is checked.
		if(haveDownload())
		{
			DownloadDialog downloadDialog = new DownloadDialog(mContext, this);
			downloadDialog.show();
		}
	}

	public void doDownload()
	{
		// The target directory comes from the Option singleton.
		String	StrPath = Option.getInstatnce().getDownloadPath();

		doDownload(StrPath);
	}

	public void doDownload(String p_StrPath)
	{
		// The directory is created before any file path under it is checked or written.
		Utility.createDirIfNotExists(p_StrPath);

		ArrayList <ItemFileData> arrSameExist = new ArrayList<ItemFileData>(); 
		int	nCount = 0;

		for(int inxList = 0; inxList < getCount(); ++inxList)
	    {
			// The path is the directory plus the display name, so two checked items with the same
			// display name map to one file.
			String StrFullPath = p_StrPath + "/" + getItem(inxList).getDisplayName();			
			if(getItem(inxList).isChecked())
			{
				// A file that already exists is not downloaded here; it is still marked as
				// downloading (1) and passed to the overwrite dialog.
				boolean bFileExist = Utility.isFileExist(new File(StrFullPath));
				if(bFileExist) 
				{
					arrSameExist.add(getItem(inxList));

					getItem(inxList).setDownload(1);
				}
				else 
				{
					getItem(inxList).setDownload(1);

					// Each new file gets its own thread, which reports back through m_MyHandelr.
					FileDownloaderThreadV2 down = new FileDownloaderThreadV2(getItem(inxList).getFileLink(), StrFullPath); 
					down.setHandler(m_MyHandelr);
			        down.start();
			        
					// nCount counts only the downloads started here, and it reaches the dialog
					// through setCopyedCount.
					++nCount;
				}
			}
	    }
		

		if(arrSameExist.size() > 0) 
		{
			OverwriteDialog od = new OverwriteDialog(mContext, m_MyHandelr);
			// The dialog names only the first existing file plus the total, e.g. "a.jpg ... total
			// 3 files.".
			String StrSame = String.format("%s ... total %d files.", arrSameExist.get(0).getDisplayName(), arrSameExist.size());
			od.setText(StrSame);
			od.setCopyedCount(nCount);
			od.setSameExist(arrSameExist);
			od.show();
		}
		
		// Redraws so the new downloading icons show.
		notifyDataSetChanged();
	}

	public void setDownload(String p_StrUrl, boolean p_bSuccess)
	{
		for(int inxList = 0; inxList < getCount(); ++inxList)
	    {
			String StrLink = getItem(inxList).getFileLink();
			// The link is compared ignoring case. Only the first matching item is updated, then
			// the loop stops.
			if(StrLink.compareToIgnoreCase(p_StrUrl) == 0)
			{
				if(p_bSuccess)
					getItem(inxList).setDownload(2);
				else getItem(inxList).setDownload(3);
				
				notifyDataSetChanged();
				
				break;
			}
	    }		
	}
	
	public void setDownloadProgress(String p_StrUrl, int p_nProgress)
	{
		for(int inxList = 0; inxList < getCount(); ++inxList)
	    {
			String StrLink = getItem(inxList).getFileLink();
			// Unlike setDownload, this skips items whose link is null.
			if(StrLink != null && StrLink.compareToIgnoreCase(p_StrUrl) == 0)
			{
				getItem(inxList).setProgress(p_nProgress);
				
				notifyDataSetChanged();
				
				break;
			}
	    }		
	}
	
	
	//--------------[Download File End]-------------------------------------------------------
}
