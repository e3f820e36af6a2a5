/*
 * Downloads a file from a URL given to execute into a dianjin folder on external storage, shows
 * progress in a dialog, and then opens the result with the package installer. onPreExecute builds
 * the static dialog, and its cancel button reaches the shared cancelled flag through
 * CancelClickListener. doInBackground streams the data in 8 KB chunks and publishes the running
 * byte total. onProgressUpdate forwards that total to the dialog. onPostExecute dismisses the
 * dialog and launches the install view only if the flag is still false.
 */
package com.nd.dianjin.utility;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AppDownloader extends AsyncTask<String, Integer, Boolean> {
	
	
	Context context;
	private String fileName;
	private HttpURLConnection connection;
	/**
	 * Set by the cancel button on the UI thread, or by any exception. The loop checks it before
	 * each read, and onPostExecute checks it before launching the installer.
	 */
	boolean cancelled = false;
	private final String downloadDir = Environment.getExternalStorageDirectory()+ "/dianjin/";
	/**
	 * Static and replaced on each onPreExecute, so all callbacks of the latest task use the same
	 * dialog.
	 */
	public static DownloadProgressDailog progressDialog;
	
	public AppDownloader(Context context, String fileName){
		this.context = context;
		this.fileName = fileName;
	}

	@Override
	protected Boolean doInBackground(String... sParam) {
		try {
			URL url = new URL(sParam[0]);
			connection = (HttpURLConnection) url.openConnection();
			// getContentLength returns -1 when the server sends no length.
			progressDialog.setProgressMax(connection.getContentLength());
			
			InputStream inputStream = connection.getInputStream();
			File downloadFolder = new File(downloadDir);
			// mkdir creates only this final folder, not any missing parent folders.
			if(!downloadFolder.exists()) downloadFolder.mkdir();
			File downloadFile = new File(downloadFolder, fileName);
			FileOutputStream fos  = new FileOutputStream(downloadFile);
			
			byte[] buffer = new byte[8192];
			int bytesRead = 0;
		    int totalBytesRead = 0;
			while(!cancelled)
			{
				bytesRead = inputStream.read(buffer);
				if(bytesRead == -1) break;
				fos.write(buffer, 0, bytesRead);
				totalBytesRead += bytesRead;
				this.publishProgress(totalBytesRead);
			}
			inputStream.close();
			fos.close();
		} catch (Exception e) {
			cancelled = true;
		}
		// True means the download was cancelled or failed.
		return cancelled;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		
		progressDialog.dismiss();
		
		// Reads the field rather than the result argument; both hold the same value here.
		if(cancelled) return; 
		
			File downloadFile = new File(downloadDir + fileName);
			Intent intent = new Intent();
			// Needed because context may not be an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(downloadFile), "application/vnd.android.package-archive");
			context.startActivity(intent);
			
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog = new DownloadProgressDailog(this,context);
		progressDialog.setIcon(0);
		progressDialog.setTitle(fileName);
		progressDialog.setButton("取消", new CancelClickListener(this));
		progressDialog.show();
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		progressDialog.setReceivedSize(values[0]);
	}

}
