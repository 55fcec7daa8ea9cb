/*
 * Builds a layout holding one camera preview that fills it, and passes camera start requests to
 * that preview. Every constructor runs the same setup, so the preview exists before startCamera is
 * called.
 */
package cn.com.drabevia.ssid.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.com.drabevia.ssid.R;
import cn.com.drabevia.ssid.ui.SenseCamera;
import cn.com.drabevia.ssid.ui.SenseCameraPreview;

import java.io.IOException;

public class FaceFinderView extends ConstraintLayout {
    private SenseCameraPreview mSenseCameraPreview;

    public FaceFinderView(@NonNull Context context) {
        super(context);
        createView();
    }

    public FaceFinderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        createView();
    }

    public FaceFinderView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        createView();
    }

    /**
     * A width and height of 0 with constraints to the parent on all four sides make the preview
     * fill the parent, since 0 in these constraint fields is the parent id.
     */
    private void createView() {
        mSenseCameraPreview = new SenseCameraPreview(getContext());
        mSenseCameraPreview.setId(R.id.senseCameraPreview);

        ConstraintLayout.LayoutParams param = new ConstraintLayout.LayoutParams(0, 0);
        param.leftToLeft = 0;
        param.topToTop = 0;
        param.rightToRight = 0;
        param.bottomToBottom = 0;

        int margin = dpToPx(getContext(), 0);

        addView(mSenseCameraPreview, param);
    }

    public void setPostingViewVisibility(int visibility) {
    }

    public void startCamera(SenseCamera selectCamera) throws IOException {
        mSenseCameraPreview.start(selectCamera);
    }

    /**
     * Multiplies by the display density and truncates toward zero; at density 2.0, 1.5 dp gives 3
     * px, and 1.3 dp gives 2 px (2.6 truncated).
     */
    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density);
    }
}
