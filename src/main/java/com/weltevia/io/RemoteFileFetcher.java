/*
 * Performs HTTP work for the storage layer: fetch reads a whole URL into a string, isCached probes
 * a URL's response code, and onEvent starts one DownloadThread per request that streams a URL into
 * a file. Each download reports to the DownloadCallback given to the constructor. It sends
 * progress percentages first, then a completion status: 1 when the download ends normally and 2
 * when it throws or the length check fails.
 */
package com.weltevia.io;

import com.weltevia.config.Config;
import com.weltevia.storage.DownloadCallback;
import com.weltevia.storage.DownloadListener;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class RemoteFileFetcher implements DownloadListener
{
	private String userAgent = null;
	
	private DownloadCallback callback;

	public RemoteFileFetcher(DownloadCallback callback)
	{
		this.callback = callback;
		
		// Set user agent string
		userAgent = System.getProperty("http.agent") + " Example Web App (http://webapp.example)";
	}
	
	/**
	 * Fetches the content of a url
	 * @param url the URL to fetch
	 * @return the content as a string, or null on failure
	 */
	@Override
	public String fetch(String url)
	{		
	    System.out.printf("RemoteFileFetcher: URL to Fetch: %s\n", url);    	
	    
	    String ret = null;
		HttpURLConnection con = null;
		InputStream is = null;
		try 
		{
			// Set up the connection 
			URL u = new URL(url);
		    con = (HttpURLConnection) u.openConnection();
		    con.setRequestProperty("User-Agent", userAgent);
		    
		    // Get the input stream and read the entire file
		    is = con.getInputStream();
		    ByteArrayOutputStream os = new ByteArrayOutputStream();
		    byte[] b = new byte[4096];
		    // Copies the body in 4096-byte chunks until read returns -1, then decodes the
		    // collected bytes with the platform default charset.
		    for (int read; (read = is.read(b)) != -1;) 
		    {
		        os.write(b, 0, read);
		    }
		    is.close();
		    con.disconnect();
		    
		    // Return the file as a string
		    ret = new String(os.toByteArray());
		} 
		catch(IOException e) 
		{
		    String err = e.getMessage(); 
		    // Only the first line of a multi-line error message is printed, and a null message
		    // prints as null.
		    err = (err == null || (err.indexOf('\n')) < 0) ? err : err.substring(0, err.indexOf('\n'));
			System.out.println("Problem communicating with API: " + err);
		    ret = null;
		}
		finally
		{
			// On success both were already closed; this releases them when an exception came
			// first.
			if(is != null) try { is.close(); } catch(IOException e) { }
			if(con != null) con.disconnect();
		}
		return ret;
	}
	
	@Override
	public boolean isCached(String url)
	{
	    boolean ret = false;
	    try 
		{
			int responseCode = fetchResponseCode(url);
			
			// Any code other than 200 or 301 is printed and gives false, and any exception, such
			// as an unreachable host, also gives false.
			if(responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_MOVED_PERM)
				ret = true;
			else
				System.out.printf("Invalid response code: %d\n", responseCode);
		} 
	    catch(Exception e) { }
		
		return ret;
	}
	
	/**
	 * Issues a GET, returns only the status code, and disconnects even when connecting throws.
	 */
	private int fetchResponseCode(String url) throws IOException
	{
		URL u = new URL(url);
		HttpURLConnection con = (HttpURLConnection) u.openConnection();
		con.setRequestMethod("GET");
		try
		{
			con.connect();
			return con.getResponseCode();
		}
		finally
		{
			con.disconnect();
		}
	}
	
	@Override
	public void onEvent(int type, String url, String file, Object tag, boolean partial)
	{
		// Each event gets its own thread, so several downloads can run at once and callbacks
		// arrive on those threads.
		new DownloadThread(type, url, file, tag, partial).start();
	}

	private class DownloadThread extends Thread
	{
		private int taskId;
		private String sourceUrl;
		private String destPath;
		private Object tag;
		private boolean validateLength;
		
		public DownloadThread(int taskId, String sourceUrl, String destPath, Object tag, boolean validateLength)
		{
			this.taskId = taskId;
			this.sourceUrl = sourceUrl;
			this.destPath = destPath;
			this.tag = tag;
			this.validateLength = validateLength;
		}
		
		@Override
		public void run()
		{
			// With debugging enabled no request is made, and the task completes at once with
			// status 1 without touching the destination file.
			if(Config.debugEnabled)
				callback.onComplete(taskId, destPath, 1, tag);
			else
			{
				HttpURLConnection urlConnection = null;
				InputStream inputStream = null;
				FileOutputStream fileOutput = null;
				try
				{
					URL url = new URL(sourceUrl);
					urlConnection = (HttpURLConnection) url.openConnection();
	
					urlConnection.setConnectTimeout(5000);
					
				    System.out.printf("RemoteFileFetcher: URL to Fetch: %s\n", url.toString());    	
					inputStream = urlConnection.getInputStream();
	
					callback.onProgress(taskId, 0, tag);
					
					// getContentLength gives -1 when the server sends no length; then every
					// progress value below is negative and only the final 100 is reported.
					int fileSize = urlConnection.getContentLength();
				    System.out.printf("RemoteFileFetcher: Length of file: %d\n", fileSize);
				    
					byte[] buffer = new byte[8192];
					long downloadSize = 0;
					int bufferSize;
					
				    System.out.printf("Remote file Fetch: URL: %s\n", sourceUrl); 
			
					BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream, 8192);
					fileOutput = new FileOutputStream(destPath);
					BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fileOutput, 8192);
					
					// Write the new file a few bytes at a time. 
		            int oldProgress = 0;
		            
					while((bufferSize = bufferedInputStream.read(buffer)) != -1)   
					{
						downloadSize += bufferSize;
						
						// For a 2000-byte file, progress after 150 bytes is 7, which reaches
						// oldProgress 0 plus 5 and is reported; the next report needs at least 12.
						int progress = (int) ((100L * downloadSize) / fileSize);
						if(progress >= (oldProgress + 5))  // Increment in 5% steps
						{
							callback.onProgress(taskId, progress, tag);
							oldProgress = progress;
						}
						
						bufferedOutputStream.write(buffer, 0, bufferSize);
					}                     
					bufferedOutputStream.flush();
			
					bufferedOutputStream.close();
					bufferedInputStream.close();
					inputStream.close();
	
					urlConnection.disconnect();
					
	                // Sent even when no 5% step reached 100, for example when the length is
	                // unknown.
	                callback.onProgress(taskId, 100, tag);   // Ensures the progress reaches completion
	
	                int status;
	                // With the length check on, a known size of 2000 against 1800 bytes received
	                // gives status 2; an unknown size of -1 always passes.
	                if(validateLength && (fileSize >= 0) && (fileSize != downloadSize)) 
	                	status = 2;
	                else 
	                	status = 1;
	                
					callback.onComplete(taskId, destPath, status, tag);
				}
				catch(Exception e)
				{
					// Any failure, such as a bad URL, a timeout or a write error, reports status
					// 2; by then the destination file may already exist with partial data.
					callback.onComplete(taskId, destPath, 2, tag);
				}
				finally
				{
					if(fileOutput != null) try { fileOutput.close(); } catch(IOException e) { }
					if(inputStream != null) try { inputStream.close(); } catch(IOException e) { }
					if(urlConnection != null) urlConnection.disconnect();
				}
			}
		}
	}
}
