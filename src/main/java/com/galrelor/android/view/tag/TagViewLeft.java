/*
 * Builds the left-side tag used when editing a picture. The constructor inflates the left layout
 * into this view, stores its children in fields inherited from TagView, and styles the text and
 * geo icon. It then points viewPointer at the brand icon and finally calls setVisible. The
 * one-argument form supplies a default text color and geo background.
 */
package com.galrelor.android.view.tag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrelor.android.R;
import com.galrelor.android.utils.ScreenUtils;

/**
 * 美图编辑左侧标签
 */
public class TagViewLeft extends TagView {
	
	public TagViewLeft(Context context) {
		this(context, null, R.color.add_tag_text_color_a, R.drawable.galrelor_picture_add_tag_theme);
	}

	/**
	 * @param context
	 * @param textColor 	文字的颜色
	 * @param imgBg 		地理的背景
	 */
	public TagViewLeft(Context context, AttributeSet attrs, int textColor, int imgBg) {
		super(context, attrs);
		
		// Inflating with this view as root attaches the layout's children here, so every
		// findViewById below depends on this running first.
		LayoutInflater.from(context).inflate(R.layout.galrelor_tag_view_left, this);
		
		relative = (RelativeLayout) findViewById(R.id.relative);
		
		textview = (TextView) findViewById(R.id.text);
		
		textview.setTextColor(context.getResources().getColor(ScreenUtils.getColors(textColor)));

		// Alpha 178 on the 0–255 scale leaves the text background partly transparent.
		textview.getBackground().setAlpha(178);
		
		textview.setVisibility(View.VISIBLE);
		
		blackIcon1 = (ImageView) findViewById(R.id.blackIcon1);
		
		blackIcon2 = (ImageView) findViewById(R.id.blackIcon2);
		
		brandIcon = (ImageView) findViewById(R.id.brandIcon);
		geoIcon = (ImageView) findViewById(R.id.geoIcon);
		geoIcon.setBackgroundResource(imgBg);
		
		viewPointer = brandIcon;
		
		setVisible();
	}
}
