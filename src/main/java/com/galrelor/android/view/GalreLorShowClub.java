/*
 * Wires the panel's two text entries once the layout is inflated. Tapping either entry starts
 * GalreLorClubMy with a cubleType extra: my_cuble for tv_show_club_my and ayumi_cuble for
 * tv_show_club_ayumi.
 */
package com.galrelor.android.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.galrelor.android.R;
import com.galrelor.android.activity.GalreLorClubMy;

/**
 * 魔镜页从顶部拉下的会所面板。子布局 linear_club_top 写在布局文件里，
 * 拖动和回弹（scrollTo）由 GalreLorAppearanceAssociatio / GalreLorClubAll 处理。
 * 面板里的两个入口打开 GalreLorClubMy：我的俱乐部（cubleType = my_cuble）和步美俱乐部。
 */
public class GalreLorShowClub extends RelativeLayout {

	public GalreLorShowClub(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Done in onFinishInflate because the child views come from the layout file and do not
		// exist yet in the constructor.
		openClub(R.id.tv_show_club_my, "my_cuble");
		openClub(R.id.tv_show_club_ayumi, "ayumi_cuble");
	}

	private void openClub(int id, final String cubleType) {
		findViewById(id).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), GalreLorClubMy.class);
				intent.putExtra("cubleType", cubleType);
				getContext().startActivity(intent);
			}
		});
	}
}
