/*
 * Frame layout that stacks a transparent touch-catching View over a NoScrollViewPager and turns a
 * right-to-left swipe into page changes. Both children are created in onFinishInflate, which
 * Android calls after XML inflation, so getViewPager returns null before then and for instances
 * built only through a constructor. A swipe of at least 50 pixels moves the pager one page forward
 * with animation. On the last page it calls the registered SlideListener instead. The pager's
 * adapter has to be set through getViewPager before the first swipe.
 */
package cn.com.drabevia.goose.views.leftslide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

public class LeftSlideView extends FrameLayout {
    ViewPager pager;
    View slideView;
    SlideListener slideListener;
    public LeftSlideView(@NonNull Context context) {
        super(context);
    }

    public LeftSlideView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LeftSlideView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    private void initView(){
        pager = new NoScrollViewPager(getContext());
        slideView = new View(getContext());
        // A colour of 0 is fully transparent, so the pager stays visible beneath this overlay.
        slideView.setBackgroundColor(0);
        LayoutParams pagerLp = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        addView(pager,pagerLp);
        // Added after the pager, this view sits on top and receives touches first. It reuses the
        // same match-parent params so it covers the whole frame.
        addView(slideView,pagerLp);
    }
    private void initListeners(){
        slideView.setOnTouchListener(new OnTouchListener() {
            // Holds the x of the last ACTION_DOWN so that ACTION_UP can measure the swipe
            // distance.
            float oldx;
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int action = motionEvent.getAction();
                switch (action){
                    case MotionEvent.ACTION_DOWN:
                        oldx = motionEvent.getX();
                        break;
                    case MotionEvent.ACTION_UP:
                        float newx = motionEvent.getX();
                        // For example, down at x=300 and up at x=240 gives 60, which is 50 or
                        // more, so the pager advances. A left-to-right swipe gives a negative
                        // value and is ignored.
                        if(oldx - newx >= 50){
                            // The adapter must be non-null here. With 3 pages, index 2 is the last
                            // page, so the listener fires instead of moving.
                            if(pager.getCurrentItem() == pager.getAdapter().getCount() - 1 ){
                                if(null != slideListener){
                                    slideListener.onFinishSlide();
                                }
                            }else{
                                pager.setCurrentItem(pager.getCurrentItem() + 1,true);
                            }

                        }
                        break;
                    default: break;
                }
                // Returning true consumes every event, including ones not handled above, so the
                // pager underneath never receives touches directly.
                return true;
            }
        });
    }

    public SlideListener getSlideListener() {
        return slideListener;
    }

    public ViewPager getViewPager(){
        return pager;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // initView must come first because initListeners attaches the touch listener to slideView.
        initView();
        initListeners();
    }

    public void setSlideListener(SlideListener slideListener) {
        this.slideListener = slideListener;
    }

    /**
     * Callback for a qualifying swipe made while the last page is showing. It fires again on every
     * such swipe.
     */
    public interface SlideListener{
        void onFinishSlide();
    }
}
