package com.galrelor.android.activity;

/**
 * 搜索结果行“立即购买/立刻使用”按钮的回调
 */
public interface GalreLorShoppingCartListener {

	/**
	 * @param searchID
	 *            该行的 ID 号
	 * @param entrance
	 *            0 购买（进入支付），1 直接使用
	 */
	void itemCart(String searchID, int entrance);
}
