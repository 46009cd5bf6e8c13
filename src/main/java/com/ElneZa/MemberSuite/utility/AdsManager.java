/*
 * Downloads an image to a local file once and returns its file Uri. fetchDrawable does this
 * synchronously. fetchDrawableOnThread stores the file, URL and view in fields, then starts a
 * worker thread that calls fetchDrawable and posts the Uri to a handler, which sets it on the
 * ImageView.
 */
package com.ElneZa.MemberSuite.utility;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

@SuppressWarnings("deprecation")
public class AdsManager
{
	File FilePath;
	String urlString;
	ImageView imageView;
	public Uri fetchDrawable(File FilePath, String urlString)
	{
		// An existing file counts as a cached copy and is returned without any network request.
		if(FilePath.exists())
			return Uri.fromFile(FilePath);
		
		// A first request that fails means the image cannot be fetched at all
		try
		{
			// The stream from this first request is discarded; the copy below makes a second
			// request to the same URL.
			this.fetch(urlString);
		}
		catch (MalformedURLException e)
		{
			return null;
		}
		catch (IOException e)
		{
			return null;
		}
		
		 try 
	     {
			InputStream is = fetch(urlString);
			if(!FilePath.exists())
				FilePath.createNewFile();
		  OutputStream os = new FileOutputStream(FilePath);

		  byte[] data = new byte[1024];
		  int length = 0;

		  // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
		  while((length = is.read(data)) != -1) {
		    os.write(data, 0, length);
		  }

		  is.close();
		  os.flush();
		  os.close();
		  
			 } catch (IOException e) {
			   System.out.println(e.getMessage());
			   // Deleting the partial file keeps a later call from taking it for a complete cached
			   // copy.
			   FilePath.delete();
			   return null;
			 }
		        
	        Uri myUri = Uri.fromFile(FilePath);
	        return myUri;
	}
	
	public InputStream fetch(String urlString) throws MalformedURLException, IOException {
	    DefaultHttpClient httpClient = new DefaultHttpClient();
	    HttpGet request = new HttpGet(urlString);
	    HttpResponse response = httpClient.execute(request);
	    return response.getEntity().getContent();
	}
	    
	public  void fetchDrawableOnThread(final File FilePath,final String urlString, ImageView imageView)
	{
		this.FilePath = FilePath;
		this.urlString = urlString;
		this.imageView = imageView;
		thread.start();
	}
	
	/**
	 * The no-argument Handler binds to the looper of the thread that builds this object, so
	 * creating it on the main thread lets handleMessage touch the ImageView; a failed download
	 * posts a null Uri.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message message) {
		    imageView.setImageURI( (Uri) message.obj);
		}
	};

	Thread thread = new Thread() {
		@Override
		public void run() {
		    Uri drawable = fetchDrawable(FilePath,urlString);
		    Message message = handler.obtainMessage(1, drawable);
		    handler.sendMessage(message);
		}
	};
}
