/*
 * Screen that fetches category data and shows it as an expandable list. Layout inflation in initUI
 * comes first, then initView binds the list and clubhouseData starts the request. regUIEvent
 * separately styles the title bar from stored preferences. When the response reports success, the
 * callback builds a ClubhouseAdapter over the returned data array and attaches it. The list stays
 * empty until that callback runs.
 */
package com.galrelor.android.activity;

import android.graphics.drawable.Drawable;
import android.os.Message;
import android.util.Log;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.galrelor.android.R;
import com.galrelor.android.adapter.ClubhouseAdapter;
import com.galrelor.android.utils.SPUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import com.galrelor.android.utils.InterfaceStrUtils;

/**
 *加入社团
 */
public class GalreLorContactsFriendJoin extends GalreLorBaseActivity {
    private TextView tvGalreLorBack;
    /**
     * Expandable list filled by the request callback; its default group arrow is turned off in
     * initView.
     */
    private ExpandableListView friendJoin;
    private ClubhouseAdapter adapter;
    /**
     * Holds the "data" array from the last successful response and is handed directly to the
     * adapter.
     */
    private JSONArray arrays;
    @Override
    public void undateUI(Message msg) {

    }

    @Override
    public void initUI() {
        setContentView(R.layout.galrelor_friend_join);
        initTitle();
        initView();
        initViewObtain();
    }

    @Override
    public void regUIEvent() {
        tvGalreLorBack = (TextView) findView(R.id.tv_galrelor_back);
        hideView(findView(R.id.tv_galrelor_next));
        enableView(findView(R.id.tv_galrelor_next));
        setGalreLorTitle((TextView) findView(R.id.tv_galrelor_tile), R.string.str_friend_join);
        // The stored theme colour goes through String.valueOf and then Integer.valueOf, so a
        // stored Integer 123 or a stored string "123" both give 123. When nothing is stored, the
        // colour resource id default is used.
        setGalreLorTitleColor((TextView) findView(R.id.tv_galrelor_tile), Integer.valueOf(String.valueOf(SPUtils.get(this, "theme_color", R.color.galrelor_app_text_woman_color))));
        setGalreLorUnderlineBackground(findView(R.id.view_galrelor_underline), Integer.valueOf(String.valueOf(SPUtils.get(this, "theme_color", R.color.galrelor_app_text_woman_color))));
        // A stored sex of "1" picks the man back arrow; any other value, or the "1" default when
        // unset, picks the other one.
        Drawable drawableBack = getResources().getDrawable(SPUtils.get(GalreLorContactsFriendJoin.this, "sex", "1").equals("1") ? R.drawable.galrelor_icon_man_return_left : R.drawable.galrelor_icon_woman_return_left);
        // Bounds must be set by hand because setCompoundDrawables draws nothing for a drawable
        // without bounds.
        drawableBack.setBounds(0, 0, drawableBack.getMinimumWidth(), drawableBack.getMinimumHeight());
        tvGalreLorBack.setCompoundDrawables(drawableBack, null, null, null);
    }
    private void initTitle(){

    }

    private void initView() {
        friendJoin = (ExpandableListView) findView(R.id.friend_join);
        // Passing null removes the built-in expand/collapse indicator from every group row.
        friendJoin.setGroupIndicator(null);
    }
    private void initViewObtain() {
        clubhouseData();
    }

    /**
     * 获取分类数据并显示到列表
     */
    public void clubhouseData(){
        // Plain request with no parameters; a new adapter is created on each successful response
        // rather than refilling the old one.
        aq.progress(pd).ajax(InterfaceStrUtils.GALRELOR_SHOP_CATEGORY, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                super.callback(url, object, status);
                try {
                    // Success means status.succeed equals 1; any other value shows the failure
                    // toast and leaves the list as it was.
                    if (object.getJSONObject("status").getInt("succeed") == 1) {
                        arrays = object.getJSONArray("data");
                        Log.i("tgggg", "arrays" + String.valueOf(arrays));
                        adapter = new ClubhouseAdapter(GalreLorContactsFriendJoin.this, arrays);
                        friendJoin.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    } else {
                        showToatWithShort("获取分类数据失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
