/*
 * Handles the last step of publishing an image. It shows the chosen picture, counts down the
 * characters left in the description, and rebuilds the tag list from the "tagInfoList" JSON extra.
 * The title bar's next action checks the network and calls requestReleaseImage. That method
 * gathers the stored account credentials, one group of fields per tag kind, the coordinates, the
 * image file and the description into one map. It then checks the first tag and the image path
 * with detectData. If that passes, requestImageTag posts the map with a progress dialog, and on
 * success it returns to GalreLorMain with the "me" extra and lowers the stored "fatu" count. If
 * the check fails, the code goes to GalreLorMain at once and shows a failure toast. Tapping the
 * image toggles the views in tagViews.
 */
package com.galrelor.android.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.galrelor.android.R;
import com.galrelor.android.utils.BitmaptoCard;
import com.galrelor.android.utils.L;
import com.galrelor.android.utils.NetUtils;
import com.galrelor.android.utils.ResolutionFieldsUtils;
import com.galrelor.android.utils.SPUtils;
import com.galrelor.android.utils.T;
import com.galrelor.android.view.GalrelorCustomProgressDialog;
import com.galrelor.android.view.tag.TagInfo;
import com.galrelor.android.view.tag.TagView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.galrelor.android.utils.InterfaceStrUtils;

/**
 * 发布图片 添加 图片标签
 */
public class GalreLorReleaseImageTag extends GalreLorBaseActivity implements View.OnClickListener,
    TagView.TagViewListener
{
    // 显示图片的url
    private String showImagePath;

    // 发布图片的url
    private String postImagePath = "";

    /**
     * Limit used only by the counter. Text longer than this is not cut; the counter just shows 0.
     */
    private int maxContentLength = 140;

    // 纬度
    private String lat = "22.542823";

    // 经度
    private String lng = "114.059537";

    // 标题头
    private TextView tvGalreLorBack;

    // 显示图片
    private ImageView releaseImageShow;

    // 编辑描述
    private EditText releaseImageTagContent;

    // 编辑栏中 显示剩余字数
    private TextView releaseImageTagShowContent;

    // 存储标签布局的集合
    private List<TagView> tagViews = new ArrayList<TagView>();

    /**
     * Filled once by parseInfoData during initView, then read by requestReleaseImage and
     * detectData.
     */
    private List<TagInfo> tagInfoList = new ArrayList<TagInfo>();

    // 性别
    private boolean sexBoolean;

    @Override
    public void undateUI(Message msg)
    {

    }

    @Override
    public void initUI()
    {
        setContentView(R.layout.galrelor_release_image_tag);
        // A missing "sex" preference defaults to "1", which makes sexBoolean true and selects the
        // man colours below.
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

        setbuMeiNext((TextView) findView(R.id.tv_galrelor_next), R.string.str_release);

        setGalreLorTitle((TextView) findView(R.id.tv_galrelor_tile), R.string.str_release_image);

        // sexBoolean picks the man or woman colour. The underline call writes the condition
        // inverted but gives the same mapping.
        setGalreLorTitleColor((TextView) findView(R.id.tv_galrelor_next),
                sexBoolean ? R.color.galrelor_app_text_man_color : R.color.galrelor_app_text_woman_color);

        setGalreLorTitleColor((TextView) findView(R.id.tv_galrelor_tile),
                sexBoolean ? R.color.galrelor_app_text_man_color : R.color.galrelor_app_text_woman_color);

        setGalreLorUnderlineBackground(findView(R.id.view_galrelor_underline),
                !sexBoolean ? R.color.galrelor_app_text_woman_color
                        : R.color.galrelor_app_text_man_color);

        // Reads the preference again instead of using sexBoolean; both use the same key and
        // default, so the icon matches the colours.
        Drawable drawableBack = getResources().getDrawable(
                SPUtils.get(this, "sex", "1").equals("1") ? R.drawable.galrelor_icon_man_return_left
                        : R.drawable.galrelor_icon_woman_return_left);
        // setCompoundDrawables draws nothing unless bounds are set, so the drawable gets its
        // minimum size first.
        drawableBack.setBounds(0, 0, drawableBack.getMinimumWidth(),
                drawableBack.getMinimumHeight());
        tvGalreLorBack.setCompoundDrawables(drawableBack, null, null, null);

    }

    private void initView()
    {
        releaseImageTagContent = (EditText) findViewById(R.id.release_image_tag_content);
        releaseImageTagShowContent = (TextView) findViewById(R.id.release_image_tag_show_content);
        releaseImageTagContent.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Counts characters left. For example, 100 characters give "40"; 150 give -10,
                // which is shown as "0".
                int value = maxContentLength - releaseImageTagContent.getText().length();
                if (value < 0)
                {
                    releaseImageTagShowContent.setText("0");
                }
                else
                {
                    releaseImageTagShowContent.setText(value + "");
                }
                Log.i("afterTextChanged", "seize=" + releaseImageTagContent.getText().length());
            }
        });

        releaseImageShow = (ImageView) findView(R.id.release_image_show);
        releaseImageShow.setOnClickListener(this);

        // The "show_image" extra is appended to the sdcard path for display, while "post_image" is
        // used as given for the upload.
        showImagePath = BitmaptoCard.getSdcardPath()
                + getIntent().getStringExtra("show_image");
        postImagePath = getIntent().getStringExtra("post_image");
        // Extras from the previous screen replace the field defaults; if an extra is absent, the
        // field becomes null.
        lat = getIntent().getStringExtra("lat");
        lng = getIntent().getStringExtra("lng");
        String tagInfoListStr = getIntent().getStringExtra("tagInfoList");
        Uri mImageUri = Uri.parse(showImagePath);
        if (mImageUri != null)
        {
            releaseImageShow.setImageURI(mImageUri);
        }
        // Runs after the views are set up. Failures are caught inside, so this call never throws
        // JSONException.
        parseInfoData(tagInfoListStr);
    }

    private void parseInfoData(String infoStr)
    {
        try
        {
            // A string that does not parse as an array throws here before any tag is added. If a
            // later entry is not an object, getJSONObject throws and the tags parsed before it
            // stay in the list.
            JSONArray jsonArray = new JSONArray(infoStr);
            for (int i = 0; i < jsonArray.length(); i++)
            {
                JSONObject infoObject = jsonArray.getJSONObject(i);
                TagInfo tagInfo = new TagInfo().getInstance(infoObject);
                tagInfoList.add(tagInfo);
                // Logs the whole list after each addition.
                L.i("imageTag", tagInfoList.toString());
            }

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 发布
     */
    @Override
    public void galreLorNext(View v)
    {
        if (NetUtils.checkNetworkInfo(this))
            requestReleaseImage();
        else
            T.show(this, "网络连接失败", 100, R.layout.galrelor_custom_toast_one);
    }

    private void requestReleaseImage()
    {
        // Values are Objects so the image File can go in the same map as the strings and Integers.
        HashMap<String, Object> params = new HashMap<String, Object>();

        // Missing credentials are sent as "0".
        params.put("mobile", String.valueOf(SPUtils.get(GalreLorReleaseImageTag.this,
                "mobile", "0")));
        params.put("password", String.valueOf(SPUtils.get(GalreLorReleaseImageTag.this,
                "password", "0")));

        int size = tagInfoList.size();

        for (int i = 0; i < size; i++)
        {
            // The tag's drawable id decides which field group it fills. A tag with any other
            // drawable adds nothing but "kuang".
            int key = tagInfoList.get(i).text_drawable;

            String bname = tagInfoList.get(i).bname;

            String pic_x = String.valueOf(tagInfoList.get(i).pic_x);

            String pic_y = String.valueOf(tagInfoList.get(i).pic_y);

            int text_color = tagInfoList.get(i).text_color;
            Log.i("text_color", "text_color=" + text_color);

            String text_kuang = tagInfoList.get(i).text_kuang;
            // Written on every pass, so the request carries the "kuang" value of the last tag in
            // the list.
            params.put("kuang", text_kuang);

            // Keys are fixed per kind, so a second tag of the same kind overwrites the first. For
            // example, two theme tags leave only the later one's "title" and "title_x".
            switch (key)
            {

                case R.drawable.galrelor_picture_add_tag_location:

                    params.put("position", bname);

                    params.put("position_x", pic_x);

                    params.put("position_y", pic_y);

                    // The colour goes in as an Integer, unlike the coordinates, which are turned
                    // into Strings above.
                    params.put("position_color", text_color);

                    break;

                case R.drawable.galrelor_picture_add_tag_theme:

                    params.put("title", bname);

                    params.put("title_x", pic_x);

                    params.put("title_y", pic_y);

                    params.put("title_color", text_color);

                    break;

                case R.drawable.galrelor_picture_add_tag_time:

                    params.put("time", bname);

                    params.put("time_x", pic_x);

                    params.put("time_y", pic_y);

                    params.put("time_color", text_color);

                    break;

                default:
                    break;
            }
        }

        // 纬度
        params.put("lat", lat);

        // 经度
        params.put("lng", lng);

        // 图片路径
        params.put("img", new File(postImagePath));

        // 内容描述
        params.put("content", releaseImageTagContent.getText().toString().trim());
        // The map is copied before "password" is removed, so the request itself still carries it.
        // Any error while logging is swallowed so it cannot stop the send.
        try
        {
            // 日志中不输出密码
            HashMap<String, Object> logParams = new HashMap<String, Object>(params);
            logParams.remove("password");
            L.i("request", "request-" + "requestReleaseImage" + "="
                    + ResolutionFieldsUtils.hashMapToJson(logParams));
        }
        catch (Exception e)
        {

        }

        // Only a map that passes detectData is sent; otherwise nothing is posted.
        if (detectData(params))
        {
            requestImageTag(params);
        }
        else
        {
            // On a failed check the user is still taken back to GalreLorMain with the "me" extra,
            // plus a failure toast.
            Intent intent = new Intent(GalreLorReleaseImageTag.this, GalreLorMain.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("me", true);
            startActivityForResult(intent, 0);
            T.show(this, "发布失败", 100, R.layout.galrelor_custom_toast_one);
        }
    }

    /**
     * Returns true only for a non-empty list whose first tag has pic_x and pic_y of at least 0,
     * text_color of at least 0 and a non-empty bname, and only when postImagePath is non-empty.
     * For example, pic_x 0, pic_y 15, text_color 0, bname "A" and a set path give true; an empty
     * list gives false.
     */
    private boolean detectData(HashMap<String, Object> params)
    {
        boolean isComplete = false;
        
        int size = tagInfoList.size();
        if(size > 0)
        {
            // 只检查第一个标签
            int i = 0;
            if(!(tagInfoList.get(i).pic_x < 0))
            {
                if(!(tagInfoList.get(i).pic_y < 0))
                {
                    // Zero passes, so any colour value from 0 up is accepted.
                    if(tagInfoList.get(i).text_color >= 0)
                    {
                        if(!tagInfoList.get(i).bname.equals(""))
                        {
                            if(!postImagePath.equals(""))
                            {
                                isComplete = true;
                            }
                        }
                    }
                }
            }
        }
        return isComplete;
    }

    /**
     * 发布图片
     * 
     * @param params
     *            请求参数
     */
    private void requestImageTag(HashMap<String, Object> params)
    {
        // aq shows the loading dialog for as long as the request runs.
        aq.progress(GalrelorCustomProgressDialog.createLoadingDialog(this, "正在提交中…"))
                .ajax(InterfaceStrUtils.GALRELOR_APP_URL + InterfaceStrUtils.GALRELOR_CLUB_ADD_IMG, params, JSONObject.class,
                        new AjaxCallback<JSONObject>()
                        {

                            @Override
                            public void callback(String url, JSONObject json, AjaxStatus status)
                            {
                                super.callback(url, json, status);
                                try
                                {
                                    // A null json from a failed request throws here; the catch
                                    // logs it and no toast is shown.
                                    if (json.getString("status").equals("1"))
                                    {
                                        // 显示发布的信息
                                        T.show(GalreLorReleaseImageTag.this, json.getString("info"),
                                                100, R.layout.galrelor_custom_toast_one);
                                        Intent intent = new Intent(GalreLorReleaseImageTag.this,
                                                GalreLorMain.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        intent.putExtra("me", true);
                                        startActivityForResult(intent, 0);

                                        // The count is stored as a string. It is lowered only when
                                        // above 0, so it never drops below zero. A non-numeric
                                        // value throws into the catch below after the navigation
                                        // has already started.
                                        int fatu = Integer.valueOf(String.valueOf(SPUtils.get(GalreLorReleaseImageTag.this, "fatu", "0")));
                                        if(fatu > 0)
                                        {
                                            SPUtils.put(GalreLorReleaseImageTag.this, "fatu", (--fatu) + "");
                                        }
                                    }
                                    else
                                    {
                                        T.show(GalreLorReleaseImageTag.this, json.getString("info"),
                                                100, R.layout.galrelor_custom_toast_one);
                                    }
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                    L.e("request", "request-" + "requestReleaseImage" + "="
                                            + e.toString());
                                }
                                finally
                                {
                                    L.i("request", "request-" + "requestReleaseImage" + "="
                                            + String.valueOf(json));
                                }
                            }

                        });
    }

    /**
     * 颜色选择
     */
    public int switchColor(int resources)
    {

        // Ids not listed below fall back to add_tag_text_color_b. Listed ids come back unchanged.
        int color = R.color.add_tag_text_color_b;
        switch (resources)
        {
            case R.color.add_tag_text_color_a:
                color = R.color.add_tag_text_color_a;
                break;
            case R.color.add_tag_text_color_b:
                color = R.color.add_tag_text_color_b;
                break;
            case R.color.add_tag_text_color_c:
                color = R.color.add_tag_text_color_c;
                break;
            case R.color.add_tag_text_color_d:
                color = R.color.add_tag_text_color_d;
                break;
            case R.color.add_tag_text_color_e:
                color = R.color.add_tag_text_color_e;
                break;
            case R.color.add_tag_text_color_f:
                color = R.color.add_tag_text_color_f;
                break;
            case R.color.add_tag_text_color_g:
                color = R.color.add_tag_text_color_g;
                break;
            default:
                break;
        }
        return color;
    }

    /**
     * Required by TagView.TagViewListener; clicks on tags do nothing here.
     */
    @Override
    public void onTagViewClicked(View view, TagInfo info)
    {

    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.release_image_show:// 显示隐藏
                showOrHideTagView();
                break;
            default:
                break;
        }
    }

    /**
     * Each view is set to the opposite of its own isShow flag, so views with different states flip
     * separately.
     */
    private void showOrHideTagView()
    {
        for (TagView tagView : tagViews)
        {
            if (tagView.isShow)
            {
                tagView.setVisibility(View.GONE);
            }
            else
            {
                tagView.setVisibility(View.VISIBLE);
            }
        }
    }
}
