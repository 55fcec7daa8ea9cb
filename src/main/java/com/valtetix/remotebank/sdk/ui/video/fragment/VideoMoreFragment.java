/*
 * Bottom-docked dialog with two toggles for a video call: mute and screen sharing. The fragment
 * creates a QualityDialog, gives it a weak reference to itself, and on start pins the dialog
 * window to the screen bottom with zero dim. The dialog seeds both toggles from SessionController
 * and takes localized texts from the current globalization. Each tap flips the tapped button and
 * reports position 0 for mute or 1 for sharing, back through the fragment to its
 * OnSelectItemListener.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.valtetix.remotebank.sdk.R;
import com.valtetix.remotebank.sdk.SessionController;
import com.valtetix.remotebank.sdk.model.GlobalizationDetailBean;
import com.valtetix.remotebank.sdk.ui.widget.ImageTextButton;
import com.valtetix.remotebank.sdk.util.ClientFrontManager;
import com.valtetix.remotebank.sdk.util.NavigationBarUtils;
import com.valtetix.remotebank.sdk.util.VideoUIHelper;

import java.lang.ref.WeakReference;

import malware.scan.WindowFlags;

public final class VideoMoreFragment extends DialogFragment {

    public interface OnSelectItemListener {
        void onSelectItemPosition(int position);
    }

    public static class QualityDialog extends Dialog implements View.OnClickListener {

        /**
         * Weak, so an open dialog does not keep the fragment alive; once the fragment is
         * collected, clicks are no longer reported.
         */
        public WeakReference<VideoMoreFragment> mFragment;
        public int mSelectPosition;

        public ImageTextButton muteButton;
        public ImageTextButton remoteButton;

        private QualityDialog(@NonNull Context context) {
            // The enclosing fragment builds its dialog with this constructor, which fixes the
            // bottom-sheet theme.
            this(context, R.style.BottomDialogTheme);
        }

        public QualityDialog(@NonNull Context context, int themeResId) {
            super(context, themeResId);
        }

        private void notifyClick(int position) {
            VideoMoreFragment fragment = mFragment.get();
            if (fragment != null) {
                fragment.notifyClick(position);
            }
        }

        private void setFragment(VideoMoreFragment fragment) {
            mFragment = new WeakReference<>(fragment);
        }

        private void setSelectPosition(int selectPosition) {
            mSelectPosition = selectPosition;
        }

        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.rl_mute) {
                // A click toggles only the tapped item and leaves the other as it is; on creation
                // both may start selected from session state.
                muteButton.setSelected(!muteButton.isSelected());
                notifyClick(0);
            } else if (id == R.id.rl_remote) {
                remoteButton.setSelected(!remoteButton.isSelected());
                notifyClick(1);
            }
        }

        @Override
        public final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.fragment_video_more_dialog);

            findViewById(R.id.rl_mute).setOnClickListener(this);
            findViewById(R.id.rl_remote).setOnClickListener(this);

            muteButton = (ImageTextButton) findViewById(R.id.muteButton);
            remoteButton = (ImageTextButton) findViewById(R.id.remoteButton);

            final SessionController sharedInstance = SessionController.getSharedInstance();
            // The initial selection comes from the live session, so reopening the dialog shows the
            // current mute and sharing state.
            muteButton.setSelected(sharedInstance.isMute());
            remoteButton.setSelected(sharedInstance.isScreenSharing());

            ClientFrontManager instance = ClientFrontManager.getInstance();
            GlobalizationDetailBean globalization = instance.getCurrentGlobalization();
            // Without a current globalization the buttons keep the texts from the layout.
            // Otherwise each text is resolved by getRealText from a globalization key, with a
            // string resource passed as fallback.
            if (globalization != null) {
                muteButton.setText(instance.getRealText(globalization.getKeyMute(), R.string.label_mute), instance.getRealText(globalization.getHintHasBeenMuted(), R.string.label_mute_alread));
                remoteButton.setText(instance.getRealText(globalization.getKeyStartProjecting(), R.string.label_screencast_on), instance.getRealText(globalization.getKeyStopProjecting(), R.string.label_screencast_off));
            }

            // Runs after the texts are set, so its UI changes are applied last.
            VideoUIHelper.changeDialogUIConfig(muteButton, remoteButton);
        }

    }

    public int mSelectPosition;
    public OnSelectItemListener mOnSelectListener;

    /**
     * 更换到底部
     */
    private void layoutOnBottom() {
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowFlags.setWindowFlag(window, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.gravity = Gravity.BOTTOM;
            wlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // The height adds the navigation bar height to the value dp2px returns for 120, both
            // taken from the activity.
            wlp.height = NavigationBarUtils.getNavigationBarHeight(getActivity()) +
                    NavigationBarUtils.dp2px(getActivity(), 120.0F);
            window.setAttributes(wlp);

        }
    }

    private void notifyClick(int position) {
        // With no listener set, selections are dropped.
        if (mOnSelectListener != null) {
            mOnSelectListener.onSelectItemPosition(position);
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

    public VideoMoreFragment() {
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The saved selection is copied into the dialog once, here; setSelectPosition after
        // creation does not reach an open dialog.
        QualityDialog fragment = new QualityDialog(getContext());
        fragment.setFragment(this);
        fragment.setSelectPosition(mSelectPosition);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after super.onStart so the dialog's window is available. FLAG_DIM_BEHIND set in
        // layoutOnBottom is then paired with a dim amount of 0, so the screen behind is not
        // darkened.
        layoutOnBottom();
        setDimEnabled(false);
    }

    public void setOnSelectListener(OnSelectItemListener listener) {
        mOnSelectListener = listener;
    }

    /**
     * Only takes effect for dialogs created after the call.
     */
    public void setSelectPosition(int position) {
        mSelectPosition = position;
    }
}
