/*
 * Tests the personal wallet, its transfer screens and the ledger list against the test backend.
 * wallet opens the wallet and waits for its balances, open calls the row handler to reach an
 * account screen, choose picks from the operation popup, and rows and row read the ledger's data
 * rows. Balances are seeded with server.credit and moved through screens or direct posts; credits
 * to accounts 1 to 5 show in the hot wallet, vote prepare, eggs, votes cash and winning rows in
 * that order.
 */
package com.galrelor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galrelor.android.activity.GalreLorAccountsDetails;
import com.galrelor.android.activity.GalreLorAccountsDetailsList;
import com.galrelor.android.activity.GalreLorHotWallet;
import com.galrelor.android.activity.GalreLorPersonWallet;
import com.galrelor.android.activity.GalreLorPunishEggs;
import com.galrelor.android.activity.GalreLorVoteAccounts;
import com.galrelor.android.activity.GalreLorWinningAccounts;
import com.galrelor.android.utils.SPUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galrelor.server.GalrelorServer;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class WalletTest extends AppTestBase {

	private static final String M = "13800000011", P = "pw11";

	/** The wallet screen once its balances from user/purse are shown (which also stores them). */
	private GalreLorPersonWallet wallet() {
		GalreLorPersonWallet w = Robolectric.buildActivity(GalreLorPersonWallet.class).setup().get();
		// The 元 suffix comes with the purse reply, so it marks the balances as shown.
		waitFor(() -> text(w, R.id.tv_person_wallet_hot_wallet).endsWith("元"));
		return w;
	}

	private static Activity open(GalreLorPersonWallet w, int row) {
		// Called with the row's view, as a click would; the handler picks the account screen from
		// that view.
		w.personWallet(w.findViewById(row));
		return next(w);
	}

	/** Picks one entry of the operation popup the screen has just shown. */
	private static void choose(int id) {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(id).performClick();
	}

	private static ListAdapter rows(Activity list) {
		ListView lv = ((PullToRefreshListView) list.findViewById(R.id.account_details_pull_refresh_listview))
				.getRefreshableView();
		ListAdapter a = lv.getAdapter();
		// Header or footer views make ListView wrap its adapter; the wrapped one gives counts and
		// positions of ledger rows alone.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	private static String row(Activity list, int i, int id) {
		View v = rows(list).getView(i, null, null);
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void walletShowsAndStoresTheBalancesAfterACredit() throws Exception {
		signIn(M, P);
		for (int acc = 1; acc <= 5; acc++) {
			// Account acc gets acc times 10, so accounts 1 to 5 hold 10 to 50 and each label shows
			// a distinct amount.
			server.credit(M, acc, String.valueOf(acc * 10));
		}
		GalreLorPersonWallet w = wallet();
		assertEquals("10.00元", text(w, R.id.tv_person_wallet_hot_wallet));
		assertEquals("20.00元", text(w, R.id.tv_wallet_vote_prepare_accounts));
		assertEquals("30.00元", text(w, R.id.tv_person_wallet_eggs));
		assertEquals("40.00元", text(w, R.id.tv_person_wallet_votes_cash_account));
		assertEquals("50.00元", text(w, R.id.tv_person_wallet_winning));
		String[] keys = { "hot_money", "poll_money", "egg_money", "vote_money", "prize_money" };
		for (int i = 0; i < 5; i++) {
			// Stored with two decimals and no 元; for i = 2, egg_money must be "30.00".
			assertEquals((i + 1) * 10 + ".00", SPUtils.get(w, keys[i], ""));
		}
	}

	@Test
	public void transferInAndOutLeavesLedgerRows() throws Exception {
		signIn(M, P);
		server.credit(M, 1, "20");
		// Hot wallet 20, then 8 moved into eggs: hot 12, eggs 8, and the screen closes on success.
		GalreLorPunishEggs eggs = (GalreLorPunishEggs) open(wallet(), R.id.person_wallet_eggs);
		type(eggs, R.id.et_operating_price, "8");
		eggs.operating(null);
		waitForToast("转入成功");
		assertTrue(eggs.isFinishing());
		assertEquals("12.00", server.balance(M, 1));
		assertEquals("8.00", server.balance(M, 3));

		// Opened again so its stored balances are those after the first transfer, which the client
		// checks amounts against.
		GalreLorPersonWallet w = wallet();
		eggs = (GalreLorPunishEggs) open(w, R.id.person_wallet_eggs);
		eggs.showPoppuWindow(null);
		choose(R.id.tv_poppu_turn_out);
		assertEquals("转出", text(eggs, R.id.tv_go_turn_out));
		type(eggs, R.id.et_operating_price, "3");
		eggs.operating(null);
		waitForToast("转出成功");
		// 3 moved back out: hot 12 + 3 = 15, eggs 8 - 3 = 5.
		assertEquals("15.00", server.balance(M, 1));
		assertEquals("5.00", server.balance(M, 3));

		w.accountsDetails(null);
		GalreLorAccountsDetails details = (GalreLorAccountsDetails) next(w);
		details.accounts(details.findViewById(R.id.accounts_details_eggs));
		Activity list = next(details);
		// Newest first: the 3.00 turn-out, then the 8.00 transfer in, each signed in its amount.
		waitFor(() -> rows(list).getCount() == 2);
		assertEquals("转出到热币钱包", row(list, 0, R.id.tv_account_detalis_text));
		assertEquals("-3.00", row(list, 0, R.id.tv_account_detalis_money));
		assertEquals("从热币钱包转入", row(list, 1, R.id.tv_account_detalis_text));
		assertEquals("+8.00", row(list, 1, R.id.tv_account_detalis_money));
	}

	@Test
	public void clientRefusesAnEmptyAmountAndOneOverTheStoredBalance() throws Exception {
		signIn(M, P);
		server.credit(M, 1, "5");
		GalreLorPersonWallet w = wallet();
		GalreLorVoteAccounts vote = (GalreLorVoteAccounts) open(w, R.id.person_wallet_vote_prepare_accounts);
		// Both toasts are read without waiting, so the client refuses before any request; 5.0 is
		// the stored hot balance shown with one decimal.
		vote.operating(null);
		assertEquals("请输入操作金额", toast());
		type(vote, R.id.et_operating_price, "6");
		vote.operating(null);
		assertEquals("操作转入失败,可操作最大金额为：5.0元", toast());

		GalreLorWinningAccounts winning = (GalreLorWinningAccounts) open(w, R.id.person_wallet_winning);
		type(winning, R.id.et_operating_price, "1");
		winning.operating(null);
		// Nothing was credited to the winning account, so its limit is 0.0 and even 1 is refused.
		assertEquals("可操作最大金额为：0.0元", toast());
		assertEquals("5.00", server.balance(M, 1));
		// The one ledger row is the credit itself, so no transfer reached the server.
		assertEquals(1, server.ledger(M, 1).size());
	}

	@Test
	public void aLonePointIsNoAmount() throws Exception {
		signIn(M, P);
		GalreLorPersonWallet w = wallet();
		GalreLorVoteAccounts vote = (GalreLorVoteAccounts) open(w, R.id.person_wallet_vote_prepare_accounts);
		// A lone point counts as no amount on all three account screens.
		type(vote, R.id.et_operating_price, ".");
		vote.operating(null);
		assertEquals("请输入操作金额", toast());
		GalreLorPunishEggs eggs = (GalreLorPunishEggs) open(w, R.id.person_wallet_eggs);
		type(eggs, R.id.et_operating_price, ".");
		eggs.operating(null);
		assertEquals("请输入操作金额", toast());
		GalreLorWinningAccounts winning = (GalreLorWinningAccounts) open(w, R.id.person_wallet_winning);
		type(winning, R.id.et_operating_price, ".");
		winning.operating(null);
		assertEquals("请输入操作金额", toast());
	}

	@Test
	public void backendRefusalOverAStaleBalanceIsShown() throws Exception {
		signIn(M, P);
		server.credit(M, 1, "5");
		server.credit(M, 5, "5");
		GalreLorPersonWallet w = wallet();
		// Posted behind the wallet's back: 4 leaves the hot wallet for account 4, so the server
		// holds 1 while the stored hot balance is still 5.
		post("/user/account_edit?", "mobile", M, "password", P, "account_type", "4", "type", "1", "price", "4");
		GalreLorVoteAccounts vote = (GalreLorVoteAccounts) open(w, R.id.person_wallet_vote_prepare_accounts);
		type(vote, R.id.et_operating_price, "5");
		vote.operating(null);
		// The client lets 5 through against its stale 5, and the server's refusal, quoting 1.00
		// with two decimals, is shown while the screen stays open.
		waitForToast("操作转入失败,可操作最大金额为：1.00元");
		assertFalse(vote.isFinishing());
		// Clearing toasts keeps the first refusal from satisfying the wait for the identical
		// second one.
		ShadowToast.reset();
		GalreLorPunishEggs eggs = (GalreLorPunishEggs) open(w, R.id.person_wallet_eggs);
		type(eggs, R.id.et_operating_price, "5");
		eggs.operating(null);
		waitForToast("操作转入失败,可操作最大金额为：1.00元");
		// Moves 4 out of the winning account, leaving it at 1 on the server against a stored 5 and
		// hot back at 5, as the last assertion checks.
		post("/user/account_edit?", "mobile", M, "password", P, "account_type", "5", "type", "2", "price", "4");
		GalreLorWinningAccounts winning = (GalreLorWinningAccounts) open(w, R.id.person_wallet_winning);
		type(winning, R.id.et_operating_price, "5");
		winning.operating(null);
		waitForToast("操作转出失败,可操作最大金额为：1.00元");
		assertEquals("5.00", server.balance(M, 1));
	}

	@Test
	public void hotWalletShowsThePopupsChoice() {
		GalreLorHotWallet hot = Robolectric.buildActivity(GalreLorHotWallet.class).setup().get();
		hot.hostWalletshowPoppuWindow(null);
		choose(R.id.tv_poppu_turn_out);
		assertEquals("提现", text(hot, R.id.tv_host_wallet));
	}

	@Test
	public void ledgerPagesUpToItsEnd() throws Exception {
		Activity list = ledgerOfAPageAndOneMore();
		pullUp(list, R.id.account_details_pull_refresh_listview);
		// With LIST_PAGE + 1 rows, the first page lacks one row, which the pull up brings.
		waitFor(() -> rows(list).getCount() == GalrelorServer.LIST_PAGE + 1);
		pullUp(list, R.id.account_details_pull_refresh_listview);
		waitForToast("已无更多内容");
		assertEquals(GalrelorServer.LIST_PAGE + 1, rows(list).getCount());
	}

	@Test
	public void offlinePullsEndAndSkipNoPage() throws Exception {
		Activity list = ledgerOfAPageAndOneMore();
		offline();
		pullUp(list, R.id.account_details_pull_refresh_listview);
		// The offline toast is read at once; back online, one pull up still loads exactly the
		// second page, so the failed pull did not advance the page.
		assertEquals("网络连接失败", toast());
		online();
		pullUp(list, R.id.account_details_pull_refresh_listview);
		waitFor(() -> rows(list).getCount() == GalrelorServer.LIST_PAGE + 1);

		offline();
		PullToRefreshListView ptr = list.findViewById(R.id.account_details_pull_refresh_listview);
		ptr.setRefreshing(false);
		pullDown(list, R.id.account_details_pull_refresh_listview);
		ListView lv = ptr.getRefreshableView();
		lv.layout(lv.getLeft(), lv.getTop(), lv.getRight(), lv.getBottom() + 1); // a layout pass before any reply
		// After one layout and no reply, the offline pull down has already ended its refresh and
		// emptied the list.
		assertFalse(ptr.isRefreshing());
		assertEquals(0, rows(list).getCount());
	}

	/** The hot wallet's ledger, signed in with one row more than a page, showing its first page. */
	private Activity ledgerOfAPageAndOneMore() throws Exception {
		signIn(M, P);
		for (int i = 0; i < GalrelorServer.LIST_PAGE + 1; i++) {
			server.credit(M, 1, "1");
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GalreLorAccountsDetailsList.class)
				.putExtra("intentAccountType", "1").putExtra("titleid", R.string.str_hot_wallet);
		Activity list = start(intent);
		waitFor(() -> rows(list).getCount() == GalrelorServer.LIST_PAGE);
		return list;
	}
}
