/*
 * Loads the user's follow lists from the server and shows them as two expandable groups, opening a
 * user's album when a member is tapped. initUI reads the saved sex first, because initTitle picks
 * the title colors from it. It then wires up the list and requests data only when the network is
 * up. requestContacts turns the server's my and he arrays into group 0 and group 1, and the
 * child-click handler relies on that order to choose the id key. clubhouseData builds the same
 * kind of adapter from a bundled asset file instead.
 */
package com.galrelor.android.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.galrelor.android.R;
import com.galrelor.android.adapter.ContactsAdapter;
import com.galrelor.android.utils.L;
import com.galrelor.android.utils.NetReceiver;
import com.galrelor.android.utils.NetUtils;
import com.galrelor.android.utils.SPUtils;
import com.galrelor.android.utils.T;
import com.galrelor.android.view.GalrelorCustomProgressDialog;

import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import com.galrelor.android.utils.InterfaceStrUtils;

/**
     说明	：GalreLorContacts
*/
public class GalreLorContacts extends GalreLorBaseActivity{

	
	private TextView tvGalreLorNext;					//右上角的Next
	private ExpandableListView contacts;
	private JSONArray arrays;					//联系人分组
	private ContactsAdapter adapter;
	/**
	 * True when the saved sex is "1", which selects the man colors; otherwise the woman colors are
	 * used.
	 */
	private boolean sexBoolean = false;		//False--->galrelorWoman
	private String childrenID = "";
	
	
	JSONObject resuletJson;
	
	@Override
	public void undateUI(Message msg) {
		
	}
	
	@Override
	public void initUI() {
		setContentView(R.layout.galrelor_contacts);
		
		// Read before initTitle, which uses it for the title and underline colors.
		sexBoolean = SPUtils.get(this, "sex", "1").equals("1");
		
		initTitle();
		
		initView();
		
		initVlaue();
	}

	@Override
	public void regUIEvent() {
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
	}
	
	private void initView() {
		contacts = (ExpandableListView) findView(R.id.contacts);
		// Passing null removes the default expand indicator.
		contacts.setGroupIndicator(null);
		contacts.setOnChildClickListener(new OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
					int childPosition, long id) {
				
				try {
					// 第一组为我关注的人（取hid），第二组为关注我的人（取user_id）
					if(groupPosition == 0) {
						// Group 0 lists the people the user follows and is keyed by hid; any other
						// group, here only the followers group, is keyed by user_id. For example,
						// tapping the second child of group 1 opens the album for
						// children[1].user_id.
						childrenID = arrays.getJSONObject(groupPosition).getJSONArray("children").getJSONObject(childPosition).getString("hid");
					} else  {
						childrenID = arrays.getJSONObject(groupPosition).getJSONArray("children").getJSONObject(childPosition).getString("user_id");
					}
					
					Intent i=new Intent(GalreLorContacts.this, GalreLorUsersAlbum.class);
					i.putExtra("intentUserHID", childrenID);
					startActivity(i);
				} catch (Exception e) {
					
				}
				// Any failure, such as no data loaded yet or a missing key, is ignored and no
				// screen opens, but the click is still reported as handled.
				return true;
			}
		});
	}
	
	private void initTitle() {

		/**
		   隐藏左上角返回的Next
		*/
		this.hideView(this.findView(R.id.tv_galrelor_back));
		/**
		   不可用状态左上角返回的Next
		*/
		this.enableView(this.findView(R.id.tv_galrelor_back));
		
		this.setGalreLorTitle((TextView) this.findView(R.id.tv_galrelor_tile), R.string.str_galrelor_main_contacts);
		
		/**
		   动态设置草出的字体颜色
		*/
		this.setGalreLorTitleColor((TextView) this.findView(R.id.tv_galrelor_tile), sexBoolean ? R.color.galrelor_app_text_man_color : R.color.galrelor_app_text_woman_color);
        
		/**
		   设置标题的下面的黑线动态背景色
		*/
		this.setGalreLorUnderlineBackground(this.findView(R.id.view_galrelor_underline), !sexBoolean ? R.color.galrelor_app_text_woman_color : R.color.galrelor_app_text_man_color);
		
		/**
		   右上角的NEXT处理
		*/
		tvGalreLorNext = (TextView) this.findView(R.id.tv_galrelor_next);
		tvGalreLorNext.setText("");
		
		/**
		   隐藏
		 */
		hideView(tvGalreLorNext);
		
		Drawable drawable = getResources().getDrawable(R.drawable.galrelor_icon_contacts);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());                             
		tvGalreLorNext.setCompoundDrawables(drawable, null, null, null); 
		
	}
	
	@Override
	public void galreLorNext(View v) {
		startActivity(GalreLorContactsPacketManagement.class);
	}
	
	private void initVlaue() {
		// With no network, only a toast is shown and the list stays empty.
		if(NetUtils.checkNetworkInfo(this)) {
			requestContacts();
        } else {
        	T.show(GalreLorContacts.this, "网络连接失败", 100, R.layout.galrelor_custom_toast_one);
        }
	}
	
	@SuppressWarnings("deprecation")
	private void requestContacts() {
		final HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("mobile", SPUtils.get(this, "mobile", ""));
		params.put("password", String.valueOf(SPUtils.get(this, "password", "")));
		L.i("dayin",params.keySet().toString());
		/**
		 正在读取中...，带变圈提示信息
		 */
		Dialog pd = GalrelorCustomProgressDialog.createLoadingDialog(this, "正在读取中…");
		
		/**
	     params, 向服务传送该参数、以post方法访问
	    */
	    aq.progress(pd).ajax(InterfaceStrUtils.GALRELOR_APP_URL + InterfaceStrUtils.GALRELOR_FRIEND_MY_FRIEND, params, JSONObject.class, new AjaxCallback<JSONObject>() {
	      @Override
	      public void callback(String url,final JSONObject json,AjaxStatus status) {
	        super.callback(url, json, status);
	        try{
	        	/**
			     status==“1”： 成功
			     */														
			    if(json.getString("status").equals("1")) {	
			    	JSONObject info = json.optJSONObject("info");
			    	// optJSONArray returns null for a missing my or he array, and the length call
			    	// below then throws into the catch.
			    	JSONArray jsonMy = info.optJSONArray("my");
			    	JSONArray jsonHe = info.optJSONArray("he");
			    	
			    	JSONObject myJS = new JSONObject();
			    	
			    	JSONArray myArr = new JSONArray();
			    	int mySize = jsonMy.length();
			    	for (int i = 0; i < mySize; i++) {
			    		myArr.put(jsonMy.get(i));
					}
			    	myJS.put("id", "1");
			    	myJS.put("name", "我关注的人");
			    	myJS.put("children", myArr);
			    	// num is the child count as text; for example, three followed users give "3".
			    	myJS.put("num", mySize+"");
			    	
			    	JSONObject heJS = new JSONObject();
			    	
			    	JSONArray heArr = new JSONArray();
			    	int heSize = jsonHe.length();
			    	for (int i = 0; i < heSize; i++) {
			    		heArr.put(jsonHe.get(i));
					}
			    	heJS.put("id", "2");
			    	heJS.put("name", "关注我的人");
			    	heJS.put("num", heSize+"");
			    	heJS.put("children", heArr);
			    	
			    	// The order matters: index 0 must be the followed group for the child-click
			    	// handler.
			    	arrays = new JSONArray();
			    	arrays.put(myJS);
			    	arrays.put(heJS);
			    	
			    	// A new adapter is created on each successful load and set on the list.
			    	adapter = new ContactsAdapter(GalreLorContacts.this, arrays);
			    	contacts.setAdapter(adapter);
				    
				/**
			     其他： 失败
			     */							
			    } else {
			    	T.show(GalreLorContacts.this, json.getString("info"), 100, R.layout.galrelor_custom_toast_one);
			    }
			}catch(Exception e){
				// Any parse failure or null response shows the generic try-again message.
				T.show(GalreLorContacts.this, InterfaceStrUtils.IS_SERVER_TRY_AGAIN_LATER, 100, R.layout.galrelor_custom_toast_one);
			}
	      }
	    });
	}
	
	public void clubhouseData() {
			try {
				InputStream is = getResources().getAssets().open("attention.json");  
			    // The buffer is sized from available() and filled with one read before the bytes
			    // are decoded as UTF-8.
			    byte[] buffer = new byte[is.available()];  
			    is.read(buffer);  
			    String json = new String(buffer, "utf-8");  
			    is.close(); 
			    
			    JSONObject attention = new JSONObject(json);
				// Uses the file's data array as the groups, so it must have the same group shape
				// as the server result. Errors are silently ignored.
				arrays = attention.getJSONArray("data");
				
				adapter = new ContactsAdapter(this, arrays);
		    	contacts.setAdapter(adapter);
		    	adapter.notifyDataSetChanged();
		    	
		    } catch (Exception e) {
		    }
	}

	@Override
	public void netState(NetReceiver.NetState netCode) {
		
	}
}
