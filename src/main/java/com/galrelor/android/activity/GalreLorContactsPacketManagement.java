/*
 * Screen for managing contact groups. initData fills an in-memory list of title maps from a string
 * array resource; initView then hands that same list to a drag-and-sort list with drop and remove
 * listeners. Drops and removes rearrange only that local list through the adapter. Adding a group
 * opens a dialog that checks the network and the typed name, then posts the name to the server.
 * The server's reply is only shown as a toast, and the displayed list is not changed by it.
 */
package com.galrelor.android.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.galrelor.android.R;
import com.galrelor.android.adapter.GalreLorContactsPacketManagementAdapter;
import com.galrelor.android.utils.L;
import com.galrelor.android.utils.NetUtils;
import com.galrelor.android.utils.SPUtils;
import com.galrelor.android.utils.ScreenUtils;
import com.galrelor.android.utils.T;
import com.galrelor.android.view.GalrelorCustomProgressDialog;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONObject;
import com.galrelor.android.utils.InterfaceStrUtils;

/**
 * 分组管理
 */
public class GalreLorContactsPacketManagement extends GalreLorBaseActivity{
    private DragSortListView contactsPacketManagementDslv;
    private GalreLorContactsPacketManagementAdapter adapter;
    /**
     * Each entry maps the key "TITLE" to one group name. initUI calls initData before initView, so
     * the list is already filled when the adapter receives it.
     */
    private ArrayList<HashMap<String, String>> arrays = new ArrayList<>();//分组列表数据
    private TextView tvGalreLorBack;
    int[] Src = {R.drawable.ic_launcher, R.drawable.ic_launcher, R.drawable.ic_launcher, R.drawable.ic_launcher};
    @Override
    public void undateUI(Message msg) {

    }

    @Override
    public void initUI() {
        setContentView(R.layout.galrelor_contacts_packet_management);
        initTitle();
        initData();
        initView();
    }

    @Override
    public void regUIEvent() {

    }
    private void initTitle(){
        tvGalreLorBack = (TextView) findView(R.id.tv_galrelor_back);
        setGalreLorTitle((TextView) findView(R.id.tv_galrelor_tile), R.string.str_packet_management);
        hideView(findView(R.id.tv_galrelor_next));
        enableView(findView(R.id.tv_galrelor_next));
        // Same theme colour conversion as the underline: the stored value is turned into text and
        // parsed back to an int.
        setGalreLorTitleColor((TextView) findView(R.id.tv_galrelor_tile), Integer.valueOf(String.valueOf(SPUtils.get(this, "theme_color", R.color.galrelor_app_text_woman_color))));
        setGalreLorUnderlineBackground(findView(R.id.view_galrelor_underline), Integer.valueOf(String.valueOf(SPUtils.get(this, "theme_color", R.color.galrelor_app_text_woman_color))));
        // A stored sex of "1", or no stored value, selects the man back icon; anything else
        // selects the woman icon.
        Drawable drawableBack = getResources().getDrawable(SPUtils.get(GalreLorContactsPacketManagement.this,
                "sex", "1").equals("1") ? R.drawable.galrelor_icon_man_return_left : R.drawable.galrelor_icon_woman_return_left);
        drawableBack.setBounds(0, 0,  drawableBack.getMinimumWidth(),  drawableBack.getMinimumHeight());
        tvGalreLorBack.setCompoundDrawables(drawableBack, null, null, null);
    }

    private void initView() {
        contactsPacketManagementDslv = (DragSortListView) findView(R.id.contacts_packet_management_dslv);
        // Drop and remove listeners are field initialisers. They already exist when initView runs,
        // because field initialisers execute before any method of the instance.
        contactsPacketManagementDslv.setDropListener(onDrop);
        contactsPacketManagementDslv.setRemoveListener(onRemove);
        adapter = new GalreLorContactsPacketManagementAdapter(this, arrays);
        contactsPacketManagementDslv.setAdapter(adapter);
        // Dragging is on, so rows can be reordered and the drop listener below does the move.
        contactsPacketManagementDslv.setDragEnabled(true);//是否开启拖动
        adapter.notifyDataSetChanged();
    }

    /**
     * 点击添加分组
     * @param v view
     */
    @SuppressLint("NewApi")
    public void addContacts(View v) {
        showToatWithShort("添加分组");
        // Each call builds a fresh dialog and view, so no text from an earlier dialog carries
        // over.
        final Dialog dialog = new Dialog(this, R.style.dialog_empty_cache);
        final View view = infalter.inflate(R.layout.galrelor_group_editor_dialog, null);
        view.findViewById(R.id.tv_group_editor_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.tv_group_editor_add).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final EditText etGroupEditorContent = (EditText) view.findViewById(R.id.et_group_editor_content);
                // The network check runs first: when offline, the dialog closes and a toast shows,
                // whatever was typed.
                if (NetUtils.checkNetworkInfo(GalreLorContactsPacketManagement.this)) {
                    // A name that is empty after trimming keeps the dialog open and moves focus
                    // back to the field; only a non-blank name closes it and sends the request.
                    if (TextUtils.isEmpty(etGroupEditorContent.getText().toString().trim())) {
                        etGroupEditorContent.requestFocus();
                        T.show(GalreLorContactsPacketManagement.this, "请输入分组名称", 100, R.layout.galrelor_custom_toast_one);
                    } else {
                        dialog.dismiss();
                        requestGroupAdd(etGroupEditorContent.getText().toString().trim());//发送请求添加分组
                    }
                } else {
                    dialog.dismiss();
                    T.show(GalreLorContactsPacketManagement.this, "网络连接失败", 100, R.layout.galrelor_custom_toast_one);
                }
            }
        });
        // Width is the screen width less 60 pixels, for example 1080 gives 1020, and height wraps
        // the content. The outer constructor copies those two values from the inner one.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(new ViewGroup.LayoutParams(ScreenUtils.displayWidth - 60,ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setContentView(view, params);
        dialog.show();
    }

    /**
     * 添加分组
     * @param groupName 分组名称
     */
    private void requestGroupAdd(String groupName) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // Stored mobile and password, defaulting to empty strings, are sent along with the trimmed
        // group name as POST parameters.
        params.put("mobile", SPUtils.get(this, "mobile", ""));
        params.put("password", SPUtils.get(this, "password", ""));
        params.put("name", groupName);
        L.i("request", "request-requestGroupAdd" + groupName);
        aq.progress(GalrelorCustomProgressDialog.createLoadingDialog(GalreLorContactsPacketManagement.this, "正在提交中…")).ajax(InterfaceStrUtils.GALRELOR_APP_URL + InterfaceStrUtils.GALRELOR_FRIEND_ADD_FRIENDGROUP, params, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                super.callback(url, json, status);
                try {
                    // Both branches show the server's "info" text; status "1" and any other status
                    // differ only in which branch runs.
                    if(json.getString("status").equals("1")){
                        T.show(GalreLorContactsPacketManagement.this, json.getString("info"),
                                100, R.layout.galrelor_custom_toast_one);
                    }else{
                        T.show(GalreLorContactsPacketManagement.this, json.getString("info"),
                                100, R.layout.galrelor_custom_toast_one);
                    }
                } catch (Exception e) {
                    L.e("Exception", "Exception-requestGroupAdd" + e.toString());
                } finally {
                    L.i("json", "json-requestGroupAdd" + String.valueOf(json));
                }
            }
        });
    }

    /**
     * 移除监听
     */
    private DragSortListView.RemoveListener onRemove = new DragSortListView.RemoveListener() {
        @Override
        public void remove(int which) {
            // Removes the row at the given position from the adapter's data; nothing is sent to
            // the server.
            adapter.remove(which);
        }
    };
    /**
     * 拖动监听
     */
    private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {
            // Dropping a row where it started is ignored. Otherwise the row is read, removed and
            // reinserted, so a drag from 0 to 2 takes item 0 out and puts it at index 2 of the
            // shortened list.
            if (from != to) {
                HashMap<String, String> item = (HashMap<String, String>)
                        adapter.getItem(from);
                adapter.remove(from);
                adapter.insert(item, to);
            }
        }
    };


    private void initData() {
        // Each string in the array resource becomes one group entry, kept in resource order.
        String[] attention = getResources().getStringArray(R.array.attention);
        ArrayList<String> atte = new ArrayList<>(Arrays.asList(attention));
        for(int i = 0;i < atte.size();i ++){
            HashMap<String, String> map = new HashMap<>();
            map.put("TITLE", atte.get(i));
            arrays.add(map);
        }
    }

}
