/*
 * Holds constants shared across the app: user-facing Chinese message texts, relative server
 * endpoint paths, server base URLs, JSON field names, response status values and request codes for
 * the personal info screens. Nothing here has behaviour beyond the two system-property lookups,
 * which run once when the class is loaded.
 */
package com.galrelor.android.utils;

public class InterfaceStrUtils {

	/**
	 * Currency symbol and unit text shown next to amounts.
	 */
	public static final String YUAN_SYMBOL = "￥";

	/**
	 * Relative endpoint paths end in "?" so that query parameters can be appended directly; they
	 * are joined to GALRELOR_APP_URL.
	 */
	public static final String GALRELOR_USER_SEARCH_XID = "/user/search_xid?";
	public static final String GALRELOR_USER_ADD_XID = "/user/add_xid?";
	public static final String GALRELOR_USER_CHECKS_XID = "/user/checks_xid?";
	public static final String GALRELOR_USER_EXID = "/user/exid?";
	public static final String WALLET_YUAN = "元";

	/**
	 * Validation and notice texts shown to the user, mostly in toasts or dialogs.
	 */
	public static final String IS_INPUT_SEARCH_ID_LENGTH = "请输入搜索号码大于四位数";
	public static final String IS_LOAD_DATA_END = "已无更多内容";

	/**
	 * Endpoints for listing messages, the user's own images and the user's votes.
	 */
	public static final String GALRELOR_USER_MMS_LIST = "/user/mms_list?";
	public static final String GALRELOR_USER_MY_IMG = "/user/my_img?";
	public static final String GALRELOR_USER_MY_POLL = "/user/my_poll?";
	public static final String IS_INPUT_SEARCH_ID = "请输入正确的验证码";
	public static final String IS_SET_ID = "请设置用户ID";
	public static final String IS_SET_SEX = "请设置性别信息";
	public static final String IS_SET_NO_SEX = "未设置性别";
	public static final String IS_SET_NO_ID = "未设置ID";
	public static final String IS_USE_ID = "立刻使用";

	public static final String IS_PROMPT = "此标签不可编辑";
	/**
	 * Progress texts used while a request is running.
	 */
	public static final String IS_SUBMIT_UPDATE = "正在提交中…";
	public static final String IS_READ_INFO = "正在读取中…";
	public static final String IS_LOAD_IN = "正在登陆中…";
	public static final String IS_LOGON_FAIL = "登录失败";
	public static final String IS_LOAD_EXIT = "正在退出中…";
	public static final String IS_SERVER_TRY_AGAIN_LATER = "服务器异常,请稍后再试";

	public static final String IS_LOGON_SUCCESS = "登录成功";
	/**
	 * JSON key whose value is compared with REQUEST_STATUS_SUCCESS or REQUEST_STATUS_FAIL.
	 */
	public static final String FIELD_STATUS = "status";
	public static final String IS_UPDATE_FAIL = "修改失败";
	public static final String IS_UPDATE_SUCCESS = "修改成功";

	public static final String IS_INPUT_REVIEW_CONTENT = "请输入评论内容";
	public static final String IS_DELETE_FAIL = "删除失败";
	public static final String IS_DELETE_SUCCESS = "删除成功";
	public static final String IS_INPUT_GROUP_NAME = "请输入分组名称";

	public static final String IS_INPUT_NICK_NAME = "请输入昵称";

	/**
	 * Registration and password-change validation messages.
	 */
	public static final String IS_INPUT_SAME = "两次密码输入不相同";

	public static final String IS_INPUT_PASSWORD = "请输入密码";
	public static final String IS_INPUT_CONFIRM_PASSWORD = "请输入确认密码";
	public static final String IS_INPUT_OPERATING_PRICE = "请输入操作金额";
	/**
	 * These two messages end with a comma so that a server-supplied reason can follow.
	 */
	public static final String IS_OPERATING_GO_FAIL = "操作转入失败,";
	public static final String IS_OPERATING_OUT_FAIL = "操作转出失败,";
	/**
	 * A prefix to which the maximum amount is appended.
	 */
	public static final String IS_INPUT_OPERATING_PRICE_FAIL = "可操作最大金额为：";
	public static final String IS_FATU_QUAN = "你已经没有可发图数量了！";
	public static final String IS_PRESENCE_IMAGE = "图片不存在";
	public static final String IS_WARNING_BALANCE = "余额不足";
	public static final String IS_INPUT_PHONE = "请输入手机号";
	public static final String IS_VOTE_SUCCESS = "投票成功";
	public static final String IS_VOTE_FAIL = "投票失败";
	public static final String IS_INPUT_YES_PHONE = "请输入正确的手机号";
	public static final String IS_INPUT_CODE = "请输入验证码";
	public static final String IS_INPUT_YES_CODE = "请输入正确的验证码";
	public static final String IS_INPUT_FEED_BACK = "请输入反馈内容";

	/**
	 * Progress and network-failure texts; IS_TRY_AGAIN_LATER reports a slow or failed connection
	 * rather than a server error.
	 */
	public static final String IS_GET = "正在获取中…";
	public static final String IS_SEARCH_CONTENT = "正在搜索中…";
	public static final String IS_NETWORKP_FAIL = "网络连接失败";
	public static final String IS_TRY_AGAIN_LATER = "网络不给力,请稍后再试";
	
	/**
	 * Shown when the agreement box is unchecked or the signature field is empty.
	 */
	public static final String IS_INPUT_YES_XIEYI="请勾选同意协议";
	public static final String IS_INPUT_SIGNATURE="请输入个性签名";

	/**
	 * Results of verification-code and registration requests.
	 */
	public static final String IS_REQUEST_CODE_FAIL = "获取验证码失败";
	public static final String IS_REQUEST_CODE_SUCCESS = "获取验证码成功";
	public static final String IS_REGISTER_SUCCESS = "注册成功";
	public static final String IS_REGISTER_FAIL = "注册失败";
	/**
	 * Display labels for the two sex options.
	 */
	public static final String IS_SEX_MAN = "男";
	public static final String IS_SEX_WOMAN = "女";

	/**
	 * Shown when the same image is voted on again within 24 hours.
	 */
	public static final String IS_Vote = "24小时后可对此图重复投票!";
	
	public static final String TAG_="TAG_";

	/**
	 * The base URL can be overridden with the galrelor.app.url system property; the fallback is
	 * used otherwise. The value is fixed at class load.
	 */
	public static final String GALRELOR_APP_URL = System.getProperty("galrelor.app.url", "http://203.0.113.10/index.php/app");
	/**
	 * A complete URL made from the galrelor.shop.url property or its fallback plus the category
	 * path; it is not joined with GALRELOR_APP_URL.
	 */
	public static final String GALRELOR_SHOP_CATEGORY = System.getProperty("galrelor.shop.url", "http://www.shop.example") + "/appapi/?url=category";

	/**
	 * Registration and verification-code endpoints for signing up and password recovery.
	 */
	public static final String GALRELOR_USER_REGISTER = "/user/register?";
	public static final String GALRELOR_USER_CODE_REG = "/user/code_reg?";
	public static final String GALRELOR_USER_CODE_FORGETPASSWORD = "/user/code_forgetpassword?";

	public static final String GALRELOR_USER_ACCOUNT_DETAIL = "/user/account_detail?";
	/**
	 * Unlike the other paths, this one has no trailing "?", so parameters cannot be appended
	 * directly.
	 */
	public static final String GALRELOR_USER_ACCOUNT_EDIT = "/user/account_edit";
	public static final String GALRELOR_USER_IMG = "/user/user_img?";
	public static final String GALRELOR_USER_LOGIN = "/user/login?";
	public static final String GALRELOR_USER_SEARCH = "/user/user_search?";
	public static final String GALRELOR_USER_CART = "/user/cart?";
	public static final String GALRELOR_USER_PURSE = "/user/purse?";
	public static final String GALRELOR_USER_ADD_FEEDBACK = "/user/add_feedback?";

	/**
	 * Friend-list, friend-group and follow endpoints.
	 */
	public static final String GALRELOR_FRIEND_MY_FRIEND = "/friend/my_friend?";
	public static final String GALRELOR_FRIEND_ADD_FRIENDGROUP = "/friend/add_friendgroup?";
	public static final String GALRELOR_FRIEND_MOVE_FRIEND = "/friend/move_friend?";
	public static final String GALRELOR_FRIEND_ADD_ATTENTION = "/friend/add_attention?";
	public static final String GALRELOR_FRIEND_DEL_ATTENTION = "/friend/del_attention?";

	public static final String GALRELOR_USER_INFO = "/user/info?";

	/**
	 * Endpoints that each change one profile field; they match the PERSON_INFO codes below.
	 */
	public static final String GALRELOR_USER_EDIT_EDIT_NIKE = "/user/edit_nike?";
	public static final String GALRELOR_USER_EDIT_AVATAR = "/user/edit_avatar?";
	public static final String GALRELOR_USER_EDIT_PASSWORD = "/user/edit_password?";
	public static final String GALRELOR_USER_FIND_PASSWORD = "/user/find_password?";

	public static final String GALRELOR_USER_EDIT_SEX = "/user/edit_sex?";
	public static final String GALRELOR_USER_EDIT_MOBILE = "/user/edit_mobile?";
	public static final String GALRELOR_USER_EDIT_SIGN = "/user/edit_sign?";
	public static final String GALRELOR_USER_SET_ID = "/user/set_id?";

	/**
	 * Club endpoints for local clubs, image lists, uploads, location lookups, deletion, follow
	 * checks, votes and comments.
	 */
	public static final String GALRELOR_CLUB_BENDI_CLUB = "/club/bendi_club?";
	public static final String GALRELOR_CLUB_IMG_LIST = "/club/img_list?";
	public static final String GALRELOR_CLUB_BMCLUB = "/club/bmclub?";
	public static final String GALRELOR_CLUB_ADD_IMG = "/club/add_img?";
	public static final String GALRELOR_CLUB_IMG = "/club/img?";
	public static final String GALRELOR_CLUB_IMG_LATLNG = "/club/img_latlng?";
	public static final String GALRELOR_CLUB_IMG_INFO = "/club/img_info?";
	public static final String GALRELOR_CLUB_IMG_DEL = "/club/img_del?";
	public static final String GALRELOR_CLUB_CHECK_GZ = "/club/check_gz?";
	public static final String GALRELOR_CLUB_MY_CLUB = "/club/my_club?";
	public static final String GALRELOR_CLUB_ADD_POLL = "/club/add_poll?";
	public static final String GALRELOR_CLUB_COMMENT_LIST = "/club/comment_list?";
	public static final String GALRELOR_CLUB_ADD_COMMENT = "/club/add_comment?";

	// 请求返回得到的数据标签
	public static final String REQUEST_STATUS_SUCCESS = "1";
	/**
	 * Status values are strings, so responses are compared with equals on the text, not as
	 * numbers.
	 */
	public static final String REQUEST_STATUS_FAIL = "0";

	// 个人信息标识码
	public static final int PERSON_INFO_HEAD_PORTRAIT_CODE = 0x11111;
	/**
	 * Consecutive request codes, one for each editable personal-info item, from 0x11111 to
	 * 0x11117; they must stay distinct.
	 */
	public static final int PERSON_INFO_NICK_NAME_CODE = 0x11112;
	public static final int PERSON_INFO_ID_CODE = 0x11113;
	public static final int PERSON_INFO_SEX_CODE = 0x11114;
	public static final int PERSON_INFO_SIGNATURE_CODE = 0x11115;
	public static final int PERSON_INFO_PHONE_NUMBER_CODE = 0x11116;
	public static final int PERSON_INFO_CHANGE_PASSWORD_CODE = 0x11117;


	 /**
	  * JSON keys for the list payload and for the info or message payload in responses.
	  */
	 public final static String FIELD_LIST = "list";
	 public final static String FIELD_INFO = "info";


}
