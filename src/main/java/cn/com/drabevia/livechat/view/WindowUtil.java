package cn.com.drabevia.livechat.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.com.drabevia.livechat.R;

/**
 * The floating live-chat button: a window over other screens with the unread-message count in its
 * corner. Whether it should show while the app is in front, its count and its click listener are
 * kept while the window is away.
 */
public class WindowUtil {
    private static final WindowUtil INSTANCE = new WindowUtil();

    private WindowManager windowManager;
    private View floatView;
    private TextView cornerView;
    private CharSequence cornerText;
    private boolean shouldShow;
    private View.OnClickListener clickListener;

    public static WindowUtil getInstance() {
        return INSTANCE;
    }

    /** Adds the button window; the overlay permission must be held. */
    public void showWindow(Context context) {
        if (floatView != null) {
            return;
        }
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        floatView = LayoutInflater.from(context).inflate(R.layout.live_chat_float_window, null);
        cornerView = floatView.findViewById(R.id.live_chat_corner_text);
        floatView.findViewById(R.id.live_chat_float_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });
        setCornerText(cornerText);
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, type, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        windowManager.addView(floatView, params);
    }

    public void hideWindow() {
        if (floatView != null) {
            windowManager.removeView(floatView);
            floatView = null;
            cornerView = null;
        }
    }

    public boolean visibleWindow() {
        return floatView != null;
    }

    public boolean shouldShow() {
        return shouldShow;
    }

    public void setShouldShow(boolean shouldShow) {
        this.shouldShow = shouldShow;
    }

    public void setOnFloatButtonClickLister(View.OnClickListener listener) {
        clickListener = listener;
    }

    /** The unread count; the corner shows it unless it is empty or "0". */
    public void setCornerText(CharSequence text) {
        cornerText = text;
        if (cornerView != null) {
            cornerView.setText(text);
            cornerView.setVisibility(text == null || "0".contentEquals(text) ? View.GONE : View.VISIBLE);
        }
    }

    public CharSequence getCornerText() {
        return cornerText;
    }
}
