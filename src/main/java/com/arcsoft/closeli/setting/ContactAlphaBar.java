/*
 * Draws a vertical strip of the letters A to Z plus #, and on touch scrolls a ListView to the row
 * where the touched letter's section starts. init sizes the text and the strip from the display
 * density. onDraw stacks the letters at 1.3 times the text size apart, and onTouchEvent maps the
 * touch height back to a letter using the same spacing. setmListView and setAlphaIndexer must be
 * called before the first touch, since scrollToLetter reads both.
 */
package com.arcsoft.closeli.setting;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.loosafe17see.ali.R;

import java.util.HashMap;

public class ContactAlphaBar extends View {

	private String[] letters = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
			"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private ListView listView;
	private HashMap<String, Integer> alphaIndexer;
	/**
	 * Static, so every instance shares these values and each init overwrites them.
	 */
	private static float density;
	private static float scaledDensity;
	private float textSize = 20;
	private float barWidth = 20;
	private float barHeight = 0;
	private Paint paint;

	public ContactAlphaBar(Context context) {
		super(context);
		init(context);
	}

	public ContactAlphaBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		density = context.getResources().getDisplayMetrics().density;
		scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;

		// Calculate normal text size
		textSize = 10 * scaledDensity;
		// With density and scaledDensity both 2: textSize is 20, barWidth is 20 + 40 = 60, and
		// barHeight is 20 * 27 * 1.3 = 702.
		barWidth = textSize + (20 * density);
		barHeight = textSize * letters.length * 1.3f;

		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(textSize);
		paint.setColor(getResources().getColor(R.color.bg_hemu_add_camera_indicator_fillcolor));
		paint.setTypeface(Typeface.create("arial", Typeface.BOLD));

	}

	public ContactAlphaBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public void setmListView(ListView mListView) {
		this.listView = mListView;
	}

	public void setAlphaIndexer(HashMap<String, Integer> alphaIndexer) {
		this.alphaIndexer = alphaIndexer;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension((int) barWidth, (int) barHeight);
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (int i = 0; i < letters.length; i++) {
			// 每个字母的行高为字体大小的 1.3 倍
			float offsetX =barWidth/2f- (paint.measureText(letters[i])/2f);
			float startY = textSize * 1.3f * (i + 1);
			canvas.drawText(letters[i], offsetX, startY, paint);
		}
	}

	int selectedIndex = -1;
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float y = event.getY();
		// With textSize 20 each row is 26 px tall, so y = 60 gives 60 / 26 = 2.3, truncated to 2,
		// which is "C"; a touch below the last row gives an index past the array and is ignored.
		int letterNum = (int) (y / (textSize * 1.3f));

		scrollToLetter(letterNum);
		// Returns true for every action, so dragging along the strip keeps scrolling the list.
		return true;
	}

	/**
	 * 滑动列表到指定字母对应的位置
	 */
	private void scrollToLetter(int position) {
		if (position > -1 && position < letters.length) {
			String keyword = letters[position];
			// Letters with no entry in the map are skipped, leaving the list where it is.
			if (alphaIndexer.containsKey(keyword)) {
				int postion = alphaIndexer.get(keyword);
				// The header count is added because ListView positions include header rows while
				// the map holds positions within the data.
				if (listView.getHeaderViewsCount() > 0) {
					listView.setSelectionFromTop(postion + listView.getHeaderViewsCount(), 0);
				} else {
					listView.setSelectionFromTop(postion, 0);
				}
			}
		}
	}

}
