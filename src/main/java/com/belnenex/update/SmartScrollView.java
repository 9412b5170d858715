package com.belnenex.update;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 根据maxHeight属性动态调整控件大小的ScrollView
 */
public class SmartScrollView extends ScrollView {

	private int maxHeight;

	/**
	 * No attributes are read here, so maxHeight stays 0 and the height is never capped.
	 */
	public SmartScrollView(Context context) {
		super(context);
	}

	public SmartScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(attrs);
	}

	public SmartScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		readAttributes(attrs);
	}

	/**
	 * 读取XML参数
	 */
	private void readAttributes(AttributeSet attrs) {
		TypedArray a = getResources().obtainAttributes(attrs, R.styleable.SmartScrollView);
		for (int i = 0; i < a.getIndexCount(); ++i) {
			int attr = a.getIndex(i);
			if (attr == R.styleable.SmartScrollView_maxHeight) {
				maxHeight = a.getDimensionPixelSize(attr, 0);
			}
		}
		a.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A positive maxHeight replaces the parent's height spec, even a smaller one. Zero keeps
		// the parent's spec unchanged.
		if (maxHeight > 0) {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
