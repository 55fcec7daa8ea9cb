/*
 * Drives the on-screen overlay of a video call: it binds the overlay views, turns button clicks
 * into calls on SessionController and the video view model, and runs the hang-up and evaluation
 * flow. setFragment must run before setupOSD and setupSubFragments, because getContext reads
 * mFragment and the message touch forwarding uses the PhotoView passed there; setVideoViewModel,
 * setmParicipantViewModel and setOnEventListener must run before the user can click. The shared
 * SimpleHandler timer refreshes the clock and address labels until hang-up, destroy or the
 * evaluation dialog stops it. Hanging up clears messages, calls onExit, closes business pages,
 * shows the evaluation dialog, then submits the score and finishes the activity.
 */
package com.valtetix.remotebank.sdk.ui.video.fragment;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.valtetix.remotebank.sdk.R;
import com.valtetix.remotebank.sdk.SessionController;
import com.valtetix.remotebank.sdk.config.ClientCallUIConfig;
import com.valtetix.remotebank.sdk.config.ClientConfigManager;
import com.valtetix.remotebank.sdk.model.EscapedMessage;
import com.valtetix.remotebank.sdk.model.GlobalizationDetailBean;
import com.valtetix.remotebank.sdk.model.ReqData;
import com.valtetix.remotebank.sdk.model.VideoSdkStatus;
import com.valtetix.remotebank.sdk.service.EvaluationSubmitListener;
import com.valtetix.remotebank.sdk.service.OnAudioSwitchListener;
import com.valtetix.remotebank.sdk.session.listener.OnMessageRecyclerViewEventListener;
import com.valtetix.remotebank.sdk.session.listener.OnVideoStatusListener;
import com.valtetix.remotebank.sdk.ui.base.ContextTaskManager;
import com.valtetix.remotebank.sdk.ui.base.fragment.FloatableFragment;
import com.valtetix.remotebank.sdk.ui.video.config.UserVideoDisplayConfig;
import com.valtetix.remotebank.sdk.ui.video.dialog.EvaluationDialog;
import com.valtetix.remotebank.sdk.ui.video.model.MyVideoViewModel;
import com.valtetix.remotebank.sdk.ui.video.model.ParticipantViewModel;
import com.valtetix.remotebank.sdk.ui.widget.ImTextInputView;
import com.valtetix.remotebank.sdk.ui.widget.ImageTextButton;
import com.valtetix.remotebank.sdk.ui.widget.photoview.PhotoView;
import com.valtetix.remotebank.sdk.ui.widget.zoom.ZoomLayout;
import com.valtetix.remotebank.sdk.util.ApplicationMonitor;
import com.valtetix.remotebank.sdk.util.BusinessActivityHelper;
import com.valtetix.remotebank.sdk.util.ClientFrontManager;
import com.valtetix.remotebank.sdk.util.KeyboardUtils;
import com.valtetix.remotebank.sdk.util.NavigationBarUtils;
import com.valtetix.remotebank.sdk.util.SimpleHandler;
import com.valtetix.remotebank.sdk.util.VideoUIHelper;
import com.valtetix.remotebank.sdk.util.ViewReusedUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 房间内界面
 */
public final class OsdController implements ImTextInputView.OnSendListener {
    public static final int SAMPLE_RATE_IN_HZ = 8000;
    /**
     * Computed once when the class loads, for 8000 Hz 16-bit PCM on the default input channel;
     * AudioRecord.getMinBufferSize returns a byte count, or a negative error constant if the
     * device does not support these parameters.
     */
    public static final int BUFFER_SIZE = AudioRecord.getMinBufferSize(SAMPLE_RATE_IN_HZ, AudioFormat.CHANNEL_IN_DEFAULT, AudioFormat.ENCODING_PCM_16BIT);
    public            LinearLayout           mFragmentHolder;
    public            ImTextInputView        mImeView;
    public            View                   mCallOsdContainer;
    public            View                   mBottomView;
    public            Button                 mLikeBadgeButton;
    public            FloatableFragment      mFragment;
    public            MessagesFragment       mMessagesFragment;
    public            OnEventListener        mOnEventListener;
    public            EvaluationDialog       mEvaluationDialog;
    public            boolean                isMute = false;
    public            MyVideoViewModel mViewModel;
    public            ParticipantViewModel   mParicipantViewModel;
    public            TextView               mDuration;
    /**
     * Created in the constructor, so it exists before any view is bound; setupOSD starts it and
     * installs the runnable that refreshes the time and address labels, and hangUp, destroy and
     * the evaluation dialog stop it.
     */
    public            SimpleHandler          mHandler;
    // 用户位置和时间
    public            TextView               currentAddress;
    public            TextView               currentTime;
    public            LinearLayout           infoArea;
    public            ImageView              hideChat;
    public            RelativeLayout         chat_area;
    public            PhotoView              mPptImageView;
    public            AudioRecord            mAudioRecord;
    public            boolean                isGetVoiceRun;
    public            Object                 mLock;
    /**
     * Built in setFragment with the Looper of the calling thread; a message with what 0 shows the
     * un-mute hint toast, and the callback returns false so the message is not marked as handled.
     */
    public            Handler                handler;
    /**
     * Tracks whether the chat area counts as shown; the hide_chat click flips it first and then
     * animates toward the new state.
     */
    public            boolean                isShowChat;
    public            Thread                 thread;
    /**
     * Start and end angles of the hide_chat arrow rotation; setupOSD overwrites both from the
     * initial chat_area visibility (visible gives 90 to 0, invisible gives 0 to -90), showing
     * animates from→to and hiding animates to→from.
     */
    public            int                    formDegrees    = 90;
    public            int                    toDegrees      = 0;

    /**
     * Only the timer is created here; every view field stays null until setupOSD, so finishEditing
     * or isEditing called earlier would throw a NullPointerException.
     */
    public OsdController() {
        mHandler = new SimpleHandler();
    }

    /**
     * Stops the timer and drops the fragment, after which getContext can no longer be used; the
     * evaluation dialog is dismissed and released only while it is showing.
     */
    public void destroy() {
        mHandler.stopDuration();
        mFragment = null;
        if (mEvaluationDialog != null && mEvaluationDialog.isShowing()) {
            mEvaluationDialog.dismiss();
            mEvaluationDialog = null;
        }
    }

    /**
     * Reverses what the text button click does: dismiss the keyboard, hide the input view, and
     * bring back the button container and the bottom bar.
     */
    public void finishEditing() {
        Context context = getContext();

        KeyboardUtils.dismissKeyboard(context, mImeView);
        mImeView.setVisibility(View.GONE);
        mCallOsdContainer.setVisibility(View.VISIBLE);
        mBottomView.setVisibility(View.VISIBLE);
    }

    public OnEventListener getOnEventListener() {
        return mOnEventListener;
    }

    public MyVideoViewModel getVideoViewModel() {
        return mViewModel;
    }

    public ParticipantViewModel getmParicipantViewModel() {
        return mParicipantViewModel;
    }

    /**
     * exit runs first so the message list is cleared and onExit receives the context before the
     * timer stops and the in-room business pages close; the evaluation dialog is shown last,
     * unless SessionController says to hide it.
     */
    public void hangUp(Context context) {
        exit(context);
        mHandler.stopDuration();
        // 挂断时强制结束所有需要在房间中使用的业务页面
        BusinessActivityHelper.getInstance().finishAllBusiness();
        if (!SessionController.getSharedInstance().isHideEvaluationDialog()) {
            showDialog(context);
        }
    }

    /**
     * Only GONE counts as not editing; an INVISIBLE input view still reports true.
     */
    public boolean isEditing() {
        return mImeView.getVisibility() != View.GONE;
    }

    @Override
    public void onSend(String text) {
        mViewModel.sendMessage(text);
        finishEditing();
    }

    /**
     * mDuration is bound in setupOSD, so calls made before it are ignored instead of failing.
     */
    public void setDuration(String duration) {
        if (mDuration != null) {
            mDuration.setText(duration);
        }
    }

    /**
     * Must run before anything that calls getContext or setupSubFragments; Handler(Callback)
     * attaches to the current thread's Looper and throws if that thread has none, so this is
     * expected on the main thread.
     */
    public void setFragment(FloatableFragment fragment, PhotoView mPptImageView) {
        mFragment = fragment;
        this.mPptImageView = mPptImageView;
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(@NonNull Message msg) {
                switch (msg.what) {
                    case 0:
                        Toast.makeText(getContext(), getContext().getString(R.string.label_un_mute_hint), Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    /**
     * The badge becomes visible on every call, including a count of 0, which shows as "0".
     */
    public void setLikeBadgeCount(int count) {
        if (mLikeBadgeButton != null) {
            mLikeBadgeButton.setText(String.valueOf(count));
            mLikeBadgeButton.setVisibility(View.VISIBLE);
        }
    }

    public void setOnEventListener(OnEventListener onEventListener) {
        mOnEventListener = onEventListener;
    }

    public void setVideoViewModel(MyVideoViewModel viewModel) {
        mViewModel = viewModel;
    }

    public void setmParicipantViewModel(ParticipantViewModel viewModel) {
        mParicipantViewModel = viewModel;
    }

    /**
     * 设置客户界面逻辑
     */
    public void setupOSD(View container) {
        // The lookups below require a container inflated from the call layout; any missing id
        // would leave a null field and fail on first use.
        mFragmentHolder = container.findViewById(R.id.messagesPlaceholder);
        mImeView = container.findViewById(R.id.imeView);
        mCallOsdContainer = container.findViewById(R.id.callOsdContainer);
        mBottomView = container.findViewById(R.id.bottomView);
        mLock = new Object();

        ImageTextButton textButton = container.findViewById(R.id.textButton);
        // Opens the text editor: the quick-phrase flow layout is shown only when a UI config
        // exists and enables it, then the input view replaces the button container and the
        // keyboard opens on the inner edit text.
        textButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClientCallUIConfig clientCallUIConfig = ClientConfigManager.getInstance().getClientUIConfig();
                if (clientCallUIConfig != null && clientCallUIConfig.isEditFlowLayoutVisible()) {
                    mImeView.setFLowLayoutVisibility(View.VISIBLE);
                } else {
                    mImeView.setFLowLayoutVisibility(View.GONE);
                }

                mImeView.setVisibility(View.VISIBLE);
                mCallOsdContainer.setVisibility(View.GONE);
                // 隐藏底部视图
                mBottomView.setVisibility(View.INVISIBLE);
                EditText editText = mImeView.findViewById(R.id.editText);
                KeyboardUtils.focusAndPresentKeyboard(getContext(), editText);

            }
        });
        // This controller implements OnSendListener, so sent text reaches onSend, which forwards
        // it to the view model.
        mImeView.setOnSendListener(this);

        ImageTextButton hangButton = container.findViewById(R.id.hangButton);
        hangButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hangUp(getContext());
            }
        });

        ImageTextButton cameraButton = container.findViewById(R.id.cameraButton);
        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SessionController.getSharedInstance().switchCamera();
            }
        });

        final ImageTextButton audioSwitchButton = container.findViewById(R.id.audioSwitchButton);

        // A remote request to switch audio replays a click on the local button, so the same toggle
        // and notification run as for a user tap; the click flips the current mode, and
        // isSwitchAudio is only handed on to audioOkListener.
        SessionController.getSharedInstance().setOnLocalAudioSwitchListener(new SessionController.OnLocalAudioSwitchListener() {
            @Override
            public void isSwitchAudio(boolean isSwitchAudio, OnAudioSwitchListener audioOkListener) {
                audioSwitchButton.performClick();
                audioOkListener.isSwitchAudio(isSwitchAudio);
            }
        });
        audioSwitchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the audio-only mode in the view model and refreshes the participant
                // list, then flips the button's selected flag; selected means voice mode, so the
                // local view is stopped and type 3005 is sent, otherwise the view is restarted and
                // type 3006 is sent.
                mViewModel.toggleAudioOnly();
                mParicipantViewModel.notifyUpdate();
                Context context = getContext();
                audioSwitchButton.setSelected(!audioSwitchButton.isSelected());
                String loginUserId = UserVideoDisplayConfig.getSharedInstance().getCurrentUserId();
                // 切换成视频或者语音后，发送通知渠道给平台
                EscapedMessage message;
                ReqData reqData;
                if (audioSwitchButton.isSelected()) {
                    // 当前为语音模式
                    mViewModel.stopView(loginUserId);
                    message = new EscapedMessage();
                    message.setTypeId("3005");
                    message.setmUserId(loginUserId);
                    reqData = new ReqData();
                } else {
                    // 当前为视频模式
                    mViewModel.startView(context, loginUserId);
                    message = new EscapedMessage();
                    message.setTypeId("3006");
                    message.setmUserId(loginUserId);
                    reqData = new ReqData();
                }
                // Both branches put the same user id into the message and its ReqData before
                // serialising.
                reqData.setUserId(loginUserId);
                message.setData(reqData);
                // fastjson's toJSONString with prettyFormat false produces compact single-line
                // JSON, which is sent as a custom notification.
                String msg = JSON.toJSONString(message, false);
                SessionController.getSharedInstance().sendCustomNotification(msg);
            }
        });

        final ImageTextButton muteButton = container.findViewById(R.id.muteButton);
        muteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button state is read back from SessionController after toggling, so it shows
                // the actual mute state rather than a local guess; type 3100 carries muteStatus
                // "1" when muted and "0" when not.
                SessionController.getSharedInstance().toggleMute();
                muteButton.setSelected(SessionController.getSharedInstance().isMute());

                // 设置静音状态，发送指令给客服
                EscapedMessage message = new EscapedMessage();
                message.setTypeId("3100");
                message.setMuteStatus(SessionController.getSharedInstance().isMute() ? "1" : "0");
                ReqData reqData = new ReqData();
                reqData.setUserId(SessionController.getSharedInstance().getUserId());
                message.setData(reqData);
                String msg = JSON.toJSONString(message, false);
                SessionController.getSharedInstance().sendCustomNotification(msg);
            }
        });

        Context context = getContext();
        // 服务于{0}柜员
        TextView titleView = container.findViewById(R.id.titleView);
        // The teller account fills the servicing label; the globalization block below may replace
        // this text if a localisation bean is present.
        titleView.setText(context.getString(R.string.label_servicing_for, SessionController.getSharedInstance().getTellerAccount()));
        mDuration = container.findViewById(R.id.durationLabel);
        // Without a view model at this point the label stays empty until setDuration is called.
        if (mViewModel != null) {
            mDuration.setText(mViewModel.getDuration());
        }

        container.findViewById(R.id.likeContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewModel.praise();
            }
        });

        mLikeBadgeButton = container.findViewById(R.id.likeBadgeButton);

        // 隐藏显示聊天
        hideChat = container.findViewById(R.id.hide_chat);
        chat_area = container.findViewById(R.id.chat_area);

        // The layout's initial visibility sets the arrow angle and the degree pair; only INVISIBLE
        // counts as hidden, so a GONE chat area takes the shown branch with rotation -90 and 90→0.
        if (chat_area.getVisibility() == View.INVISIBLE) {
            hideChat.setRotation(0);
            isShowChat = false;
            formDegrees = 0;
            toDegrees = -90;
        } else {
            hideChat.setRotation(-90);
            isShowChat = true;
            formDegrees = 90;
            toDegrees = 0;
        }

        hideChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 消息动画
                isShowChat = !isShowChat;
                if (isShowChat) {
                    // Each RotateAnimation keeps its end angle (fillAfter), so the arrow stays
                    // turned between clicks.
                    v.startAnimation(getAnim(formDegrees, toDegrees));
                    chat_area.setVisibility(View.VISIBLE);
                    chat_area.setAnimation(AnimationUtils.makeInAnimation(getContext(), true));
                } else {
                    v.startAnimation(getAnim(toDegrees, formDegrees));
                    chat_area.setVisibility(View.INVISIBLE);
                    chat_area.setAnimation(AnimationUtils.makeOutAnimation(getContext(), false));
                }
            }
        });

        currentAddress = container.findViewById(R.id.currentAddress);
        infoArea = container.findViewById(R.id.infoArea1);
        currentTime = container.findViewById(R.id.currentTime);

        // The timer is started and the tick runnable is installed right after; each tick formats
        // the current time with milliseconds and rereads the address.
        mHandler.startDuration(100);
        mHandler.setDurationRunnable(new Runnable() {
            @Override
            public void run() {
                Date date = new Date();
                // A new formatter is built on every tick with the default locale; the pattern's
                // literal year, month and day characters stay fixed whatever the locale.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss SSS", Locale.getDefault());
                String curDate = dateFormat.format(date);
                currentTime.setText(curDate);
                SessionController sessionController = SessionController.getSharedInstance();
                currentAddress.setText(sessionController.getAddress());
            }
        });

        final ImageView layoutDownFlag = container.findViewById(R.id.layoutDownFlag);
        final ImageView layoutUpFlag = container.findViewById(R.id.layoutUpFlag);
        final RelativeLayout videoContainer = container.findViewById(R.id.video_container);
        final PhotoView pptImgView = container.findViewById(R.id.PptImg);
        final ZoomLayout largeLayout = container.findViewById(R.id.largeLayout);
        // The SOS button calls the listener without a null check, so setOnEventListener must have
        // run before the user can tap it.
        container.findViewById(R.id.sosButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnEventListener.onRemoteScreenClick();
            }
        });

        // Collapses the overlay: zero margins let the video fill the parent, the PPT image reloads
        // for the new size, the flags swap, and the info, bottom bar, buttons, keyboard, title and
        // duration are hidden.
        layoutDownFlag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 向下收起
                RelativeLayout.LayoutParams relativeLayout = (RelativeLayout.LayoutParams) videoContainer.getLayoutParams();
                relativeLayout.setMargins(0, 0, 0, 0);
                videoContainer.setLayoutParams(relativeLayout);
                pptImgView.reLoad();
                layoutUpFlag.setVisibility(View.VISIBLE);
                layoutDownFlag.setVisibility(View.GONE);
                // 隐藏地址时间
                infoArea.setVisibility(View.INVISIBLE);
                // 隐藏底部视图
                mBottomView.setVisibility(View.INVISIBLE);

                // 隐藏弹出的操作按钮和键盘区域
                mCallOsdContainer.setVisibility(View.INVISIBLE);
                KeyboardUtils.dismissKeyboard(getContext(), mImeView);
                mImeView.setVisibility(View.GONE);

                // 服务于XXX同事
                titleView.setVisibility(View.INVISIBLE);
                mDuration.setVisibility(View.INVISIBLE);

                // 聊天模块关闭
                if (chat_area.getVisibility() == View.VISIBLE) {
                    // The chat is closed through a simulated click instead of a visibility change,
                    // so isShowChat and the arrow rotation stay in step.
                    hideChat.performClick();
                }

                // Records the collapsed state in SessionController so other code can read it.
                SessionController.getSharedInstance().setHideBottom(true);
            }
        });

        // Expands the overlay again: the video gets an 80 dp bottom margin, converted to pixels
        // with the application context, and every element hidden by the collapse comes back.
        layoutUpFlag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 向上展开
                int bottomMargin = 0;
                Application application = ApplicationMonitor.get().getApplication();
                bottomMargin = NavigationBarUtils.dp2px(application, 80f);
                RelativeLayout.LayoutParams relativeLayout = (RelativeLayout.LayoutParams) videoContainer.getLayoutParams();
                relativeLayout.setMargins(0, 0, 0, bottomMargin);
                videoContainer.setLayoutParams(relativeLayout);
                pptImgView.reLoad();
                layoutUpFlag.setVisibility(View.GONE);
                layoutDownFlag.setVisibility(View.VISIBLE);
                // 显示地址和时间
                infoArea.setVisibility(View.VISIBLE);
                // 显示底部视图
                mBottomView.setVisibility(View.VISIBLE);

                // 隐藏的操作按钮和键盘区域显示出来
                mCallOsdContainer.setVisibility(View.VISIBLE);

                // 服务于XXX同事
                titleView.setVisibility(ClientConfigManager.getInstance().getClientUIConfig().isVideoTitleViewVisible() ? View.VISIBLE : View.INVISIBLE);
                // The title follows the config flag again, while the duration is always made
                // visible.
                mDuration.setVisibility(View.VISIBLE);

                // 聊天模块开启
                if (chat_area.getVisibility() != View.VISIBLE) {
                    // Reopens the chat through the same simulated click so the toggle state stays
                    // consistent.
                    hideChat.performClick();
                }
                SessionController.getSharedInstance().setHideBottom(false);
            }
        });

        final ClientFrontManager clientFrontManager = ClientFrontManager.getInstance();
        final GlobalizationDetailBean detailBean = clientFrontManager.getCurrentGlobalization();
        // When a current localisation bean exists, each button and the title get text looked up
        // from a bean key, with a string resource passed alongside.
        if (detailBean != null) {
            clientFrontManager.setTextFormat(titleView, detailBean.getHintEmployeeNoIsProvidingService(), R.string.label_servicing_for,
                    SessionController.getSharedInstance().getTellerAccount());
            clientFrontManager.setText(textButton, detailBean.getKeyInputText(), R.string.label_input_text);
            String label1 = clientFrontManager.getRealText(detailBean.getKeySwitchToVoiceCall(), R.string.label_voice_only);
            String label2 = clientFrontManager.getRealText(detailBean.getKeySwitchToVideoCall(), R.string.label_video);
            audioSwitchButton.setText(label1, label2);
            clientFrontManager.setText(hangButton, detailBean.getKeyHangUp(), R.string.label_hang);
            clientFrontManager.setText(cameraButton, detailBean.getKeySwitchCamera(), R.string.label_camera_switch);

            label1 = clientFrontManager.getRealText(detailBean.getKeyMute(), R.string.label_mute);
            label2 = clientFrontManager.getRealText(detailBean.getKeyMute(), R.string.label_mute);
            muteButton.setText(label1, label2);
        }
        // 业务端改变ui显示开关方法
        VideoUIHelper.changeBottomUIConfig(textButton, audioSwitchButton, hangButton, cameraButton, muteButton);

        // These locals shadow the fields but look up the same ids, so they refer to the same
        // views.
        TextView currentAddress = container.findViewById(R.id.currentAddress);
        TextView currentTime = container.findViewById(R.id.currentTime);
        TextView tvQuality = container.findViewById(R.id.tv_video_quality);
        View minimizeButton = container.findViewById(R.id.minimizeButton);

        ClientConfigManager clientConfigManager = ClientConfigManager.getInstance();
        ClientCallUIConfig clientCallUIConfig = clientConfigManager.getClientUIConfig();

        // Final visibility pass from the client UI config; hidden elements use INVISIBLE, so they
        // keep their space in the layout.
        titleView.setVisibility(clientCallUIConfig.isVideoTitleViewVisible() ? View.VISIBLE : View.INVISIBLE);
        currentAddress.setVisibility(clientCallUIConfig.isVideoAddressVisible() ? View.VISIBLE : View.INVISIBLE);
        currentTime.setVisibility(clientCallUIConfig.isVideoTimeVisible() ? View.VISIBLE : View.INVISIBLE);
        tvQuality.setVisibility(clientCallUIConfig.isVideoQualityVisible() ? View.VISIBLE : View.INVISIBLE);
        minimizeButton.setVisibility(clientCallUIConfig.isMinVisible() ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 创建子模块Views
     */
    public void setupSubFragments() {
        // Needs mFragment and mPptImageView from setFragment and hideChat from setupOSD, so it
        // must run after both.
        mMessagesFragment = MessagesFragment.newInstance();
        mMessagesFragment.setOnMessageFragmentShowListener(new OnMessageRecyclerViewEventListener() {
            @Override
            public boolean onEvent(MotionEvent event) {
                // While the PPT image is enabled, a single-finger gesture on an unzoomed image
                // sends it a synthesised ACTION_CANCEL and returns false so the message list keeps
                // the event; multi-touch or a zoomed image gets the real event.
                if (mPptImageView.isEnabled()) {
                    if (event.getPointerCount() < 2 && !mPptImageView.isScale()) {
                        mPptImageView.dispatchTouchEvent(MotionEvent.obtain(event.getDownTime(), event.getEventTime(), MotionEvent.ACTION_CANCEL, event.getX(), event.getY(), event.getMetaState()));
                        return false;
                    }
                    return mPptImageView.dispatchTouchEvent(event);
                }
                return false;
            }
        });
        mMessagesFragment.setOnDataSizeListener(new MessagesFragment.OnDataSizeListener() {
            @Override
            public void onSize(int mDataSize) {
                // The chat toggle arrow is shown only while the list holds messages; a size of 0
                // sets it INVISIBLE.
                int type = mDataSize > 0 ? View.VISIBLE : View.INVISIBLE;
                hideChat.setVisibility(type);
            }
        });
        // commit schedules the transaction rather than running it at once, so the messages
        // fragment is attached later on the main thread.
        mFragment.getChildFragmentManager().beginTransaction().add(R.id.messagesPlaceholder, mMessagesFragment).commit();
    }

    /**
     * Rotates about the view's centre over 1000 ms and keeps the final angle.
     */
    private RotateAnimation getAnim(int formDegrees, int toDegrees) {
        RotateAnimation rotateAnimation = new RotateAnimation(formDegrees, toDegrees, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(1000);
        rotateAnimation.setFillAfter(true);
        return rotateAnimation;
    }

    private void changeVideoSize(ViewGroup container, boolean isLandscape) {
        // Returns early without a fragment or without a video view for the large-display id;
        // otherwise the view is centred in the emptied container and its rendering is stopped and
        // restarted for that id.
        if (mFragment == null) return;
        Context context = mFragment.getContext();
        int current = mFragment.getActivity().getRequestedOrientation();
        boolean isPortrait = true;
        // Any requested orientation other than SCREEN_ORIENTATION_PORTRAIT, including unspecified,
        // counts as not portrait.
        if (current != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            isPortrait = false;
        }
        String mId = UserVideoDisplayConfig.getSharedInstance().getLargeDisplayId();
        View view = mViewModel.getVideoView(context, mId);

        FrameLayout.LayoutParams layoutParams;
        if (view == null) return;
        if (isPortrait) {
            layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        ViewReusedUtils.setReused(view);
        final int count = container.getChildCount();
        if (count > 0) {
            container.removeAllViews();
        }
        layoutParams.gravity = Gravity.CENTER;
        container.addView(view, layoutParams);
        mViewModel.stopView(mId);
        mViewModel.startView(getContext(), mId);
    }

    /**
     * Throws if mFragment is null, which is the case after destroy; Fragment.getContext returns
     * null while the fragment is detached.
     */
    private Context getContext() {
        return mFragment.getContext();
    }

    /**
     * Clears the message list if it was created and hands the context to the listener's onExit
     * when one is set.
     */
    private void exit(Context context) {
        if (mMessagesFragment != null) {
            mMessagesFragment.clear();
        }
        OnEventListener l = getOnEventListener();
        if (l != null) {
            l.onExit(context);
        }
    }


    /**
     * The dialog setup is wrapped in a task: with a context it runs at once, and with a null
     * context it is queued in ContextTaskManager to run when a context becomes available.
     */
    private void showDialog(Context context) {
        // 无可用上下文时交给任务管理器延后执行
        ContextTaskManager.ContextTask task = new ContextTaskManager.ContextTask() {
            @Override
            public void execute(@NonNull Context con) {
                mEvaluationDialog = new EvaluationDialog(con);
                mEvaluationDialog.setPositiveListener(new EvaluationDialog.ClickListener() {
                    @Override
                    public void onClick(EvaluationDialog dialog, int score, String message) {
                        // Both dialog buttons go through dialogClick; the positive one passes
                        // isSatisfied true, which later triggers the thank-you toast.
                        dialogClick(con, dialog, score, message, true);
                    }
                });
                mEvaluationDialog.setNegativeListener(new EvaluationDialog.ClickListener() {
                    @Override
                    public void onClick(EvaluationDialog dialog, int score, String message) {
                        dialogClick(con, dialog, score, message, false);
                    }
                });
                // 停止计时
                mHandler.stopDuration();
                // Not cancelable, so only the two buttons can close the dialog and drive the end
                // of the session.
                mEvaluationDialog.setCancelable(false);
                mEvaluationDialog.show();
                // The window is sized after show(); in landscape it spans the screen minus 100 dp
                // in width and minus 10 dp in height, and in portrait it wraps its content,
                // centred in both cases.
                WindowManager.LayoutParams windowParams = mEvaluationDialog.getWindow().getAttributes();
                if (SessionController.getSharedInstance().getOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    windowParams.width = NavigationBarUtils.getScreenWidth(con) - NavigationBarUtils.dp2px(con, 100.0f);
                    windowParams.height = NavigationBarUtils.getScreenHeight(con) - NavigationBarUtils.dp2px(con, 10.0f);
                } else {
                    windowParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    windowParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                windowParams.gravity = Gravity.CENTER;
                mEvaluationDialog.getWindow().setAttributes(windowParams);
            }
        };
        if (context != null) {
            task.execute(context);
        } else {
            ContextTaskManager.getSharedInstance().pushPendingTask(task);
        }
    }

    /**
     * Dismisses the dialog, reports SESSION_END to every non-null status listener, then submits
     * the score; the activity finishes in the submit callback whatever the success flag says, and
     * never if no OnEventListener is set.
     */
    private void dialogClick(Context context, EvaluationDialog dialog, int score, String message, boolean isSatisfied) {
        dialog.dismiss();
        mEvaluationDialog = null;

        for (OnVideoStatusListener onVideoStatusListener : SessionController.getSharedInstance().getOnVideoStatusListener()) {
            if (onVideoStatusListener != null) {
                onVideoStatusListener.onVideoStatus(VideoSdkStatus.SESSION_END.getStatus());
            }
        }

        OnEventListener l = getOnEventListener();
        if (l != null) {
            l.onSubmitEvaluation(score, message, new EvaluationSubmitListener() {

                @Override
                public void onResult(boolean isSubmitSuccess) {
                    if (isSatisfied) {
                        ClientFrontManager clientFrontManager = ClientFrontManager.getInstance();
                        // The thank-you text is taken from the current localisation bean with a
                        // string resource passed alongside; it is shown only for a positive
                        // evaluation.
                        String thankText = clientFrontManager.getRealText(clientFrontManager.getCurrentGlobalization().getKeyThankComments(), R.string.label_thanks_for_the_evaluation);
                        Toast.makeText(context.getApplicationContext(), thankText, Toast.LENGTH_SHORT).show();
                    }

                    // The context must be an Activity, otherwise the cast throws
                    // ClassCastException before the null check is reached.
                    Activity activity = (Activity) context;
                    if (activity != null) {
                        activity.finish();
                    }
                }
            });
        }
    }

    /**
     * Callbacks to the host screen: onExit when the call is left, onSubmitEvaluation with the
     * score and a listener that must be answered for the activity to finish, and
     * onRemoteScreenClick from the SOS button.
     */
    public interface OnEventListener {
        /**
         * 退出
         */
        void onExit(Context context);

        /**
         * 提交评价结果
         *
         * @param score                    评分
         * @param comments                 评论内容
         * @param evaluationSubmitListener 提交结果回调
         */
        void onSubmitEvaluation(int score, String comments, EvaluationSubmitListener evaluationSubmitListener);

        void onRemoteScreenClick();
    }
}
