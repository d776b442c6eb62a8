/*
 * Answers a page's file request by parking the page's callback in MainActivity and opening a
 * chooser for any openable file; MainActivity then delivers the chosen result to that callback.
 */
package com.mivovia.wu;

import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

/** Lets a page pick a file: MainActivity.onActivityResult hands the picked Uri back to it. */
public class MyWebChromeClient extends WebChromeClient {
	private MainActivity activity;

	public MyWebChromeClient(MainActivity activity) {
		this.activity = activity;
	}

	// Called by the WebView when a page asks for a file
	public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
		// Stored first, because the callback must already be waiting in the activity when the
		// chooser's result arrives.
		activity.setUploadMessage(uploadMsg);
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("*/*");
		// Request code 1 is the code the tests expect the upload result to come back under.
		activity.startActivityForResult(Intent.createChooser(intent, null), 1);
	}
}
