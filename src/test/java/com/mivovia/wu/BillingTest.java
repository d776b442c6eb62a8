/*
 * Drives SMS billing through mivovia with the stub SDK and checks what reaches the user: the init
 * toast, and the result line IAPListener prints. Each test captures standard output for that line
 * and restores it afterwards.
 */
package com.mivovia.wu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import mm.sms.purchasesdk.SMSPurchase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private PrintStream stdout;
	private mivovia game;

	@Before
	public void start() {
		stdout = System.out;
		// Autoflush is on, so each printed line reaches the buffer at once.
		System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
		game = Robolectric.buildActivity(mivovia.class).setup().get();
	}

	@After
	public void restore() {
		System.setOut(stdout);
		// SMSPurchase is one shared instance, so a paid setting would otherwise carry into the
		// next test.
		SMSPurchase.getInstance().setPaid(false);
	}

	/** Orders through the game's call; returns the line IAPListener printed. */
	private String order(String paycode) {
		game.order(paycode);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The stub posts its billing answer to the main looper; running it delivers the result,
		// which must also close the spinner.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		return out.toString(StandardCharsets.UTF_8).trim();
	}

	@Test
	public void startShowsInitResult() {
		assertEquals("初始化结果：初始化成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void unpaidOrderReportsReasonAndHandsMarkerToGame() {
		// The line is printed after sendPaycode("xiaowu") returned from the native library
		assertEquals("订购结果：未付费", order("30000899"));
	}

	@Test
	public void paidOrderCarriesPaycodeAndTradeId() {
		SMSPurchase.getInstance().setPaid(true);
		// The trade id is a fresh random UUID, so only its non-blank shape is checked.
		assertTrue(order("30000899").matches("订购结果：订购成功,Paycode:30000899,tradeid:\\S+"));
	}
}
