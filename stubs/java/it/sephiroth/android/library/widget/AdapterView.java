// Stand-in for it.sephiroth.android.library.widget.AdapterView from the HListView library
// (not served by any registry). Written from this app's callers only: a ViewGroup that reports
// item clicks through AdapterView.OnItemClickListener.
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.LinearLayout;

/**
 * 显示适配器条目的容器，条目点击回调 OnItemClickListener
 */
public abstract class AdapterView<T extends Adapter> extends LinearLayout {

	public interface OnItemClickListener {
		void onItemClick(AdapterView<?> parent, View view, int position, long id);
	}

	private OnItemClickListener onItemClickListener;

	public AdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public abstract T getAdapter();

	public abstract void setAdapter(T adapter);

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.onItemClickListener = listener;
	}

	public final OnItemClickListener getOnItemClickListener() {
		return onItemClickListener;
	}

	/**
	 * 条目被点击时调用
	 * 
	 * @return 有监听者时为 true
	 */
	public boolean performItemClick(View view, int position, long id) {
		if (onItemClickListener != null) {
			onItemClickListener.onItemClick(this, view, position, id);
			return true;
		}
		return false;
	}
}
