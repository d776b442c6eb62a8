/*
 * Opens the community screen the way the game does and checks its behaviour. Tabs sit in pages of
 * five above a WebView, and tapping a tab loads its URL and shows its pressed image. Swipes turn
 * pages, and links and downloads are routed. File uploads round-trip through the activity result,
 * and the close button finishes the screen.
 */
package com.mivovia.wu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class CommunityScreenTest {
	static final String[] URLS = { "http://localhost/home", "http://localhost/friends", "http://localhost/discover",
			"http://localhost/messages", "http://localhost/ranking", "http://localhost/code", "http://localhost/topics" };
	/**
	 * Pressed images by tab position, matching URLS index for index.
	 */
	static final int[] PRESSED = { R.drawable.anniuzhuye1, R.drawable.anniuhaoyou1, R.drawable.anniufaxian1,
			R.drawable.anniuxiaoxi1, R.drawable.anniupaihang1, R.drawable.anniuduihuanma1, R.drawable.anniuhuati1 };

	private MainActivity screen;
	private PagedGridView tabs;
	private WebView web;

	/** Opens the screen as the game does: mivovia.openWeb, then the activity it started. */
	static MainActivity open() {
		mivovia game = Robolectric.buildActivity(mivovia.class).setup().get();
		game.openWeb(URLS);
		Intent started = shadowOf(game).getNextStartedActivity();
		// visible() attaches the window, so isShown and touch dispatch can work as they would on
		// screen.
		return Robolectric.buildActivity(MainActivity.class, started).setup().visible().get();
	}

	@Before
	public void setUp() {
		screen = open();
		tabs = screen.findViewById(R.id.dragGridView);
		web = screen.findViewById(R.id.webs);
	}

	private View tab(int position) {
		// Each page view holds five tabs, so position 6 is page 1, child 1.
		return ((ViewGroup) tabs.getChildAt(position / 5)).getChildAt(position % 5);
	}

	private void assertOnlyPressed(int position) {
		for (int i = 0; i < URLS.length; i++) {
			// Robolectric records which drawable resource a background was made from, which tells
			// the pressed image from the normal one.
			int shown = shadowOf(tab(i).getBackground()).getCreatedFromResId();
			// Exactly the given tab, and no other, must show its pressed image.
			assertEquals("tab " + i, i == position, shown == PRESSED[i]);
		}
	}

	@Test
	public void opensOnTabFour() {
		assertEquals(URLS[4], shadowOf(web).getLastLoadedUrl());
		assertOnlyPressed(4);
		// Seven tabs at five a page give one full page and one page of two.
		assertEquals(2, tabs.getPageCount());
		assertEquals(5, ((ViewGroup) tabs.getChildAt(0)).getChildCount());
		assertEquals(2, ((ViewGroup) tabs.getChildAt(1)).getChildCount());
		assertTrue(screen.findViewById(R.id.delete).isShown());
	}

	@Test
	public void tappedTabLoadsItsUrl() {
		// Positions 1 and 6 cover a tab on each page.
		for (int position : new int[] { 1, 6 }) {
			tab(position).performClick();
			assertEquals(URLS[position], shadowOf(web).getLastLoadedUrl());
			assertOnlyPressed(position);
		}
	}

	/**
	 * Synthesizes a drag at y 10: one down, ten evenly spaced moves and one up, spread over
	 * millis.
	 */
	static void swipe(View view, float fromX, float toX, long millis) {
		long down = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, 10, 0));
		for (int step = 1; step <= 10; step++) {
			// From 300 to 20, step 5 lands at 300 - 280 * 5 / 10 = 160. Its time, millis * step /
			// 10, uses long division, so 100 ms gives 50 at that step.
			float x = fromX + (toX - fromX) * step / 10;
			view.dispatchTouchEvent(MotionEvent.obtain(down, down + millis * step / 10, MotionEvent.ACTION_MOVE, x, 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + millis, MotionEvent.ACTION_UP, toX, 10, 0));
	}

	@Test
	public void swipeTurnsTabPages() {
		final List<Integer> pages = new ArrayList<Integer>();
		tabs.addOnPageChangeListener(new PageScrollable.OnPageChangeListener() {
			@Override
			public void onPageChange(int currentPageIndex, View currentPage) {
				pages.add(currentPageIndex);
			}

			@Override
			public void onPageCountChange(int pageCount) {
			}
		});
		// A 280 px leftward drag in 100 ms is a fast fling to the next page; the reverse drag
		// returns.
		swipe(tabs, 300, 20, 100);
		assertEquals(1, tabs.getCurrentPageIndex());
		swipe(tabs, 20, 300, 100);
		assertEquals(0, tabs.getCurrentPageIndex());
		// Each page turn notifies once, in order.
		assertEquals(List.of(1, 0), pages);
	}

	@Test
	public void linkStaysInWebView() {
		// true means the WebView keeps the link and the client loads it itself.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://localhost/topic/7"));
		assertEquals("http://localhost/topic/7", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void downloadIsHandedOn() {
		// The arguments are url, user agent, content disposition, MIME type and length.
		shadowOf(web).getDownloadListener().onDownloadStart("http://localhost/game.apk", "", "", "application/zip", 10);
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// The download is handed to whatever app views that URL.
		assertEquals(Uri.parse("http://localhost/game.apk"), intent.getData());
	}

	@Test
	public void uploadHandsPickedFileOrNullToPage() {
		final List<Uri> received = new ArrayList<Uri>();
		ValueCallback<Uri> callback = new ValueCallback<Uri>() {
			@Override
			public void onReceiveValue(Uri value) {
				received.add(value);
			}
		};
		MyWebChromeClient chrome = (MyWebChromeClient) shadowOf(web).getWebChromeClient();
		ShadowActivity activity = shadowOf(screen);

		chrome.openFileChooser(callback, "", "");
		ShadowActivity.IntentForResult chooser = activity.getNextStartedActivityForResult();
		assertEquals(1, chooser.requestCode);
		assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
		Uri picked = Uri.parse("content://files/1");
		// receiveResult runs the activity's onActivityResult under the request code recorded for
		// that chooser.
		activity.receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));

		chrome.openFileChooser(callback, "", "");
		// A cancelled pick with no data must still answer the page.
		activity.receiveResult(activity.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);

		assertEquals(2, received.size());
		assertEquals(picked, received.get(0));
		// Null for the cancelled pick shows the waiting callback is answered rather than left
		// pending.
		assertNull(received.get(1));
	}

	@Test
	public void closeButtonFinishes() {
		screen.findViewById(R.id.delete).performClick();
		assertTrue(screen.isFinishing());
	}
}
