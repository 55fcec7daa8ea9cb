/*
 * Bottom-docked dialog for picking one of three video qualities. The fragment creates a
 * QualityDialog, passes it the current selection and a weak reference to itself, and on start pins
 * the window to the screen bottom with zero dim. The dialog marks the preselected option and
 * replaces the three labels with localized texts when a globalization is present. On each tap it
 * selects exactly that option and reports 0, 1 or 2, back through the fragment to its
 * OnSelectQualityListener.
 */
package com.valtetix.remotebank.sdk.ui.video.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.valtetix.remotebank.sdk.R;
import com.valtetix.remotebank.sdk.model.GlobalizationDetailBean;
import com.valtetix.remotebank.sdk.util.ClientFrontManager;
import com.valtetix.remotebank.sdk.util.NavigationBarUtils;

import java.lang.ref.WeakReference;

import malware.scan.WindowFlags;

public final class VideoQualityFragment extends DialogFragment {

    public interface OnSelectQualityListener {
        void onSelectQuality(int position);
    }

    public static class QualityDialog extends Dialog implements View.OnClickListener {

        /**
         * Weak, so the dialog does not keep the fragment alive; clicks after the fragment is
         * collected are not reported.
         */
        public WeakReference<VideoQualityFragment> mFragment;
        public int mSelectPosition;

        /**
         * The fragment builds its dialog with this constructor, which fixes the bottom-sheet
         * theme.
         */
        private QualityDialog(@NonNull Context context) {
            this(context, R.style.BottomDialogTheme);
        }

        public QualityDialog(@NonNull Context context, int themeResId) {
            super(context, themeResId);
        }

        private void notifyClick(int position) {
            VideoQualityFragment fragment = mFragment.get();
            if (fragment != null) {
                fragment.notifyClick(position);
            }
        }

        private void setFragment(VideoQualityFragment fragment) {
            mFragment = new WeakReference<>(fragment);
        }

        private void setSelectPosition(int selectPosition) {
            mSelectPosition = selectPosition;
        }

        @Override
        public void onClick(View view) {
            // The views are looked up on each click rather than cached. Only the tapped row ends
            // up selected, like a radio group.
            final TextView low = (TextView) findViewById(R.id.tv_low);
            final TextView medium = (TextView) findViewById(R.id.tv_medium);
            final TextView high = (TextView) findViewById(R.id.tv_high);
            int id = view.getId();
            // Row ids map to positions: low 0, medium 1, high 2, the same numbering onCreate uses
            // for mSelectPosition.
            if (id == R.id.rl_low) {
                low.setSelected(true);
                medium.setSelected(false);
                high.setSelected(false);
                notifyClick(0);
            } else if (id == R.id.rl_medium) {
                low.setSelected(false);
                medium.setSelected(true);
                high.setSelected(false);
                notifyClick(1);
            } else if (id == R.id.rl_high) {
                low.setSelected(false);
                medium.setSelected(false);
                high.setSelected(true);
                notifyClick(2);
            }
        }

        @Override
        public final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.fragment_video_quality_dialog);

            findViewById(R.id.rl_low).setOnClickListener(this);
            findViewById(R.id.rl_medium).setOnClickListener(this);
            findViewById(R.id.rl_high).setOnClickListener(this);

            // A position outside 0 to 2 leaves every option unselected.
            if (mSelectPosition == 0) {
                findViewById(R.id.tv_low).setSelected(true);
            } else if (mSelectPosition == 1) {
                findViewById(R.id.tv_medium).setSelected(true);
            } else if (mSelectPosition == 2) {
                findViewById(R.id.tv_high).setSelected(true);
            }

            ClientFrontManager instance = ClientFrontManager.getInstance();
            GlobalizationDetailBean globalization = instance.getCurrentGlobalization();
            // Labels are replaced only when a globalization exists; each getRealText call gets its
            // string resource as fallback.
            if (globalization != null) {
                final TextView low = (TextView) findViewById(R.id.tv_low);
                final TextView medium = (TextView) findViewById(R.id.tv_medium);
                final TextView high = (TextView) findViewById(R.id.tv_high);

                low.setText(instance.getRealText(globalization.getKeyFluent(), R.string.smooth));
                medium.setText(instance.getRealText(globalization.getKeyHD(), R.string.HD));
                high.setText(instance.getRealText(globalization.getKeyUHD(), R.string.FHD));
            }

        }

    }

    public int mSelectPosition;
    public OnSelectQualityListener mOnSelectQualityListener;

    /**
     * 更换到底部
     */
    private void layoutOnBottom() {
        // Full width, with a height equal to the navigation bar height plus the value dp2px
        // returns for 120.
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowFlags.setWindowFlag(window, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.gravity = Gravity.BOTTOM;
            wlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            wlp.height = NavigationBarUtils.getNavigationBarHeight(getActivity()) +
                    NavigationBarUtils.dp2px(getActivity(), 120.0F);
            window.setAttributes(wlp);

        }
    }

    private void notifyClick(int position) {
        // Selections are dropped when no listener is set.
        if (mOnSelectQualityListener != null) {
            mOnSelectQualityListener.onSelectQuality(position);
        }
    }

    /**
     * 设置是否昏暗
     */
    private void setDimEnabled(boolean enabled) {
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setDimAmount(enabled ? 1.0f : 0);
        }

    }

    public VideoQualityFragment() {
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        QualityDialog fragment = new QualityDialog(getContext());
        fragment.setFragment(this);
        // The preselection is copied once, here; later setSelectPosition calls only affect dialogs
        // created afterwards.
        fragment.setSelectPosition(mSelectPosition);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Called after super.onStart so the dialog window exists. The dim amount of 0 means
        // FLAG_DIM_BEHIND darkens nothing behind the sheet.
        layoutOnBottom();
        setDimEnabled(false);
    }

    public void setOnSelectQualityListener(OnSelectQualityListener listener) {
        mOnSelectQualityListener = listener;
    }

    /**
     * Call this before the dialog is created so onCreate can mark the matching option; for
     * example, 2 selects the high row.
     */
    public void setSelectPosition(int position) {
        mSelectPosition = position;
    }
}
