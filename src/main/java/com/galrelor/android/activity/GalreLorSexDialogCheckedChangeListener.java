/*
 * Turns a click on the sex dialog's man or woman button into the matching string resource id,
 * passes it to the value listener and closes the dialog. Both setters must be called before any
 * click, since onClick uses both fields without a null check.
 */
package com.galrelor.android.activity;

import android.view.View;

import com.galrelor.android.R;

public class GalreLorSexDialogCheckedChangeListener implements View.OnClickListener{
	private GalreLorDialogSex dialogSex;
	private GalreLorValueListener valueListener;
	
	public void setDialogSex(GalreLorDialogSex dialogSex) {
		this.dialogSex = dialogSex;
	}

	public void setValueListener(GalreLorValueListener valueListener) {
		this.valueListener = valueListener;
	}


	@Override
	public void onClick(View v) {
		// A view matching neither id passes 0 to the listener.
		int value = 0;
		if(v.getId()==R.id.rb_dialog_sex_man){
			value = R.string.str_man;
		}else if(v.getId()==R.id.rb_dialog_sex_woman){
			value = R.string.str_woman;
		}
		valueListener.returnValue(value);
		dialogSex.dismiss();
	}
}
