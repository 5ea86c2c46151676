/*
 * Streams one link into one file path on its own thread and reports through
 * MainActivity.MyHandler. It sends what 400 with the percentage in arg1 during reading, 200 when
 * done and 300 on any exception, and each message carries the link as obj. setHandler must be
 * called before start. After a successful download, FileTypeFinder.chechFileExt may rename the
 * file to add an extension.
 */
package com.obvirix.webdownloader;

import android.os.Message;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class FileDownloaderThreadV2 extends Thread
{
	MainActivity.MyHandler	m_Handler;
	String		m_StrLink;
	String		m_StrFile;
	String		m_StrType;

	FileDownloaderThreadV2(String p_StrLink, String p_StrFile)
	{
		m_StrLink = p_StrLink;
		m_StrFile = p_StrFile;
	}

	public void setHandler(MainActivity.MyHandler p_Handler)
	{
		m_Handler = p_Handler;
	}

	@Override
	public void run()
	{		
		InputStream input 	= null;
		OutputStream output = null;

		try {
			URL url 			= new URL(m_StrLink);
			URLConnection conection = null;

			try {
				conection = url.openConnection();
				conection.connect();
			} catch(Exception e) {
				// Retry without the query string
				url 		= new URL(m_StrLink.substring(0, m_StrLink.lastIndexOf('?')));
				// If the link has no '?', lastIndexOf returns -1, so substring throws; the outer
				// catch then sends the failure message.
				conection 	= url.openConnection();
				conection.connect();
			}

			if( conection != null )
			{				
				File fOut = new File(m_StrFile);
				fOut.createNewFile();		

				// getContentLength returns -1 when the length is unknown, which makes every
				// percentage negative, so no progress messages are sent.
				int lenghtOfFile = conection.getContentLength();
				// The bytes come from url.openStream, which opens its own stream, not from the
				// connection used for the length.
				input = new BufferedInputStream(url.openStream(), 8192); 
				output = new FileOutputStream(fOut);

				byte data[] = new byte[1024]; 
				long total = 0; 
				int count;

				while ((count = input.read(data)) != -1) { 
					total += count;
					// E.g. 2048 of 8192 bytes gives 25. A message goes out after every read with a
					// positive percentage, so one percent can produce several messages.
					int nProgress = (int)(total * 100 / lenghtOfFile); 

					if(nProgress > 0)
					{
						Message msg = new Message();
						msg.what 	= 400;
						msg.obj	 	= m_StrLink;
						msg.arg1	= nProgress;
						m_Handler.sendMessage(msg);	
					}

					output.write(data, 0, count);
				} 

				output.flush(); 

				output.close(); 
				input.close();

				Message msg = new Message();
				msg.what	= 200;
				msg.obj		= m_StrLink;
				m_Handler.sendMessage(msg);
				// Runs after success is reported, so any rename happens after the handler has the
				// message.
				FileTypeFinder.chechFileExt(fOut);

			} 			
		} catch (Exception e) {
			// Closes the streams a failed read or write left open.
			try {
				if(output != null) output.close();
				if(input != null) input.close();
			} catch (Exception eClose) {
			}

			Message msg = new Message();
			msg.what 	= 300;
			msg.obj	 	= m_StrLink;
			m_Handler.sendMessage(msg);

		}
	}
}
