/*
 * A GridView whose measured height covers every row instead of a scrolled window of rows.
 */
package com.obveria.smuu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class MyGridView extends GridView {
         public MyGridView(Context context) {
                   super(context);
         }
         public MyGridView(Context context, AttributeSet attrs, int defStyle) {
                   super(context, attrs, defStyle);
         }
         public MyGridView(Context context, AttributeSet attrs) {
                   super(context, attrs);
         }
         /**
          * The size is Integer.MAX_VALUE >> 2 because a measure spec keeps its mode in the top two
          * bits; a larger size would spill into them.
          */
         @Override
         protected void onMeasure(int widthMeasureSpec,int heightMeasureSpec) {
                   // let the grid grow as tall as all its rows need
                   heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE>> 2,MeasureSpec.AT_MOST);
                   super.onMeasure(widthMeasureSpec, heightMeasureSpec);
         }
         
         
         
}
