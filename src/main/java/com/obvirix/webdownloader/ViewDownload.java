/*
 * Drives the download screen: four list views, each backed by its own DownloadViewAdaptor, hold
 * every found file, images only, video/audio only, and everything else, and four tab buttons
 * choose which list is visible. m_nDownloadListMode holds the chosen tab index and routes the
 * select-all and download buttons to the matching adaptor. addList puts each item into the
 * all-files adaptor and exactly one category adaptor, so the same ItemFileData sits in two
 * adaptors at once. For that reason, status and progress updates are forwarded to all four
 * adaptors. The constructor looks views up by id, so the activity's layout must already be
 * inflated.
 */
package com.obvirix.webdownloader;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

public class ViewDownload
	implements	View.OnClickListener, AbsListView.RecyclerListener
{
	private MainActivity m_mainActivity;
	private MainActivity.MyHandler m_MyHandler;

	/**
	 * Index of the active tab: 0 all files, 1 images, 2 video/audio, 3 everything else. It starts
	 * at 0, so select-all and download act on the all-files list until another tab is chosen.
	 */
	private int m_nDownloadListMode = 0;
	private ListView m_ListViewAll, m_ListViewImage, m_ListViewVA, m_ListViewETC;
	private ImageButton m_buttonDownAll, m_buttonDownImage, m_buttonDownVA, m_buttonDownETC;
	private ProgressDialog m_Progress;
	private DownloadViewAdaptor m_arrFileAll, m_arrFileImage, m_arrFileVA, m_arrFileETC;
	/**
	 * Built with the progress dialog, the handler and all four adaptors; updateList hands list
	 * rebuilding to it.
	 */
	private FileListFinder m_FileListFinder;

	public ViewDownload(MainActivity p_mainActivity, MainActivity.MyHandler p_MyHandler)
	{
		m_mainActivity = p_mainActivity;
		m_MyHandler = p_MyHandler;

		m_ListViewAll = (ListView) m_mainActivity.findViewById(R.id.listViewAll);
		m_ListViewImage = (ListView) m_mainActivity.findViewById(R.id.listViewImage);
		m_ListViewVA = (ListView) m_mainActivity.findViewById(R.id.listViewVA);
		m_ListViewETC = (ListView) m_mainActivity.findViewById(R.id.listViewETC);
		m_buttonDownAll = (ImageButton) m_mainActivity.findViewById(R.id.buttonDownAll);
		m_buttonDownImage = (ImageButton) m_mainActivity.findViewById(R.id.buttonDownImage);
		m_buttonDownVA = (ImageButton) m_mainActivity.findViewById(R.id.buttonDownVA);
		m_buttonDownETC = (ImageButton) m_mainActivity.findViewById(R.id.buttonDownETC);

		m_buttonDownAll.setOnClickListener(this);
		m_buttonDownImage.setOnClickListener(this);
		m_buttonDownVA.setOnClickListener(this);
		m_buttonDownETC.setOnClickListener(this);

		m_mainActivity.findViewById(R.id.buttonSelect).setOnClickListener(this);
		m_mainActivity.findViewById(R.id.buttonDoDownload).setOnClickListener(this);

		// The spinner dialog is only configured here and never shown by this class; it is passed
		// to FileListFinder, and the user can cancel it.
		m_Progress = new ProgressDialog(m_mainActivity);
		m_Progress.setMessage(":)");
		m_Progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		m_Progress.setIndeterminate(true);
		m_Progress.setCancelable(true);

		// All four adaptors share one row layout and the same pale background colour and differ
		// only in which items are added to them.
		m_arrFileAll = new DownloadViewAdaptor(m_mainActivity, m_MyHandler, R.layout.layout_downloadlist, Color.rgb(255, 255, 240));
		m_arrFileImage = new DownloadViewAdaptor(m_mainActivity, m_MyHandler, R.layout.layout_downloadlist, Color.rgb(255, 255, 240));
		m_arrFileVA = new DownloadViewAdaptor(m_mainActivity, m_MyHandler, R.layout.layout_downloadlist, Color.rgb(255, 255, 240));
		m_arrFileETC = new DownloadViewAdaptor(m_mainActivity, m_MyHandler, R.layout.layout_downloadlist, Color.rgb(255, 255, 240));
		m_FileListFinder = new FileListFinder(m_Progress, m_MyHandler, m_arrFileAll, m_arrFileImage, m_arrFileVA, m_arrFileETC);

		m_ListViewAll.setAdapter(m_arrFileAll);
		m_ListViewImage.setAdapter(m_arrFileImage);
		m_ListViewVA.setAdapter(m_arrFileVA);
		m_ListViewETC.setAdapter(m_arrFileETC);

		// Each adaptor also handles item clicks for its own list.
		m_ListViewAll.setOnItemClickListener(m_arrFileAll);
		m_ListViewImage.setOnItemClickListener(m_arrFileImage);
		m_ListViewVA.setOnItemClickListener(m_arrFileVA);
		m_ListViewETC.setOnItemClickListener(m_arrFileETC);

		// One recycler listener serves all four lists, so every row layout used must contain
		// R.id.imageFile.
		m_ListViewAll.setRecyclerListener(this);
		m_ListViewImage.setRecyclerListener(this);
		m_ListViewVA.setRecyclerListener(this);
		m_ListViewETC.setRecyclerListener(this);
	}

	@Override
	public void onClick(View v)
	{
		// Tab buttons map to indices 0 to 3 for showDownloadItem; any id not listed is ignored.
		switch (v.getId()) {
		case R.id.buttonDownAll: {
			showDownloadItem(0);
			break;
		}
		case R.id.buttonDownImage: {
			showDownloadItem(1);
			break;
		}
		case R.id.buttonDownVA: {
			showDownloadItem(2);
			break;
		}
		case R.id.buttonDownETC: {
			showDownloadItem(3);
			break;
		}
		case R.id.buttonSelect: {
			selectActiveList();
			break;
		}
		case R.id.buttonDoDownload: {
			downloadFiles();
			break;
		}
		}
	}

	/**
	 * Selects every row of the visible list only, then notifies that adaptor so its rows redraw
	 * their checked state; a mode outside 0 to 3 does nothing.
	 */
	private void selectActiveList()
	{
		if (m_nDownloadListMode == 0) {
			m_arrFileAll.selectAllList();
			m_arrFileAll.notifyDataSetChanged();
		} else if (m_nDownloadListMode == 1) {
			m_arrFileImage.selectAllList();
			m_arrFileImage.notifyDataSetChanged();
		} else if (m_nDownloadListMode == 2) {
			m_arrFileVA.selectAllList();
			m_arrFileVA.notifyDataSetChanged();
		} else if (m_nDownloadListMode == 3) {
			m_arrFileETC.selectAllList();
			m_arrFileETC.notifyDataSetChanged();
		}
	}

	/**
	 * Only the checked files of the list currently on screen are downloaded, not those checked in
	 * hidden tabs.
	 */
	private void downloadFiles()
	{
		if (m_nDownloadListMode == 0) {
			m_arrFileAll.downCheckedFiles();
		} else if (m_nDownloadListMode == 1) {
			m_arrFileImage.downCheckedFiles();
		} else if (m_nDownloadListMode == 2) {
			m_arrFileVA.downCheckedFiles();
		} else if (m_nDownloadListMode == 3) {
			m_arrFileETC.downCheckedFiles();
		}
	}

	/**
	 * For example, p_nType 2 highlights the video/audio button, greys the other three, and shows
	 * only the video/audio list, raised above its overlapping siblings. Any value outside 0 to 3
	 * is still stored as the mode but changes nothing on screen.
	 */
	public void showDownloadItem(int p_nType)
	{
		m_nDownloadListMode = p_nType;
		if (p_nType == 0) {
			selectDownloadButton(m_buttonDownAll);
			unselectDownloadButton(m_buttonDownImage);
			unselectDownloadButton(m_buttonDownVA);
			unselectDownloadButton(m_buttonDownETC);
			m_ListViewAll.setVisibility(View.VISIBLE);
			m_ListViewImage.setVisibility(View.INVISIBLE);
			m_ListViewVA.setVisibility(View.INVISIBLE);
			m_ListViewETC.setVisibility(View.INVISIBLE);
			m_ListViewAll.bringToFront();
		} else if (p_nType == 1) {
			unselectDownloadButton(m_buttonDownAll);
			selectDownloadButton(m_buttonDownImage);
			unselectDownloadButton(m_buttonDownVA);
			unselectDownloadButton(m_buttonDownETC);
			m_ListViewAll.setVisibility(View.INVISIBLE);
			m_ListViewImage.setVisibility(View.VISIBLE);
			m_ListViewVA.setVisibility(View.INVISIBLE);
			m_ListViewETC.setVisibility(View.INVISIBLE);
			m_ListViewImage.bringToFront();
			// selectDownloadButton has just set this button's top margin to 2; the image tab alone
			// is lifted further, to 1.
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) m_buttonDownImage.getLayoutParams();
			params.topMargin = 1;
			m_buttonDownImage.requestLayout();
			
		} else if (p_nType == 2) {
			unselectDownloadButton(m_buttonDownAll);
			unselectDownloadButton(m_buttonDownImage);
			selectDownloadButton(m_buttonDownVA);
			unselectDownloadButton(m_buttonDownETC);
			m_ListViewAll.setVisibility(View.INVISIBLE);
			m_ListViewImage.setVisibility(View.INVISIBLE);
			m_ListViewVA.setVisibility(View.VISIBLE);
			m_ListViewETC.setVisibility(View.INVISIBLE);
			m_ListViewVA.bringToFront();
		} else if (p_nType == 3) {
			unselectDownloadButton(m_buttonDownAll);
			unselectDownloadButton(m_buttonDownImage);
			unselectDownloadButton(m_buttonDownVA);
			selectDownloadButton(m_buttonDownETC);
			m_ListViewAll.setVisibility(View.INVISIBLE);
			m_ListViewImage.setVisibility(View.INVISIBLE);
			m_ListViewVA.setVisibility(View.INVISIBLE);
			m_ListViewETC.setVisibility(View.VISIBLE);
			m_ListViewETC.bringToFront();
		}
	}

	/**
	 * A selected tab gets a blue background and a top margin of 2 against 5 when unselected, so it
	 * sits 3 pixels higher. The cast requires the button's parent to supply margin layout params,
	 * or a ClassCastException is thrown.
	 */
	void selectDownloadButton(ImageButton p_Button)
	{
		p_Button.setSelected(true);
		p_Button.setBackgroundColor(Color.rgb(49, 159, 231));
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) p_Button.getLayoutParams();
		params.topMargin = 2;
		p_Button.requestLayout();
	}

	void unselectDownloadButton(ImageButton p_Button)
	{
		p_Button.setSelected(false);
		p_Button.setBackgroundColor(Color.rgb(140, 140, 140));
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) p_Button.getLayoutParams();
		params.topMargin = 5;
		p_Button.requestLayout();
	}

	/**
	 * p_obj must be an ItemFileData, or the cast throws. The image test runs first, so an item
	 * reporting both image and video/audio goes only to the image list. Adding does not redraw;
	 * redrawList notifies all four adaptors.
	 */
	public void addList(Object p_obj, int p_nType)
	{
		ItemFileData fileData = (ItemFileData) p_obj;
		m_arrFileAll.add(fileData);
		if (fileData.isTypeImage()) {
			m_arrFileImage.add(fileData);
		} else if (fileData.isTypeVideoAudio()) {
			m_arrFileVA.add(fileData);
		} else {
			m_arrFileETC.add(fileData);
		}
	}

	public void redrawList()
	{
		m_arrFileAll.notifyDataSetChanged();
		m_arrFileImage.notifyDataSetChanged();
		m_arrFileVA.notifyDataSetChanged();
		m_arrFileETC.notifyDataSetChanged();
	}

	/**
	 * Sent to every adaptor because each item is held by the all-files list and by one category
	 * list, and both must show the result.
	 */
	public void setDownload(String p_StrUrl, boolean p_bSuccess)
	{
		m_arrFileAll.setDownload(p_StrUrl, p_bSuccess);
		m_arrFileImage.setDownload(p_StrUrl, p_bSuccess);
		m_arrFileVA.setDownload(p_StrUrl, p_bSuccess);
		m_arrFileETC.setDownload(p_StrUrl, p_bSuccess);
	}
	
	@Override
	public void onMovedToScrapHeap(View view)
	{
		// Clearing the bitmap when a row is recycled stops it from briefly showing, or holding
		// onto, the previous file's image.
		ImageView imageView = (ImageView) view.findViewById(R.id.imageFile);
		imageView.setImageBitmap(null);
	}

	/**
	 * Rebuilds the lists from the given page URL, using the activity's content resolver.
	 */
	public void updateList(String p_StrUrl)
	{
		m_FileListFinder.updateList(m_mainActivity.getContentResolver(), p_StrUrl);
	}

	public void setDownloadProgress(String p_StrUrl, int p_nProgress)
	{
		m_arrFileAll.setDownloadProgress(p_StrUrl, p_nProgress);
		m_arrFileImage.setDownloadProgress(p_StrUrl, p_nProgress);
		m_arrFileVA.setDownloadProgress(p_StrUrl, p_nProgress);
		m_arrFileETC.setDownloadProgress(p_StrUrl, p_nProgress);
	}
}
