/*
 * Wraps a PopupWindow that shows a message with either a single OK button or a left/right button
 * pair. The layout is inflated once in the constructor. Setters set text, listeners and visibility
 * before show is called. show sizes the popup to 80% of the screen's shorter side, dims the host
 * Activity's window and restores full opacity on dismiss.
 */
package cn.com.drabedor.commonlib.pop;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;

import cn.com.drabedor.commonlib.R;

/**
 * 左右两侧带有按钮的提示弹框
 */
public class CommonPopTip {

    private PopupWindow commonPop;
    private Activity context;
    private TextView message;
    private TextView okBtn;
    private RelativeLayout btnGroup;
    private TextView rightBtn;
    private TextView leftBtn;

    public CommonPopTip(Activity context) {
        this.context = context;
        // Inflated with a null parent, so the XML root's layout params are dropped; the popup's
        // size is set later in show.
        View commonView = LayoutInflater.from(context).inflate(R.layout.layout_common_tip_pop, null);
        message = commonView.findViewById(R.id.tv_warn_msg);
        okBtn = commonView.findViewById(R.id.btn_ok);
        commonPop = new PopupWindow(context);
        commonPop.setContentView(commonView);

        btnGroup = commonView.findViewById(R.id.btn_group);
        rightBtn = commonView.findViewById(R.id.btn_right);
        leftBtn = commonView.findViewById(R.id.btn_left);
    }

    /**
     * Dismisses only while showing; the listener set in show then restores the window alpha.
     */
    public void dissmiss(){
        if(commonPop != null && commonPop.isShowing()){
            commonPop.dismiss();
        }
    }

    public boolean isShowing(){
        return commonPop != null && commonPop.isShowing();
    }

    public void setBtnGroupVisible(boolean btngroupVisible){
        // The single OK button is always hidden here, so passing false leaves the popup with no
        // visible buttons at all.
        okBtn.setVisibility(View.GONE);
        btnGroup.setVisibility(btngroupVisible? View.VISIBLE: View.GONE);
    }

    public void setButtonLeft(@StringRes  int res){
        leftBtn.setText(res);
    }

    public void setButtonRight(@StringRes  int res){
        rightBtn.setText(res);
    }
    public void setButtonText(@StringRes  int  res){
        okBtn.setText(res);
    }

    public void setMessageText(@StringRes int  msg){
        message.setText(msg);
    }

    public void setOnButtonClickListener(View.OnClickListener listener){
        okBtn.setOnClickListener(listener);
    }

    public void setOnLeftButtonClickListener(View.OnClickListener listener){
        leftBtn.setOnClickListener(listener);
    }

    public void setOnRightButtonClickListener(View.OnClickListener listener){
        rightBtn.setOnClickListener(listener);
    }

    public void setOutTouchable(boolean outTouchable){
        commonPop.setOutsideTouchable(outTouchable);
    }


    @SuppressWarnings("deprecation")
    public void show() {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        //屏幕 宽度
        int w = 0;
        int h = 0;

        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        w = display.getWidth();
        h = display.getHeight();
        // Width is 80% of the shorter side, so rotation does not change it. For example, 1080x2340
        // gives 1080*8/10 = 864, and 2340x1080 gives the same 864.
        if (w > 0 && h > 0) {
            if (w > h) {
                w = h * 8 / 10 ; //消减边沿宽度
            }else{
                w = w * 8 / 10;
            }
        }else {
            w = 0;
        }
        // A zero or negative display size falls back to WRAP_CONTENT (-2), which setWidth accepts
        // as a size mode.
        if(w <= 0){
            w = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        commonPop.setWidth(w);
        commonPop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        commonPop.setBackgroundDrawable(new BitmapDrawable());
        // Each show replaces the dismiss listener. It sets the host window's alpha back to 1,
        // undoing the 0.5 applied below.
        commonPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = context.getWindow()
                        .getAttributes();
                lp.alpha = 1f;
                context.getWindow().setAttributes(lp);
            }
        });
        commonPop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // lp is the window's attribute object, so the change only takes effect once setAttributes
        // is called.
        lp.alpha = 0.5f;
        context.getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
        // The popup is anchored on the decor view and centred with no offset, so the host
        // Activity's window must already be attached when show runs.
        commonPop.showAtLocation(context.getWindow().getDecorView(),
                Gravity.CENTER, 0, 0);
    }
}
