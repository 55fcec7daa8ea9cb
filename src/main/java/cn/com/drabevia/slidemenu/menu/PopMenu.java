/*
 * Popup window that slides a side menu in against the right edge of an activity. init sets the
 * size, focus, animation and background, and it must run before showPop. showPop places the given
 * view and dims the activity behind it. On dismissal, the listener clears the showing flag in
 * PopMenuHelper and restores the activity's full opacity.
 */
package cn.com.drabevia.slidemenu.menu;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import cn.com.drabevia.slidemenu.R;

public class PopMenu extends PopupWindow {
    private Activity mActivity;

    /**
     * The activity is kept so the screen can be measured and its window dimmed and restored.
     */
    public PopMenu(Activity context) {
        super(context);
        this.mActivity = context;

    }

    private void setPopupWindow() {
        WindowManager wm = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth();
        int screenHeight = wm.getDefaultDisplay().getHeight();
        // Width is 31/37 of the shorter screen side, so it stays the same in both orientations.
        // For example, 1080×1920 gives 1080*31/37 = 904 pixels after integer division.
        if(screenWidth>screenHeight){
            this.setWidth(screenHeight * 31 / 37);
        }else{
            this.setWidth(screenWidth * 31 / 37);
        }
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        //设置动画
        this.setAnimationStyle(R.style.AnimationLeftFade);
        //设置背景
        this.setBackgroundDrawable(new BitmapDrawable());

        // This runs however the popup closes, so the helper flag and the window alpha are always
        // reset here.
        this.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                PopMenuHelper.getInstance().setShowing(false);
                //设置透明度
                WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
                lp.alpha = 1.0f;
                mActivity.getWindow().setAttributes(lp);
            }
        });
    }
    public void init() {
        setPopupWindow();
    }

    public void showPop(View view){
        this.setContentView(view);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        // Half alpha with FLAG_DIM_BEHIND darkens the activity while the menu is open, and
        // onDismiss sets it back to 1.0.
        lp.alpha = 0.5f;
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mActivity.getWindow().setAttributes(lp);

        this.showAtLocation(mActivity.getWindow().getDecorView(),
                Gravity.RIGHT, 0, 0);
    }
}
