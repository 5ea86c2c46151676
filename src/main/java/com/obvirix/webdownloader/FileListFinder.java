/*
 * Fetches a web page in the background, collects links from its img, a, meta and link tags, and
 * starts a GetFileSize thread with the handler for each distinct link. updateList is the entry
 * point: it clears the four adapters, shows the progress dialog and runs WebDownloader.
 * WebDownloader's onPostExecute hides the dialog and, when a body came back, calls processWeb on
 * the UI thread. Relative links are resolved against m_StrURL, which updateList sets before the
 * fetch. Image links are sized with type "image" and all others with "unknown".
 */
package com.obvirix.webdownloader;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.os.AsyncTask;
import android.webkit.MimeTypeMap;

import com.github.kevinsawicki.http.HttpRequest;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import net.htmlparser.jericho.Element;
import net.htmlparser.jericho.Source;

public class FileListFinder {

	private String 							m_StrCurrentURL 			= "";
	private String 							m_StrURL					= "";
	private ArrayList<String> 				arrFile						= new ArrayList<String>();
	private ProgressDialog 					m_Progress;
	private MainActivity.MyHandler			m_MyHandler;
	private DownloadViewAdaptor				m_arrFileAll;
	private DownloadViewAdaptor				m_arrFileImage;
	private DownloadViewAdaptor				m_arrFileVA;
	private DownloadViewAdaptor				m_arrFileETC;

	FileListFinder(ProgressDialog p_Progress, MainActivity.MyHandler p_MyHandler, DownloadViewAdaptor p_arrFileAll, DownloadViewAdaptor p_arrFileImage, DownloadViewAdaptor p_arrFileVA, DownloadViewAdaptor p_arrFileETC)
	{
		m_Progress		= p_Progress;    
		m_MyHandler 	= p_MyHandler;

		m_arrFileAll   	= p_arrFileAll;
		m_arrFileImage  = p_arrFileImage;
		m_arrFileVA  	= p_arrFileVA;
		m_arrFileETC  	= p_arrFileETC;
	}

	public void updateList(ContentResolver p_ContentResolver, String p_strURL)
	{
		// A null or empty URL leaves the lists and the dialog unchanged.
		if(p_strURL == null || p_strURL.length() == 0)
			return;

		m_Progress.setProgress(0);
		m_Progress.setMax(100);
		m_Progress.show();

		m_arrFileAll.clear();
		m_arrFileImage.clear();
		m_arrFileVA.clear();
		m_arrFileETC.clear();

		arrFile.clear();

		// Must be set before the fetch, because getFullLink reads it later in processWeb.
		m_StrURL = p_strURL;
		WebDownloader wd = new WebDownloader();
		wd.execute(p_strURL);
	}

	public class WebDownloader extends AsyncTask<String, Integer, String>
	{
		@Override
		protected String doInBackground(String... urls)
		{
			try
			{
				String	StrPageUrl = urls[0];
				// Uses 3-second connect and read timeouts. An HttpRequestException returns null,
				// so onPostExecute skips processing.
				HttpRequest		requestPage = HttpRequest.get(StrPageUrl);
				requestPage.connectTimeout(3000);
				requestPage.readTimeout(3000);

				return requestPage.body();
			}
			catch(HttpRequest.HttpRequestException exception)
			{
				exception.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... progress)
		{
		}

		@Override
		protected void onPostExecute(String p_StrResult)
		{
			super.onPostExecute(p_StrResult);

			// The dialog is hidden whether or not a body came back.
			m_Progress.hide();

			if(p_StrResult != null)
			{
				processWeb(p_StrResult);
			}
		}
	}

	public void processWeb(String p_StrResult)
	{		
		Source 					src 		= new Source(p_StrResult);
		src.fullSequentialParse();

		// The set drops duplicate links within each group. It is cleared between images and other
		// links, so a URL in both an img and an a tag is sized twice, once with each type.
		HashSet<String>			lList = new HashSet<String>();
		List<Element> 			list  = src.getAllElements("img");

		// Image FIle Process
		getFromImgTag(list, lList);

		// Image File Size
		getFileSize(lList, true);

		// A File Process
		lList.clear();
		list  = src.getAllElements("a");
		getFromATag(list, lList);

		list  = src.getAllElements("meta");
		getFromMetaTag(list, lList);

		list  = src.getAllElements("link");
		getFromLinkTag(list, lList);

		// Other File Size
		getFileSize(lList, false);
	}

	void getFileSize(HashSet<String> p_List, boolean p_bIsImage)
	{
		// Each link starts its own thread, in the set's iteration order, which HashSet does not
		// define.
		Iterator<String> itList = p_List.iterator();
		while (itList.hasNext())
		{
			String StrLink = itList.next();
			String StrFilename = getFilename(StrLink);

			if(p_bIsImage)
			{
				GetFileSize GetSize = new GetFileSize(m_MyHandler, StrLink, StrFilename, "image");
				GetSize.start();
			}
			else
			{
				GetFileSize GetSize = new GetFileSize(m_MyHandler, StrLink, StrFilename, "unknown");
				GetSize.start();
			}
		}
	}

	private void getFromImgTag(List<Element> p_list, HashSet<String> p_SetOut)
	{
		Iterator<Element> itList = p_list.iterator();
		while (itList.hasNext()) {

			Element element = itList.next();

			// Falls back to data-src when src is missing or empty.
			String StrLink = element.getAttributeValue("src");
			if(StrLink == null || StrLink.length() == 0)
			{
				StrLink = element.getAttributeValue("data-src");
			}
			
			if(StrLink != null && (StrLink.length() < 4 || StrLink.substring(0, 4).compareToIgnoreCase("http") != 0))
			{
				StrLink = getFullLink(StrLink);
			}

			if(StrLink != null)
				p_SetOut.add(StrLink);
		}
	}

	private void getFromMetaTag(List<Element> p_list, HashSet<String> p_SetOut)
	{
		Iterator<Element> itList = p_list.iterator();
		while (itList.hasNext()) {

			Element element = itList.next();

			// Every meta tag's content is taken, so non-URL text is also resolved into a
			// page-relative link and added.
			String StrLink = element.getAttributeValue("content");

			if(StrLink != null && (StrLink.length() < 4 || StrLink.substring(0, 4).compareToIgnoreCase("http") != 0))
				StrLink = getFullLink(StrLink);

			if(StrLink != null)
				p_SetOut.add(StrLink);
		}
	}

	private void getFromATag(List<Element> p_list, HashSet<String> p_SetOut)
	{
		Iterator<Element> itList = p_list.iterator();
		while (itList.hasNext()) {

			Element element = itList.next();

			String StrLink = element.getAttributeValue("href");

			if(StrLink != null && (StrLink.length() < 4 || StrLink.substring(0, 4).compareToIgnoreCase("http") != 0))
				StrLink = getFullLink(StrLink);

			if(StrLink != null)
				p_SetOut.add(StrLink);
		}
	}

	private void getFromLinkTag(List<Element> p_list, HashSet<String> p_SetOut)
	{
		Iterator<Element> itList = p_list.iterator();
		while (itList.hasNext()) {

			Element element = itList.next();

			String StrLink = element.getAttributeValue("href");

			if(StrLink != null && (StrLink.length() < 4 || StrLink.substring(0, 4).compareToIgnoreCase("http") != 0))
				StrLink = getFullLink(StrLink);

			if(StrLink != null)
				p_SetOut.add(StrLink);
		}
	}

	/**
	 * Resolves a link against the page's URL as the page itself does, so "pic.png" on
	 * "http://a.b/dir/page.html" gives "http://a.b/dir/pic.png" and "/pic.png" gives
	 * "http://a.b/pic.png"; a link that does not resolve is joined to the page's URL with '/'.
	 */
	private String getFullLink(String p_StrLink)
	{
		try
		{
			return new URL(new URL(m_StrURL), p_StrLink).toString();
		}
		catch(MalformedURLException e)
		{
			return m_StrURL + "/" + p_StrLink;
		}
	}

	private String getFilename(String p_StrLink)
	{
		String Strfilename = p_StrLink.substring(p_StrLink.lastIndexOf("/") + 1);
		int		nNameEnd	= Strfilename.lastIndexOf(".") + 1;		
		String	StrFormat	= Strfilename.substring(Strfilename.lastIndexOf(".") + 1);

		// The extension is cut to 3 characters when its fourth is not a letter or digit, otherwise
		// to 4 when its fifth is not.
		if(StrFormat.length() > 3)
			if(Character.isLetterOrDigit(StrFormat.charAt(3)) == false)
				StrFormat = StrFormat.substring(0, 3);

		if(StrFormat.length() > 4)
			if(Character.isLetterOrDigit(StrFormat.charAt(4)) == false)
				StrFormat = StrFormat.substring(0, 4);

		Strfilename = Strfilename.substring(0, nNameEnd);

		Strfilename += StrFormat;

		// Any character other than a letter, a digit, '.' or '-' becomes '_'.
		Strfilename = Strfilename.replaceAll("[^a-zA-Z0-9.-]", "_");

		return Strfilename;
	}

	/**
	 * Returns null when the URL has no extension or the extension is not known.
	 */
	public static String getMimeType(String p_Url) {
		String type = null;
		String extension = MimeTypeMap.getFileExtensionFromUrl(p_Url);
		if (extension != null) {
			type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
		}
		return type;
	}

}
