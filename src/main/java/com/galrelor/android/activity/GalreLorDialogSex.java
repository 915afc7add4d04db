/*
 * Centred dialog with two radio buttons for picking sex, preselected from the value given to the
 * themed constructor. onCreate inflates the layout, sizes the window to the screen width less 60
 * pixels, and then initView finds the buttons and applies the starting choice. Clicks on either
 * button are passed straight to the listener. The dialog itself stores no new choice.
 */
package com.galrelor.android.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;

import com.galrelor.android.R;
import com.galrelor.android.utils.ScreenUtils;

/**
 * 设置性别的dialog
 */
public class GalreLorDialogSex extends Dialog implements android.view.View.OnClickListener{
    Context context;
    private GalreLorSexDialogCheckedChangeListener listener;
    private RadioButton rbSexMan,rbSexWoMan;
    /**
     * Starting selection: 1 checks the man button and 2 checks the woman button. It stays 1 unless
     * the themed constructor sets it.
     */
    private int sex = 1;
    public GalreLorDialogSex(Context context) {
        super(context);
        this.context = context;
    }
    public GalreLorDialogSex(Context context, int theme,
                          GalreLorSexDialogCheckedChangeListener listener,int sex) {
        super(context, theme);
        this.listener = listener;
        this.sex = sex;
    }
    public GalreLorDialogSex(Context context, boolean cancelable,
                          DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.galrelor_person_dialog_choose_sex);
        initDialogSize();
        initView();

    }

    private void initView() {
        rbSexMan = (RadioButton) findViewById(R.id.rb_dialog_sex_man);
        rbSexWoMan = (RadioButton) findViewById(R.id.rb_dialog_sex_woman);
        rbSexMan.setOnClickListener(this);
        rbSexWoMan.setOnClickListener(this);
        // The buttons exist only after setContentView, which is why the starting selection is
        // applied here and not in the constructor.
        switchSex(sex);
    }

    /**
     * 切换用户性别男女
     *
     * @param sex
     */
    private void switchSex(int sex) {
        // Both buttons are set on purpose, so exactly one ends up checked for 1 or 2. Any other
        // value leaves both as the layout defines them.
        switch (sex) {
            case 1:// 男
                rbSexMan.setChecked(true);
                rbSexWoMan.setChecked(false);
                break;
            case 2:// 女
                rbSexWoMan.setChecked(true);
                rbSexMan.setChecked(false);
                break;
            default:
                break;
        }
    }
    /**
     * 设置Dialog的大小
     */
    private void initDialogSize() {
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        dialogWindow.setGravity(Gravity.CENTER);
        // For a 1080 pixel wide screen the dialog is 1020 pixels wide; height wraps the content.
        lp.width = ScreenUtils.displayWidth  - 60; // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        dialogWindow.setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        // The clicked radio button is passed on; the listener reads which one was chosen.
        listener.onClick(v);
    }
}
