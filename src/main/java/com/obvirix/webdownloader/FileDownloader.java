/*
 * Downloads urls[0] into the file at urls[1] with HttpRequest on a background thread. It reports
 * the outcome to m_Handler: what 200 with the URL when the file is written, and 300 otherwise.
 * setHandler must be called before execute, because doInBackground sends to m_Handler without a
 * null check.
 */
package com.obvirix.webdownloader;

import android.os.AsyncTask;
import android.os.Message;

import com.github.kevinsawicki.http.HttpRequest;

import java.io.File;
import java.io.IOException;

public class FileDownloader extends AsyncTask<String, Integer, String> 
{
	MainActivity.MyHandler	m_Handler;

	@Override
	protected String doInBackground(String... urls)
	{
		String	StrDownloadUrl = urls[0];
		try
		{
			HttpRequest			requestFile = HttpRequest.get(StrDownloadUrl);
			requestFile.connectTimeout(3000);
			requestFile.readTimeout(3000);
			// Retry without the query string
			int nQueryPos = StrDownloadUrl.lastIndexOf('?');
			if(!requestFile.ok() && nQueryPos != -1)
			{
				requestFile = HttpRequest.get(StrDownloadUrl.substring(0, nQueryPos));	
			}

			if(requestFile.ok())
			{
				try {

					File fOut = new File(urls[1]); 
					fOut.createNewFile(); 

					requestFile.receive(fOut);

					Message msg = new Message();
					msg.what = 200;
					msg.obj  = StrDownloadUrl;
					m_Handler.sendMessage(msg);

					return "ok";

				} catch (IOException e) {

					// A write error falls through to the failure message below.
					e.printStackTrace();

				}
			}
		}
		catch(HttpRequest.HttpRequestException exception)
		{		
		}

		// Reached after a non-OK response, an HttpRequestException or an IOException while
		// writing.
		Message msg = new Message();
		msg.what 	= 300;
		msg.obj	 	= StrDownloadUrl;
		m_Handler.sendMessage(msg);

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
	}

	public void setHandler(MainActivity.MyHandler p_Handler)
	{
		m_Handler = p_Handler;
	}
}
