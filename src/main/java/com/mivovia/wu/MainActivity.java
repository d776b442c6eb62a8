/*
 * Hosts a grid of seven tab buttons above a WebView. Tapping a tab marks only that tab pressed,
 * rebinds the adapter so the buttons redraw, and loads the STR_URL entry at the same index. The
 * WebView keeps link navigation inside itself, hands downloads to other apps through ACTION_VIEW,
 * and answers file picks through onActivityResult. STR_URL is static and starts null, so it must
 * hold at least seven entries before onCreate runs.
 */
package com.mivovia.wu;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity implements View.OnClickListener {
	
	private ImageView deleteImg;
	private PagedGridView mDragGridView;
	private MyAdapter mAdapter;
	private Handler handler = new Handler();
	/**
	 * The order of this list is the position used for both the pressed flag and the STR_URL index,
	 * so reordering tabs changes which URL each one opens.
	 */
	private List<TabMemberItem> mItemList = new ArrayList<TabMemberItem>();
	private WebView web_webView;
	static String[] STR_URL = null;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);	
		
		setContentView(R.layout.activity_main);
		
		findView();

	}
	

	private void findView() {
		Log.e("TabDebug", "findView");
		deleteImg = this.findViewById(R.id.delete);
		deleteImg.setOnClickListener(this);
		
		mDragGridView = findViewById(R.id.dragGridView);
		TabMemberItem homeItem = new TabMemberItem(R.drawable.anniuzhuye0,
				R.drawable.anniuzhuye1);
		mItemList.add(homeItem);

		TabMemberItem friendItem = new TabMemberItem(R.drawable.anniuhaoyou0,
				R.drawable.anniuhaoyou1);
		mItemList.add(friendItem);

		TabMemberItem findItem = new TabMemberItem(R.drawable.anniufaxian0,
				R.drawable.anniufaxian1);
		mItemList.add(findItem);

		TabMemberItem msgItem = new TabMemberItem(R.drawable.anniuxiaoxi0,
				R.drawable.anniuxiaoxi1);
		mItemList.add(msgItem);

		TabMemberItem rankItem = new TabMemberItem(R.drawable.anniupaihang0, R.drawable.anniupaihang1);
		mItemList.add(rankItem);
		
		TabMemberItem codeItem = new TabMemberItem(R.drawable.anniuduihuanma0, R.drawable.anniuduihuanma1);
		mItemList.add(codeItem);

		TabMemberItem topicItem = new TabMemberItem(R.drawable.anniuhuati0, R.drawable.anniuhuati1);
		mItemList.add(topicItem);

		
		mAdapter = new MyAdapter(this);
		mAdapter.setAddonList(mItemList);
		mDragGridView.setAdapter(mAdapter);
		
		mDragGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				updateView(position);
				// The same list object is handed back and the adapter set again. MyAdapter has no
				// notify call, so re-setting it is how the grid rebuilds its buttons with the new
				// pressed state.
				mAdapter.setAddonList(mItemList);
				mDragGridView.setAdapter(mAdapter);
				    web_webView.loadUrl(STR_URL[position]);
			}
		});
		web_webView = findViewById(R.id.webs);


		WebSettings set = web_webView.getSettings();
		set.setLoadWithOverviewMode(true);
		set.setJavaScriptEnabled(true);

		// Keep navigation inside this WebView
		web_webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading( WebView view, String url) {
				// Returning true after loading the URL in this same view keeps links from opening
				// in an outside browser.
				view.loadUrl(url);
				return true;
			}
		});
		web_webView.setWebChromeClient(new MyWebChromeClient(this));
		web_webView.setDownloadListener(new MyWebViewDownLoadListener()); 
		// Opens on the fifth tab (index 4), setting its URL and its pressed state together.
		web_webView.loadUrl(STR_URL[4]);				
			updateView(4);
			mAdapter.setAddonList(mItemList);
			mDragGridView.setAdapter(mAdapter);
		
	}
    
	private void updateView(int position) {
		// Out-of-range positions are ignored and leave the previous pressed tab as it was;
		// otherwise exactly one item ends up pressed.
		if (mItemList == null || position < 0 || position >= mItemList.size()) {
			return;
		}
		for (int i = 0; i < mItemList.size(); i++) {
			if (i == position) {
				mItemList.get(i).setPressedFlag(true);
			} else {
				mItemList.get(i).setPressedFlag(false);
			}
		}
	}
	
	
	private void exit() {
		
		// The WebView is destroyed and the field cleared before the activity finishes.
		if (web_webView != null) {
			web_webView.destroy();
		}
		web_webView = null;
		finish();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.delete:
			exit();
			break;

		default:
			break;
		}
		
	}

	/**
	 * Holds the callback waiting on a file pick; whoever launches request code 1 stores it through
	 * setUploadMessage first.
	 */
	public ValueCallback mUploadMessage;
	    public void setUploadMessage(ValueCallback mUploadMessage) {
	        this.mUploadMessage = mUploadMessage;
	    }	 
	    @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
	        if (requestCode == 1) {
	            if (null == mUploadMessage)
	                return;
	            // A cancelled pick or a missing intent delivers null. The callback is then
	            // cleared, so it is answered only once, and results arriving with no callback
	            // waiting are ignored.
	            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
	            mUploadMessage.onReceiveValue(result);
	            mUploadMessage = null;
	        }
	    }
	     private class  MyWebViewDownLoadListener implements DownloadListener {
	           
           @Override
           public void onDownloadStart(String url, String userAgent,
                           String contentDisposition, String mimetype,
                           long contentLength) {
              // The download is not fetched here; the URL goes to whichever app handles
              // ACTION_VIEW for it.
              Uri uri = Uri.parse(url);
              Intent intent = new Intent(Intent.ACTION_VIEW, uri);
              startActivity(intent);
           }
       }  

}
