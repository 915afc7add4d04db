/*
 * Tests buying and using IDs from the search, pay, wallet and cart screens, checking both what the
 * views show and what the server recorded. Each test signs in as M. It then starts an activity
 * from an intent, waits for its asynchronous reply and drives the activity's click handlers.
 * Finally it reads the server's user, cart, balance and ledger records. search, row and text are
 * the shared steps: search opens the search screen and fires one query, row waits for a result row
 * and builds it, and text reads a TextView. Tests that need a second ID to cost money call
 * signInWithId first.
 */
package com.galrelor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galrelor.android.activity.GalreLorCart;
import com.galrelor.android.activity.GalreLorCartPay;
import com.galrelor.android.activity.GalreLorPersonWallet;
import com.galrelor.android.activity.GalreLorSearchTitle;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

public class CartTest extends AppTestBase {

	/**
	 * Every request and every server lookup (server.user, server.cart, server.balance) is keyed on
	 * this one mobile.
	 */
	private static final String M = "13800000012", P = "pw12";

	/** Signs in and takes the account's first ID (free), so that any other ID is bought. */
	private void signInWithId() throws Exception {
		signIn(M, P);
		// 10001 is then this account's own ID, which is why aMissOrAFailureClearsTheLastResults
		// can use it as a search that finds nothing.
		post("/user/set_id?", "mobile", M, "password", P, "xid", "10001");
	}

	/** GalreLorSearchTitle as a caller starts it, searched for one ID. */
	private static GalreLorSearchTitle search(String entrance, String xid) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GalreLorSearchTitle.class)
				.putExtra("key", "2").putExtra("entrance", entrance);
		GalreLorSearchTitle s = (GalreLorSearchTitle) start(intent);
		type(s, R.id.et_search_content, xid);
		// Calls the search button's handler directly with no view, instead of clicking the icon.
		s.ivSearchIco(null);
		return s;
	}

	private static View row(Activity a, int list, int i) {
		ListView lv = a.findViewById(list);
		// The reply arrives asynchronously, so getView is only called once the adapter holds more
		// than i rows; for i = 0 this means at least one row.
		waitFor(() -> lv.getAdapter().getCount() > i);
		// Builds a fresh row with no recycled view, so its click listeners are the ones the
		// adapter sets; the row is not attached to the list.
		return lv.getAdapter().getView(i, null, lv);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void searchOffersARandomIdAndUsesAFoundOne() throws Exception {
		// Plain signIn without set_id, so the account has no ID yet and the found ID is offered
		// for use, not for sale.
		signIn(M, P);
		GalreLorSearchTitle s = search("1", "10002");
		waitFor(() -> s.findViewById(R.id.linear_random_number).getVisibility() == View.VISIBLE);
		// The random suggestion must be exactly eight digits.
		assertTrue(text(s, R.id.tv_search_random_id).matches("[0-9]{8}"));
		View found = row(s, R.id.search_item, 0);
		assertEquals("10002", text(found, R.id.tv_search_id));
		assertEquals("立刻使用", text(found, R.id.tv_search_buy_now));

		// Using the ID finishes the screen with result code 69907 and a use_id extra, and the
		// server stores it as the user's xid.
		found.findViewById(R.id.tv_search_buy_now).performClick();
		waitFor(s::isFinishing);
		ShadowActivity shadow = shadowOf(s);
		assertEquals(69907, shadow.getResultCode());
		assertEquals("10002", shadow.getResultIntent().getStringExtra("use_id"));
		assertEquals("10002", server.user(M).get("xid"));

		// Searching again for the ID just taken must give the miss toast and an empty list.
		GalreLorSearchTitle taken = search("1", "10002");
		waitForToast("没有搜索到此id资源！");
		assertEquals(0, ((ListView) taken.findViewById(R.id.search_item)).getAdapter().getCount());
	}

	@Test
	public void aMissOrAFailureClearsTheLastResults() throws Exception {
		signInWithId();
		GalreLorSearchTitle s = search("0", "30003");
		ListView list = s.findViewById(R.id.search_item);
		// A row must exist first; otherwise the zero count after the miss would prove nothing.
		row(s, R.id.search_item, 0);
		type(s, R.id.et_search_content, "10001");
		s.ivSearchIco(null);
		waitForToast("没有搜索到此id资源！");
		assertEquals(0, list.getAdapter().getCount());
		type(s, R.id.et_search_content, "30003");
		s.ivSearchIco(null);
		row(s, R.id.search_item, 0);
		// From here the search request fails, and the list must still drop its earlier row.
		server.down("/user/search_xid");
		s.ivSearchIco(null);
		waitFor(() -> list.getAdapter().getCount() == 0);
	}

	@Test
	public void buyWithoutBalanceIsRefusedOnTheClient() throws Exception {
		signInWithId();
		// Opens the pay screen directly with a search_id, as the search screen would.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GalreLorCartPay.class).putExtra("search_id", "20002");
		GalreLorCartPay pay = (GalreLorCartPay) start(intent);
		// No credit yet, so the wallet shows 0.00.
		assertEquals("0.00", text(pay, R.id.tv_hot_wallet));
		pay.confirmPurchase(null);
		// toast() is read at once, without waiting: the refusal happens before any purchase
		// request, and the server's xid and cart stay unchanged.
		assertEquals("余额不足", toast());
		assertEquals("10001", server.user(M).get("xid"));
		assertTrue(server.cart(M).isEmpty());
	}

	@Test
	public void buyAfterACreditSetsTheIdAndTheBalanceDrops() throws Exception {
		signInWithId();
		// Gives the account 7 in wallet 1; the test waits until the wallet screen shows 7.00元
		// before it starts the purchase.
		server.credit(M, 1, "7");
		GalreLorPersonWallet w = Robolectric.buildActivity(GalreLorPersonWallet.class).setup().get();
		waitFor(() -> text(w, R.id.tv_person_wallet_hot_wallet).equals("7.00元"));

		GalreLorSearchTitle s = search("0", "30003");
		View found = row(s, R.id.search_item, 0);
		// With entrance "0" and an account that already has an ID, the row offers a purchase and
		// opens the pay screen.
		assertEquals("立即购买", text(found, R.id.tv_search_buy_now));
		found.findViewById(R.id.tv_search_buy_now).performClick();
		GalreLorCartPay pay = (GalreLorCartPay) next(s);
		assertEquals("30003", text(pay, R.id.tv_cart_pay_id));
		assertEquals("5.0", text(pay, R.id.tv_cart_pay_money));
		assertEquals("7.00", text(pay, R.id.tv_hot_wallet));
		pay.confirmPurchase(null);
		waitForToast("购买成功");
		assertEquals("30003", server.user(M).get("xid"));
		// 7.00 minus the price 5.0 leaves 2.00, and the ledger's first entry records -5.00.
		assertEquals("2.00", server.balance(M, 1));
		assertEquals("-5.00", server.ledger(M, 1).get(0).get("money"));
	}

	@Test
	public void cartListsWhatTheBackendHolds() throws Exception {
		signInWithId();
		GalreLorSearchTitle s = search("1", "40004");
		row(s, R.id.search_item, 0).findViewById(R.id.tv_search_buy_now).performClick();
		// With no balance and entrance "1", the ID goes into the cart and the search screen stays
		// open.
		waitForToast("余额不足,已加入购物车");
		assertFalse(s.isFinishing());

		GalreLorCart cart = Robolectric.buildActivity(GalreLorCart.class).setup().get();
		assertEquals("40004", text(row(cart, R.id.listview, 0), R.id.tv_cart_id));
		// Assigning a second ID through set_id also adds it to the server's cart, as the assertion
		// below shows, and onRefresh must then reload both.
		post("/user/set_id?", "mobile", M, "password", P, "xid", "50005");
		cart.onRefresh();
		ListView lv = cart.findViewById(R.id.listview);
		waitFor(() -> lv.getAdapter().getCount() == 2);
		assertEquals(Arrays.asList("40004", "50005"), server.cart(M));
		assertEquals("50005", text(row(cart, R.id.listview, 1), R.id.tv_cart_id));

		// Clicking position 1 starts the next activity with that row's ID as its search_id extra.
		lv.performItemClick(null, 1, 1);
		assertEquals("50005", shadowOf(cart).getNextStartedActivity().getStringExtra("search_id"));
	}
}
