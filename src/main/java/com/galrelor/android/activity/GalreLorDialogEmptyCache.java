/*
 * Centred dialog with a confirm and a cancel view that both pass clicks to one listener. That
 * listener is set only by the constructor taking a theme. onCreate inflates the layout, sizes the
 * window to the screen width less 60 pixels, and then wires the two click handlers, so the
 * listener decides what to do by the clicked view.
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
import android.widget.TextView;

import com.galrelor.android.R;
import com.galrelor.android.utils.ScreenUtils;

public class GalreLorDialogEmptyCache extends Dialog implements android.view.View.OnClickListener{
    /**
     * Assigned only by the single-argument constructor; the other constructors leave it null.
     */
    Context context;
    /**
     * Receives every click on both buttons; only the themed constructor assigns it.
     */
    private GalreLorSetting.DetermineCancelDialogClickListener listener;
    public GalreLorDialogEmptyCache(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }
    public GalreLorDialogEmptyCache(Context context, int theme,
                                 GalreLorSetting.DetermineCancelDialogClickListener listener) {
        super(context, theme);
        this.listener = listener;
    }
    public GalreLorDialogEmptyCache(Context context) {
        super(context);
        this.context = context;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.galrelor_seting_dialog_empty_cache);
        initDialogSize();
        initView();
    }
    /**
     * 初始化View
     */
    private void initView() {
        TextView tvDetermine = (TextView)findViewById(R.id.tv_empty_cache_determine);
        TextView tvCancel = (TextView)findViewById(R.id.tv_empty_cache_cancel);
        tvDetermine.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
    }

    /**
     * 设置Dialog的大小
     */
    private void initDialogSize() {
        // Window attributes are changed after setContentView in onCreate, so the size applies to
        // the inflated dialog.
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        dialogWindow.setGravity(Gravity.CENTER);
        // With a 720 pixel wide screen this gives 660; height follows the layout.
        lp.width = ScreenUtils.displayWidth  - 60; // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        dialogWindow.setAttributes(lp);
    }
    @Override
    public void onClick(View v) {
        // No branching here: the listener has to tell confirm from cancel by the view it receives.
        listener.onClick(v);
    }
}
