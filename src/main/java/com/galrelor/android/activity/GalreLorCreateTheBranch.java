/*
 * Screen that sets its layout and configures the title bar: it hides the next button, shows the
 * create-branch title, and colours the title and underline with the stored theme colour.
 * regUIEvent and initView add no behaviour.
 */
package com.galrelor.android.activity;

import android.os.Message;
import android.widget.TextView;

import com.galrelor.android.R;
import com.galrelor.android.utils.SPUtils;

public class GalreLorCreateTheBranch extends GalreLorBaseActivity{
    @Override
    public void undateUI(Message msg) {

    }

    @Override
    public void initUI() {
        setContentView(R.layout.galrelor_create_the_branch);
        initTitle();
        initView();
    }

    @Override
    public void regUIEvent() {

    }

    private void initTitle(){
        hideView(findView(R.id.tv_galrelor_next));
        enableView(findView(R.id.tv_galrelor_next));
        setGalreLorTitle((TextView) findView(R.id.tv_galrelor_tile), R.string.str_create_the_branch);
        // The stored theme value is converted to text and parsed to an int. The colour resource id
        // is the default when nothing is stored.
        setGalreLorTitleColor((TextView) findView(R.id.tv_galrelor_tile), Integer.valueOf(String.valueOf(SPUtils.get(this, "theme_color", R.color.galrelor_app_text_woman_color))));
        setGalreLorUnderlineBackground(findView(R.id.view_galrelor_underline), Integer.valueOf(String.valueOf(SPUtils.get(this, "theme_color", R.color.galrelor_app_text_woman_color))));
    }

    private void initView(){

    }
}
