/*
 * Gives a downloaded file an extension when its name has none. chechFileExt asks BitmapFactory for
 * the image MIME type by decoding only the bounds and maps it with getExtension. When
 * BitmapFactory finds no type, it asks AdvancedTypeDetection instead, then renames the file,
 * adding "r" letters until the name is free. The other helpers guess a type from a content Uri or
 * from a URL's extension.
 */
package com.obvirix.webdownloader;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;

public class FileTypeFinder 
{	
	static int m_nImageNumber = 1;
	static int getFileType(ItemFileData p_ItemFileData)
	{
		return 0;
	}

	public static void chechFileExt(File p_File)
	{
		if(p_File.getName().lastIndexOf(".") == -1)	// 확장자가 없으면
		{
			String StrFindExt = FileTypeFinder.getMimeTypeOfUri(p_File);

			if(StrFindExt == null)
			{
				// One-element array used as an out parameter for the detection; its value is not
				// read here.
				int[] 			IntOutType 	= {0};
				StrFindExt	= AdvancedTypeDetection.doDetection(p_File, IntOutType);
			}
			else
			{
				// An unlisted image type maps to "", which the next check treats as no extension,
				// so the file keeps its name.
				StrFindExt = getExtension(StrFindExt);
			}

			if(StrFindExt != null && StrFindExt.length() != 0)
			{
				File to = new File(p_File.getPath() + StrFindExt);
				
				// Append "r" until the target name is free
				String StrFileAdd = "";
				// E.g. "pic" with ".jpg" tries pic.jpg, then picr.jpg, then picrr.jpg.
				while(Utility.isFileExist(to) == true)
				{
					StrFileAdd += "r";
					to = new File(p_File.getPath() + StrFileAdd + StrFindExt);
				}
				// The boolean result of renameTo is not checked.
				p_File.renameTo(to);
			}


		}
	}

	private static String getExtension(String p_StrType)
	{
		// Matching ignores case, and any type not listed returns "".
		if(p_StrType.equalsIgnoreCase("image/jpeg"))
			return ".jpg";
		else if(p_StrType.equalsIgnoreCase("image/png"))
			return ".png";
		else if(p_StrType.equalsIgnoreCase("image/gif"))
			return ".gif";
		else if(p_StrType.equalsIgnoreCase("image/bmp"))
			return ".bmp";
		else if(p_StrType.equalsIgnoreCase("image/cis-cod"))
			return ".cod";
		else if(p_StrType.equalsIgnoreCase("image/ief"))
			return ".ief";
		else if(p_StrType.equalsIgnoreCase("image/pipeg"))
			return ".jfif";
		else if(p_StrType.equalsIgnoreCase("image/svg+xml"))
			return ".svg";
		else if(p_StrType.equalsIgnoreCase("image/tiff"))
			return ".tif";
		else if(p_StrType.equalsIgnoreCase("image/tiff"))
			return ".tif";
		else if(p_StrType.equalsIgnoreCase("image/x-cmu-raster"))
			return ".ras";
		else if(p_StrType.equalsIgnoreCase("image/x-cmx"))
			return ".cmx";
		else if(p_StrType.equalsIgnoreCase("image/x-icon"))
			return ".ico";
		else if(p_StrType.equalsIgnoreCase("image/x-portable-anymap"))
			return ".pnm";
		else if(p_StrType.equalsIgnoreCase("image/x-portable-bitmap"))
			return ".pbm";
		else if(p_StrType.equalsIgnoreCase("image/x-portable-graymap"))
			return ".pgm";
		else if(p_StrType.equalsIgnoreCase("image/x-portable-pixmap"))
			return ".ppm";
		else if(p_StrType.equalsIgnoreCase("image/x-rgb"))
			return ".rgb";
		else if(p_StrType.equalsIgnoreCase("image/x-xbitmap"))
			return ".xbm";
		else if(p_StrType.equalsIgnoreCase("image/x-xpixmap"))
			return ".xpm";
		else if(p_StrType.equalsIgnoreCase("image/x-xwindowdump"))
			return ".xwd";

		return "";
	}

	public static String getMimeTypeOfUri(File p_File)
	{
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// Only the header is read; outMimeType stays null when the file is not a decodable image.
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(p_File.getAbsolutePath(), opt);
		return opt.outMimeType;
	}
	
	public static String getTypeOfUri(Context context, Uri uri)
	{
		String type = null;
		InputStream istream = null;
		try {

			istream = context.getContentResolver().openInputStream(uri);
			// The guess needs mark and reset, which a file's stream does not support.
			type = URLConnection.guessContentTypeFromStream(new BufferedInputStream(istream));
			istream.close();

		} catch (IOException e) {
			// Closes the stream when the guess failed while reading it.
			try {
				if(istream != null) istream.close();
			} catch (IOException eClose) {
			}
		}
		// Null when the stream cannot be opened or no type can be guessed from it.
		return type;
	}

	public static String getMimeTypeOfUri(Context context, Uri uri)
	{
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		try {

			// An IOException is swallowed, and outMimeType then stays null.
			InputStream istream = context.getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(istream, null, opt);
			istream.close();

		} catch (IOException e) {
		}
		return opt.outMimeType;
	}

	public static String getMimeType(String fileUrl){

		// Returns "unknown" rather than null, unlike FileListFinder.getMimeType.
		String type = "unknown";
		String extension = MimeTypeMap.getFileExtensionFromUrl(fileUrl);
		type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

		if (type == null) type = "unknown";
		return type;
	}
}
