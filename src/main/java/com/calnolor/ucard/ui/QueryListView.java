/*
 * Builds an indexed list: a ListView with no divider, a vertical A–Z strip pinned over its right
 * edge, and a large centered letter overlay that starts invisible. The constructors only create
 * these views. setData supplies the adapter and callbacks, and it is what adds the three views as
 * children, so nothing shows until it is called. Touches on the strip go to an
 * IndexBarTouchListener that is given the letter array. Row taps are passed on to the
 * IndexSelectionListener by adapter position.
 */
package com.calnolor.ucard.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class QueryListView extends FrameLayout implements AdapterView.OnItemClickListener{
	
	LinearLayout alphabetBar;
	ListView listView;
	TextView letterHint;
	private float density;
	private Context context;
	/**
	 * Created in initViews, so it posts to the looper of the thread that builds the view, normally
	 * the UI thread.
	 */
	Handler handler;
	LetterPositionProvider positionListener;
	HideOverlayTask alphabetScrollHandler = new HideOverlayTask(this,(byte)0);
	int hideDelay = 1000;
	private IndexSelectionListener itemClickListener;
	
	
	public QueryListView(Context context) {
		super(context);
		initViews(context);
	}
	
	public QueryListView(Context context,AttributeSet attrs){
		super(context,attrs);
		initViews(context);
	}

	private void initViews(Context context) {
		this.context = context;
		// Density turns the dp sizes below into pixels; for example, 96dp at density 2.0 gives a
		// 192-pixel overlay.
		density = context.getResources().getDisplayMetrics().density;
		handler = new Handler();
		
		listView = new ListView(this.context); // 创建基础列表 
		listView.setCacheColorHint(0);
		listView.setDivider(null);                // 设置列表项的分割线为空,这样项视觉效果不受干扰
		listView.setVerticalScrollBarEnabled(false);// 取消垂直滚动条
		listView.setVerticalFadingEdgeEnabled(false);// 取消垂直边缘的阴影效果 
		
		initAlphabetBar(this.context);

		letterHint = new TextView(this.context);
		letterHint.setTextSize(((int) (30 * density)));
		letterHint.setTextColor(this.context.getResources().getColor(2131099653));
		letterHint.setBackgroundDrawable(getResources().getDrawable(2130837566));
		letterHint.setMinWidth(((int) (96 * density)));
		letterHint.setMinHeight(((int) (96 * density)));
		int padding = (int) (5 * density);
		letterHint.setPadding(padding, padding, padding, padding);// 内边距
		letterHint.setGravity(Gravity.CENTER);// 居中
		letterHint.setVisibility(TextView.INVISIBLE);// 设置状态为不可见
		// 17 is Gravity.CENTER, so the 96dp square overlay sits in the middle of the frame.
		LayoutParams layoutParams = new LayoutParams((int) (96 * density), (int) (96 * density), 17);
		letterHint.setLayoutParams(layoutParams);
	}
	
    private void initAlphabetBar(Context context) {
        this.alphabetBar = new LinearLayout(context);
        this.alphabetBar.setOrientation(LinearLayout.VERTICAL);// 纵向排列
        // The bar is 48dp wide and fills the height; Gravity.RIGHT pins it to the right edge over
        // the list.
        LayoutParams layoutParams = new LayoutParams((int) (48 * this.density), LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.RIGHT;
        this.alphabetBar.setLayoutParams(layoutParams);
        
        String[] alphabetArray = new String[] { "A", "B", "C", "D", "E", "F", "G","H", "I", "J", "K", "L", "M", "N", "O", "P", 
                "Q", "R", "S", "T", "U", "V","W", "X", "Y", "Z" };
        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Every letter gets weight 1 with wrap-content height, so the 26 letters split the bar's
        // height evenly.
        itemParams.weight = 1.0F;
        itemParams.gravity = Gravity.CENTER_HORIZONTAL;
        for (int i = 0; i <alphabetArray.length; i++) {
            TextView textView = new TextView(context);// 创建字母text
            textView.setTextColor(Color.argb(255, 144, 144, 144));
            // Alpha 0 makes each letter's own background fully transparent, so the bar drawable
            // set below shows through.
            textView.setBackgroundColor(Color.argb(0, 238, 238, 238));
            textView.setTextSize(14.0f);
            textView.setText(alphabetArray[i]);// 设置字母文字
            textView.setGravity(Gravity.CENTER);
            textView.setLayoutParams(itemParams);
            // The tag holds the letter's position in the array, 0 for A through 25 for Z.
            textView.setTag(Integer.valueOf(i));
            this.alphabetBar.addView(textView);// 添加字母子项
        }
        this.alphabetBar.setBackgroundDrawable(getResources().getDrawable(2130837566));// 设置bar背景图片
        this.alphabetBar.setOnTouchListener(new IndexBarTouchListener(this, alphabetArray));

	}

	/**
	 * Throws IllegalArgumentException when the position provider is null, before any view is
	 * touched; the adapter and the item listener are not checked.
	 */
	public final void setData(ListAdapter listAdapter, LetterPositionProvider positionListener, IndexSelectionListener itemClickListener) {
		if (positionListener == null) {
			throw new IllegalArgumentException("LetterPositionProvider is required");
		} else {
			listView.setAdapter(listAdapter);
			this.positionListener = positionListener;
			this.itemClickListener = itemClickListener;

			// Clearing first lets setData be called again without adding duplicate children. The
			// add order sets the drawing order, so the overlay draws above the strip and the strip
			// above the list.
			removeAllViews();
			addView(listView);
			addView(alphabetBar);
			addView(letterHint);

			listView.setOnItemClickListener(this);
			return;
		}
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
		// Passes on only the adapter position of the tapped row; the view and id arguments are not
		// used.
		itemClickListener.onIndexSelected(index);
	}

}
