/*
 * Feedback screen: the user types text and the title bar's next button submits it. initUI reads
 * the stored sex first, because initTitle uses it to pick the title and underline colours.
 * galreLorNext submits only when isFeedBack finds non-blank text. reqeustFeedBack then posts the
 * stored mobile and password with the trimmed text. On a reply with status "1" the activity result
 * is set to 1 and the server's message is shown.
 */
package com.galrelor.android.activity;

import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.galrelor.android.R;
import com.galrelor.android.utils.SPUtils;
import com.galrelor.android.utils.T;
import com.nostra13.universalimageloader.utils.L;

import java.util.HashMap;

import org.json.JSONObject;
import com.galrelor.android.utils.InterfaceStrUtils;

/**
 * 意见反馈界面
 */
public class GalreLorFeedBack extends GalreLorBaseActivity{
    EditText etFeedBack;
    private TextView tvGalreLorBack;
    /**
     * Set in initUI: true only when the stored sex is "1", or when no value is stored, because the
     * default is "1".
     */
    private boolean sexBoolean = false;//默认是女性模式

    @Override
    public void undateUI(Message msg) {

    }

    @Override
    public void initUI() {
        setContentView(R.layout.galrelor_feed_back);
        // This must run before initTitle, which reads it to choose the colours.
        sexBoolean = SPUtils.get(this, "sex", "1").equals("1");
        initTitle();
        initView();
    }

    @Override
    public void regUIEvent() {

    }

    private void initTitle() {
        tvGalreLorBack = (TextView) findView(R.id.tv_galrelor_back);
        setGalreLorTitle((TextView) findView(R.id.tv_galrelor_tile), R.string.str_feed_back);
        setbuMeiNext((TextView) findView(R.id.tv_galrelor_next), R.string.str_submit);
        // Both expressions resolve the same way: the man colour when sexBoolean is true, the woman
        // colour otherwise. The negated condition on the underline just swaps the branches.
        setGalreLorTitleColor((TextView) findView(R.id.tv_galrelor_tile), sexBoolean ? R.color.galrelor_app_text_man_color
                : R.color.galrelor_app_text_woman_color);
        setGalreLorUnderlineBackground(findView(R.id.view_galrelor_underline), !sexBoolean ? R.color.galrelor_app_text_woman_color
                : R.color.galrelor_app_text_man_color);
        Drawable drawableBack = getResources().getDrawable(SPUtils.get(GalreLorFeedBack.this,
                "sex", "1").equals("1") ? R.drawable.galrelor_icon_man_return_left : R.drawable.galrelor_icon_woman_return_left);
        drawableBack.setBounds(0, 0,  drawableBack.getMinimumWidth(),  drawableBack.getMinimumHeight());
        tvGalreLorBack.setCompoundDrawables(drawableBack, null, null, null);
    }

    private void initView() {
        etFeedBack = (EditText) findViewById(R.id.et_feed_back);
    }

    /**
     * 判断反馈信息是否为空
     * @return
     */
    public boolean isFeedBack(){
        // Returns false and focuses the field with a toast when the text is empty after trimming.
        // Input made only of spaces counts as empty.
        boolean ok = true;
        if(TextUtils.isEmpty(etFeedBack.getText().toString().trim())){
            ok = false;
            etFeedBack.requestFocus();
            T.showShort(this, "请输入反馈内容");
        }
        return ok;
    }

    @Override
    public void galreLorNext(View v) {
        // Validation comes first, so no request is sent for blank feedback.
        if(isFeedBack()){
            reqeustFeedBack();
        }
    }

    /**
     * 请求提交反馈信息
     */
    public void reqeustFeedBack(){
        HashMap<String, String> map = new HashMap<String, String>();
        // Stored mobile and password default to empty strings. String.valueOf turns whatever type
        // is stored into text for the string map.
        map.put("mobile", String.valueOf(SPUtils.get(GalreLorFeedBack.this, "mobile", "")));
        map.put("password", String.valueOf(SPUtils.get(GalreLorFeedBack.this, "password", "")));
        map.put("content", etFeedBack.getText().toString().trim());
        // The copy without the password is the one logged; the map that is sent keeps it.
        HashMap<String, String> logMap = new HashMap<String, String>(map);
        logMap.remove("password");
        L.d("post-reqeustFeedBack=", logMap.toString());
        // The shared progress dialog gets this message before the request shows it.
        progressDialog.setMessage("正在提交...");
        aq.progress(progressDialog).ajax(InterfaceStrUtils.GALRELOR_APP_URL + InterfaceStrUtils.GALRELOR_USER_ADD_FEEDBACK, map, JSONObject.class, new AjaxCallback<JSONObject>(){
            @Override
            public void callback(String url, JSONObject json,
                                 AjaxStatus status) {
                super.callback(url, json, status);
                try{
                    // Status "1" also sets result code 1 for the caller; the activity is not
                    // finished here. Other statuses only show the server's message.
                    if(json.getString("status").equals("1")){
                        T.showShort(GalreLorFeedBack.this, json.getString("info"));
                        setResult(1);
                    }else{
                        T.showShort(GalreLorFeedBack.this, json.getString("info"));
                    }
                }catch(Exception e){
                    L.e("Exception-reqeustFeedBack=", e.toString());
                }finally{
                    L.i("json-reqeustFeedBack=", String.valueOf(json));
                }
            }
        });
    }

}
