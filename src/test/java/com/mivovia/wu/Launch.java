/*
 * Hosts the app under Robolectric: it creates mivovia and prints the init toast. Only when the
 * matching system property is set does it place an order and run the posted billing callback, or
 * open the community screen with comma-separated URLs and print the page the WebView loaded.
 */
package com.mivovia.wu;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The start, with Robolectric as the host: launches mivovia as Android does, then makes the calls
 * the game engine would make when asked with -Dpaycode=CODE or -Durls=U0,U1,...,U6.
 * Not a test: README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void start() {
		mivovia game = Robolectric.buildActivity(mivovia.class).setup().get();
		System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());

		String paycode = System.getProperty("paycode");
		if (paycode != null) {
			game.order(paycode);
			// The stub answers orders on the main looper, so no result arrives until the looper is
			// drained.
			shadowOf(Looper.getMainLooper()).idle();
		}

		String urls = System.getProperty("urls");
		if (urls != null) {
			game.openWeb(urls.split(","));
			// Under Robolectric, openWeb only records the Intent; building the activity from it is
			// what opens the screen.
			Intent started = shadowOf(game).getNextStartedActivity();
			MainActivity screen = Robolectric.buildActivity(MainActivity.class, started).setup().visible().get();
			WebView web = screen.findViewById(R.id.webs);
			System.out.println("WebView loaded: " + shadowOf(web).getLastLoadedUrl());
		}
	}
}
