/*
 * Wires the dialog's cancel button to a downloader by setting its cancelled flag.
 */
package com.nd.dianjin.utility;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
	private AppDownloader downloader;
	CancelClickListener(AppDownloader downloader){
		this.downloader = downloader;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The download loop ends before its next read; the running task is not stopped directly.
		this.downloader.cancelled = true;
	}
}
