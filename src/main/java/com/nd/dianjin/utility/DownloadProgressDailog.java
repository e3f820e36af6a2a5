/*
 * Shows a download's progress in a dialog whose views are built in code: a horizontal bar, a
 * percentage centred over it and a received/total size line below. setProgressMax picks kilobytes
 * or megabytes from the total and must come first, because setReceivedSize divides by the unit it
 * chose. The views exist only after onCreate, so updates need the dialog to have been shown. The
 * back, search and home keys set the downloader's cancelled flag.
 */
package com.nd.dianjin.utility;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class DownloadProgressDailog extends AlertDialog{
	
	public static final int KILOBYTE = 1024;
	public static final int MEGABYTE = 1048576;
	
	private TextView percentText;
	private TextView sizeText;
	private ProgressBar progressBar;
	
	/**
	 * Divisor for both sizes: totals above 1048576 bytes are shown in megabytes, others in
	 * kilobytes.
	 */
	private int unit = KILOBYTE;
	/**
	 * Both sizes are held already divided by unit.
	 */
	private double maxSize;
	private double receivedSize;
	private AppDownloader downloader;
	
	public DownloadProgressDailog(AppDownloader downloader,Context context) {
		super(context);
		this.downloader = downloader;
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 RelativeLayout contentView = new RelativeLayout(downloader.context);
		 LayoutParams contentViewParam = new LayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		 contentView.setLayoutParams(contentViewParam);
		 progressBar = new ProgressBar(downloader.context,null,android.R.attr.progressBarStyleHorizontal);
		 progressBar.setProgress(0);
		 // Numeric ids let the relative layout rules below refer to the bar (10006), the
		 // percentage (10008) and the size text (10007).
		 progressBar.setId(10006);
		 // Sizes are given in dp and converted to pixels for the current screen's density.
		 int margin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8.7f,  downloader.context.getResources().getDisplayMetrics());
		 int marginTop = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60.0f,  downloader.context.getResources().getDisplayMetrics());
		 int width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 266.7f,  downloader.context.getResources().getDisplayMetrics());
		 int height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f,  downloader.context.getResources().getDisplayMetrics());
		 LayoutParams progressParam = new LayoutParams(new LinearLayout.LayoutParams(width, height));
		 progressParam.setMargins(margin, marginTop, margin, marginTop);
		 progressParam.addRule(RelativeLayout.CENTER_IN_PARENT);
		 progressBar.setLayoutParams(progressParam);
		 contentView.addView(progressBar);

		 RelativeLayout idContentView = new RelativeLayout(downloader.context);
		 LayoutParams idContentViewParam = new LayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		 idContentViewParam.addRule(RelativeLayout.CENTER_IN_PARENT);
		 idContentView.setLayoutParams(idContentViewParam);
		
		 percentText = new TextView(downloader.context);
		 percentText.setId(10008);
		 LayoutParams percentParam;
		 percentParam = new LayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
		 percentText.setLayoutParams(percentParam);
		 percentParam.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		 percentParam.addRule(RelativeLayout.ALIGN_BASELINE, 10006);
		 idContentView.addView(percentText);

		 sizeText = new TextView(downloader.context);
		 sizeText.setId(10007);
		 LayoutParams sizeParam;
		 sizeParam = new LayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
		 // The size text sits below the percentage, centred horizontally, 22 dp away.
		 sizeParam.addRule(RelativeLayout.BELOW,10008);
		 sizeParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
		 marginTop = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 22.0f,  downloader.context.getResources().getDisplayMetrics());
		 sizeParam.setMargins(0,marginTop,0,marginTop);
		 sizeText.setLayoutParams(sizeParam);
		 idContentView.addView(sizeText);
		 contentView.addView(idContentView);
		 // setView comes before super.onCreate so the AlertDialog includes this view when it
		 // builds its content.
		 setView(contentView);
		 super.onCreate(savedInstanceState);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_HOME){
			downloader.cancelled = true;
		}
		// The key still goes to the default handling after the flag is set.
		return super.onKeyDown(keyCode, event);
	}
	public void setProgressMax(double maxSize){
		// 3145728 bytes exceeds the threshold, giving unit MEGABYTE and maxSize 3.0; exactly
		// 1048576 stays in kilobytes as 1024.0.
		unit = maxSize > MEGABYTE ? MEGABYTE : KILOBYTE;
		this.maxSize = maxSize / unit;
		
	}
	public void setReceivedSize(double size){
		receivedSize = size / unit;
		double percent = receivedSize / maxSize;
    	// The bar keeps its default 0 to 100 range; 1572864 bytes of 3145728 gives 50.
    	progressBar.setProgress((int) (100 * percent));
    	String unitStr = unit == KILOBYTE ? "K" : "M";
    	// Two decimals and the unit letter after each size, e.g. 1.50M/3.00M.
    	sizeText.setText(new DecimalFormat("#0.00").format(receivedSize)+(unitStr+"/" + new DecimalFormat("#0.00").format(maxSize)+unitStr));
    	// Uses the default locale's percent style.
    	percentText.setText(NumberFormat.getPercentInstance().format(percent));
	}
	
	
}
