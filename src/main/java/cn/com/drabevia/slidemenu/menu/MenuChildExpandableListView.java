/*
 * Expandable list that measures all of its rows at full height, so it can sit inside a scrolling
 * parent without clipping.
 */
package cn.com.drabevia.slidemenu.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

public class MenuChildExpandableListView extends ExpandableListView {


    public MenuChildExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Shifting by two keeps the size within the bits a MeasureSpec can hold, and AT_MOST lets
        // the list grow to fit every row.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }


}
