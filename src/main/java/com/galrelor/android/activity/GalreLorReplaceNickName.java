/*
 * Lets the user change their nickname. The title bar is coloured by the stored "sex" preference.
 * The save action first requires a non-empty nickname, then a working network, and then posts the
 * stored mobile and password with the new name. On success it shows the server's message, returns
 * the trimmed nickname under "nick_name" with result code PERSON_INFO_NICK_NAME_CODE, and
 * finishes. Any other status only shows the server's "info" text.
 */
package com.galrelor.android.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.galrelor.android.R;
import com.galrelor.android.utils.NetUtils;
import com.galrelor.android.utils.SPUtils;
import com.galrelor.android.utils.T;
import com.galrelor.android.view.GalrelorCustomProgressDialog;
import com.nostra13.universalimageloader.utils.L;

import java.util.HashMap;

import org.json.JSONObject;
import com.galrelor.android.utils.InterfaceStrUtils;

/**
 * 更改昵称
 *
 */
public class GalreLorReplaceNickName extends GalreLorBaseActivity
{
    // 标题头
    private TextView tvGalreLorBack;

    // 昵称
    private EditText etReplaceNickName;
    
    // 性别
    private boolean sexBoolean = false;

    @Override
    public void undateUI(Message msg)
    {

    }

    @Override
    public void initUI()
    {
        setContentView(R.layout.galrelor_replace_nick_name);

        // A missing "sex" preference defaults to "1", which makes sexBoolean true and selects the
        // man colours.
        sexBoolean = SPUtils.get(this, "sex", "1").equals("1");
        
        initTitle();

        initView();
    }

    @Override
    public void regUIEvent()
    {

    }

    /**
     * 初始title 头
     */
    private void initTitle()
    {
        tvGalreLorBack = (TextView) findView(R.id.tv_galrelor_back);

        // Uses the next slot of the title bar as the save button, which triggers galreLorNext.
        setbuMeiNext((TextView) findView(R.id.tv_galrelor_next), R.string.save);

        setGalreLorTitle((TextView) findView(R.id.tv_galrelor_tile), R.string.str_replace_nick_name);

        setGalreLorTitleColor((TextView) findView(R.id.tv_galrelor_next),
                sexBoolean ? R.color.galrelor_app_text_man_color : R.color.galrelor_app_text_woman_color);

        setGalreLorTitleColor((TextView) findView(R.id.tv_galrelor_tile),
                sexBoolean ? R.color.galrelor_app_text_man_color : R.color.galrelor_app_text_woman_color);

        setGalreLorUnderlineBackground(findView(R.id.view_galrelor_underline),
                !sexBoolean ? R.color.galrelor_app_text_woman_color
                        : R.color.galrelor_app_text_man_color);

        // Reads the preference again instead of using sexBoolean. Bounds are set next because
        // setCompoundDrawables draws nothing without them.
        Drawable drawableBack = getResources().getDrawable(
                SPUtils.get(this, "sex", "1").equals("1") ? R.drawable.galrelor_icon_man_return_left
                        : R.drawable.galrelor_icon_woman_return_left);
        drawableBack.setBounds(0, 0, drawableBack.getMinimumWidth(),
                drawableBack.getMinimumHeight());
        tvGalreLorBack.setCompoundDrawables(drawableBack, null, null, null);
    }

    private void initView()
    {
        etReplaceNickName = (EditText) findViewById(R.id.et_replace_nick_name);
    }

    /**
     * 验证昵称
     */
    public boolean isNickName()
    {
        boolean flag = true;
        // Only an empty or all-whitespace name is rejected; there is no length or character check.
        if (TextUtils.isEmpty(etReplaceNickName.getText().toString().trim()))
        {
            etReplaceNickName.requestFocus();
            T.show(this, "请输入昵称", 100, R.layout.galrelor_custom_toast_one);
            flag = false;
        }
        return flag;
    }

    /**
     * 保存
     */
    @Override
    public void galreLorNext(View v)
    {
        // The name is checked before the network, so empty input never sends a request and gets
        // the nickname toast even when offline.
        if (isNickName())
        {
            if (NetUtils.checkNetworkInfo(this))
                requestReplaceNickName();
            else
                T.show(this, "网络连接失败", 100, R.layout.galrelor_custom_toast_one);
        }
    }

    /**
     * 更改昵称
     */
    private void requestReplaceNickName()
    {
        HashMap<String, String> params = new HashMap<String, String>();
        // Missing credentials are sent as "0".
        params.put("mobile", String.valueOf(SPUtils.get(GalreLorReplaceNickName.this,
                "mobile", "0")));// 注册电话
        params.put("password", String.valueOf(SPUtils.get(GalreLorReplaceNickName.this,
                "password", "0")));// 密码
        params.put("user_name", etReplaceNickName.getText().toString().trim());// 昵称
        // 日志中不输出密码
        HashMap<String, String> logParams = new HashMap<String, String>(params);
        // The removal acts on the copy made just above, so params still sends the password to the
        // server.
        logParams.remove("password");
        L.d("post", "post-" + "requestReplaceNickName"
                + "=" + logParams.toString());
        // aq shows the loading dialog while the request runs.
        aq.progress(GalrelorCustomProgressDialog.createLoadingDialog(this, "正在提交中…"))
                .ajax(InterfaceStrUtils.GALRELOR_APP_URL + InterfaceStrUtils.GALRELOR_USER_EDIT_EDIT_NIKE, params, JSONObject.class,
                        new AjaxCallback<JSONObject>()
                        {
                            @Override
                            public void callback(String url, JSONObject json, AjaxStatus status)
                            {
                                super.callback(url, json, status);
                                try
                                {
                                    // If the request fails and json is null, the exception goes to
                                    // the catch below, which only logs it, so the user sees no
                                    // message.
                                    if (json.getString("status").equals("1"))
                                    {
                                        T.show(GalreLorReplaceNickName.this, json.getString("info"), 100,
                                                R.layout.galrelor_custom_toast_one);

                                        Intent intent = new Intent();
                                        // Reads the field again when the response arrives, so the
                                        // returned name is whatever the field holds at that
                                        // moment.
                                        intent.putExtra("nick_name",
                                                etReplaceNickName.getText().toString().trim());
                                        // The result code is PERSON_INFO_NICK_NAME_CODE, not
                                        // RESULT_OK, so the calling screen must match on that
                                        // value to get "nick_name".
                                        setResult(InterfaceStrUtils.PERSON_INFO_NICK_NAME_CODE, intent);

                                        finish();
                                    }
                                    else
                                    {
                                        T.show(GalreLorReplaceNickName.this,
                                                json.getString("info"), 100,
                                                R.layout.galrelor_custom_toast_one);
                                    }

                                }
                                catch (Exception e)
                                {
                                    // Errors are only logged; the screen stays open so the user
                                    // can try again.
                                    L.d("Exception", "Exception-"
                                            + "requestReplaceNickName" + "="
                                            + e.toString());
                                }
                                finally
                                {
                                    L.i("json", "json-"
                                            + "requestReplaceNickName" + "="
                                            + String.valueOf(json));
                                }
                            }
                        });

    }
}
