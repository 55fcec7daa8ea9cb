/*
 * Runs the caller's waiting screen for an outgoing video call until an agent answers: it rings,
 * shows the elapsed time, the queue position and an animated waiting label, and can show an
 * avatar, a background and an image carousel, with mute and hang-up buttons. onCreate builds the
 * view model, whose state listener sends duration ticks back here. While isShow is true, each tick
 * raises waitTime, and once it passes VideoBankClient.getWaitingTime() the ringing and the timer
 * stop and a continue-or-exit dialog appears. Session callbacks for queue length and call shutdown
 * are registered in onCreateView and cleared in onDetach. Every hang-up path stops ringing, hangs
 * up through the view model and sends an "rbbank" hangup Uri to the host activity.
 */
package com.valtetix.remotebank.sdk.ui.video.fragment;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.valtetix.remotebank.sdk.R;
import com.valtetix.remotebank.sdk.SessionController;
import com.valtetix.remotebank.sdk.VideoBankClient;
import com.valtetix.remotebank.sdk.config.ClientCallUIConfig;
import com.valtetix.remotebank.sdk.config.ClientConfigManager;
import com.valtetix.remotebank.sdk.model.DialogBean;
import com.valtetix.remotebank.sdk.model.GlobalizationDetailBean;
import com.valtetix.remotebank.sdk.model.VideoSdkStatus;
import com.valtetix.remotebank.sdk.service.OnCallingShutDownListener;
import com.valtetix.remotebank.sdk.service.OnLineUpNumListener;
import com.valtetix.remotebank.sdk.session.listener.OnVideoStatusListener;
import com.valtetix.remotebank.sdk.ui.base.fragment.BackPressCallback;
import com.valtetix.remotebank.sdk.ui.video.factory.VideoViewModelsFactory;
import com.valtetix.remotebank.sdk.ui.video.model.OutgoingVideoViewModel;
import com.valtetix.remotebank.sdk.ui.widget.ImageTextButton;
import com.valtetix.remotebank.sdk.ui.widget.camera.CameraSurfaceHolder;
import com.valtetix.remotebank.sdk.ui.widget.camera.ResizeAbleSurfaceView;
import com.valtetix.remotebank.sdk.util.ClientFrontManager;
import com.valtetix.remotebank.sdk.util.GlideCircleTransform;
import com.valtetix.remotebank.sdk.util.MainHandlerController;
import com.valtetix.remotebank.sdk.util.PathUtils;
import com.valtetix.remotebank.sdk.util.StatusBarTextUtils;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoaderInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen fragment for the waiting phase of a call; the host activity must implement
 * OnFragmentInteractionListener, and back presses are answered through BackPressCallback.
 */
public final class OutgoingVideoNewFragment extends Fragment implements BackPressCallback {
    public static final String TAG = "OutgoingVideoFragment";

    /**
     * The waiting or rejection dialog currently on screen, kept so releaseDialog can dismiss it
     * when the fragment is destroyed.
     */
    public Dialog mAlertDialog;
    public OnFragmentInteractionListener mListener;
    /**
     * Callschema参数
     */
    public List<String> mNetData;
    /**
     * Local resource ids for the carousel, used only when the network list is null or empty.
     */
    public List<Integer> mLocalData;
    /**
     * Image files for the carousel, the last source tried after the network and local lists.
     */
    public List<File> mCallFileBannerList;
    //普通摄像头
    public CameraSurfaceHolder mCameraSurfaceHolder = new CameraSurfaceHolder();;
    /**
     * Shared helper that resolves localized text and formats the queue hint.
     */
    public ClientFrontManager utils;
    /**
     * Current globalization texts; when null, the labels keep the default strings from the layout
     * and resources.
     */
    public GlobalizationDetailBean bean;
    public TextView mDuration;
    public ValueAnimator valueAnimator;
    public OutgoingVideoViewModel mViewModel;
    /**
     * True while the wait is being timed; set to false once the timeout dialog is shown, which
     * stops waitTime from counting and keeps a second dialog from opening.
     */
    public boolean isShow = true;
    /**
     * Counts duration ticks from 1 and is reset to 1 whenever a dialog is answered. If
     * getWaitingTime() returns 30, the thirtieth tick raises it from 30 to 31 and opens the
     * dialog.
     */
    public int waitTime = 1;
    /**
     * Suffixes cycled behind the waiting label to animate zero to three dots.
     */
    public final String[] dotText = new String[]{"", ".", "..", "..."};
    /**
     * Surface that shows the local camera preview when no custom background is configured.
     */
    public ResizeAbleSurfaceView mainSfCamera;

    public OutgoingVideoNewFragment() {
        // Required empty public constructor
    }

    /**
     * 拒绝重新接待，取消接听
     */
    private void clickDialogReject(Dialog dialog) {
        // Resetting the counter first means a later wait starts counting from 1 again. Ringing
        // stops before the hang-up request.
        waitTime = 1;
        mViewModel.stopRing();
        mViewModel.hangUp();

        if (mListener != null) {
            mListener.onFragmentInteraction(Uri.fromParts("rbbank", "hangup", ""));
        }
        // Every non-null registered status listener is told the call has ended, so integrators
        // learn that the user chose to leave.
        List<OnVideoStatusListener> list = SessionController.getSharedInstance().getOnVideoStatusListener();
        for (OnVideoStatusListener listener : list) {
            if (listener != null) {
                listener.onVideoStatus(VideoSdkStatus.CALL_END.getStatus());
            }
        }
        // The dialog is dismissed last, after the session has been torn down.
        dialog.dismiss();
    }

    /**
     * 暂时等待，重新接待
     */
    private void clickDialogAgree(Dialog dialog) {
        // Accepting to wait re-arms the timeout. The timer and the ring must both be restarted
        // because the timeout handler stopped them before it showed the dialog.
        isShow = true;
        waitTime = 1;
        mViewModel.restartTimer();
        mViewModel.startRing(getActivity());
        dialog.dismiss();
    }

    /**
     * Same teardown as rejecting from a dialog, but no CALL_END status is broadcast and there is
     * no dialog to close.
     */
    private void hangUp() {
        mViewModel.stopRing();
        mViewModel.hangUp();

        if (mListener != null) {
            mListener.onFragmentInteraction(Uri.fromParts("rbbank", "hangup", ""));
        }

    }

    /**
     * The dialog is dismissed only while it is showing. The field is cleared so a stale dialog is
     * not dismissed twice.
     */
    private void releaseDialog() {
        isShow = true;
        waitTime = 1;
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
            mAlertDialog = null;
        }
    }

    /**
     * 设置Banner的数据
     */
    private void setBannerData() {

        // Builds URI strings for three bundled banner images. onCreateView later assigns mNetData
        // again from the UI config.
        mNetData = new ArrayList<>();
        mNetData.add(PathUtils.imageTranslateUri(getContext(), R.mipmap.ad_banner1));
        mNetData.add(PathUtils.imageTranslateUri(getContext(), R.mipmap.ad_banner2));
        mNetData.add(PathUtils.imageTranslateUri(getContext(), R.mipmap.ad_banner3));
    }

    /**
     * 坐席主动拒绝
     */
    private Dialog showTellerRejectDialog() {
        // Returns null when the fragment is not attached. The caller stores the result in
        // mAlertDialog either way.
        if (getContext() == null) {
            return null;
        }
        final View v = View.inflate(getContext(), R.layout.dialog_continue_waiting, null);
        TextView tvTitle = (TextView) v.findViewById(R.id.tv_title);
        final TextView exitLinear = (TextView) v.findViewById(R.id.tv_reject);
        final TextView callLinear = (TextView) v.findViewById(R.id.tv_agree);
        if (bean != null) {
            // Each label gets the configured globalization text together with a fallback string
            // resource.
            tvTitle.setText(utils.getRealText(bean.getKeyTellerBusyPDL(), R.string.label_calling_reject_hint));
            exitLinear.setText(utils.getRealText(bean.getKeyExit(), R.string.label_exit));
            callLinear.setText(utils.getRealText(bean.getKeyContinueWaiting(), R.string.label_continue_waiting_confirm));
        }
        // Not cancelable, so the user must choose exit or continue waiting; back and outside
        // touches cannot close it.
        final AlertDialog alertDialog = new AlertDialog.Builder(getContext())
                .setView(v)
                .setCancelable(false)
                .create();
        Window win = alertDialog.getWindow();
        // A transparent window background lets the inflated layout's own shape show through.
        win.setBackgroundDrawable(new ColorDrawable(0));
        // Exit tears down the call through the same path as the waiting dialog's exit button.
        exitLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickDialogReject(alertDialog);
            }
        });
        callLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickDialogAgree(alertDialog);
            }
        });
        alertDialog.show();
        return alertDialog;
    }

    /**
     * Uses the same layout and buttons as the agent rejection dialog. Only the title text differs:
     * the waiting hint instead of the busy message.
     */
    private Dialog showWaitingDialog() {
        if (getContext() == null) {
            return null;
        }
        final View v = View.inflate(getContext(), R.layout.dialog_continue_waiting, null);
        TextView tvTitle = (TextView) v.findViewById(R.id.tv_title);
        final TextView exitLinear = (TextView) v.findViewById(R.id.tv_reject);
        final TextView callLinear = (TextView) v.findViewById(R.id.tv_agree);
        if (bean != null) {
            tvTitle.setText(utils.getRealText(bean.getKeyContinueToWait(), R.string.label_calling_waitting_hint));
            exitLinear.setText(utils.getRealText(bean.getKeyExit(), R.string.label_exit));
            callLinear.setText(utils.getRealText(bean.getKeyContinueWaiting(), R.string.label_continue_waiting_confirm));
        }
        final AlertDialog alertDialog = new AlertDialog.Builder(getContext())
                .setView(v)
                .setCancelable(false)
                .create();
        Window win = alertDialog.getWindow();
        win.setBackgroundDrawable(new ColorDrawable(0));
        exitLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickDialogReject(alertDialog);
            }
        });
        callLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickDialogAgree(alertDialog);
            }
        });
        alertDialog.show();
        return alertDialog;
    }

    /**
     * 自定义接待超时弹窗
     */
    private Dialog showWaitingExtDialog(final DialogBean dialogBean) {

        // Wires a dialog supplied by the integrator. The integrator's own click listener runs
        // first, then the usual reject or continue handling runs on the bean's dialog. The caller
        // has already checked that the dialog is not null.
        dialogBean.getNegativeView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialogBean.getNegativeClickListener() != null) {
                    dialogBean.getNegativeClickListener().onClick(view);
                }
                clickDialogReject(dialogBean.getDialog());
            }
        });
        dialogBean.getPositiveView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialogBean.getPositiveClickListener() != null) {
                    dialogBean.getPositiveClickListener().onClick(view);
                }
                clickDialogAgree(dialogBean.getDialog());
            }
        });
        // The supplied dialog is shown here, not by the integrator, so its timing follows the
        // timeout.
        dialogBean.getDialog().show();
        return dialogBean.getDialog();
    }

    private void startTintLabelAnim(final TextView tintLabel, final String text) {
        // The dots animation is skipped completely when the UI config turns it off.
        if (!ClientConfigManager.getInstance().getClientUIConfig().isShowWaitingAnim()) {
            return;
        }
        // The animator is built only once, so later calls restart it with the label and text
        // captured on the first call.
        if (valueAnimator == null) {
            // Animates ints from 0 to 4 over two seconds, repeating forever. The value can reach 4
            // at the end of a cycle, so the modulo turns 4 into 0; a value of 2, for example,
            // shows the text followed by "..".
            valueAnimator = ValueAnimator.ofInt(0, dotText.length).setDuration(2000);
            valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (int) animation.getAnimatedValue();
                    tintLabel.setText(text + dotText[value % dotText.length]);
                }
            });
        }
        valueAnimator.start();
    }

    @Override
    public void onAttach(Context context) {
        // Switches the status bar to dark text while this screen is attached; onDetach switches it
        // back.
        Activity activity = getActivity();
        if (activity != null) {
            StatusBarTextUtils.setStatusBarDarkTextColor(activity.getWindow(), true);
        }
        super.onAttach(context);
        // The host must implement the interaction listener, otherwise attaching fails with a
        // RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public boolean onBackPressed() {

        // Pressing back ends the call if the view model exists. The method returns false in every
        // case.
        if (null != mViewModel) {
            mViewModel.stopRing();
            mViewModel.hangUp();
        }
        return false;
    }

    /**
     * 初始化相关数据
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model must exist before onCreateView, which starts the ring and reads the
        // duration from it.
        waitTime = 1;
        initViewModel();

        utils = ClientFrontManager.getInstance();
        // May be null; every use of bean in the view setup checks for that first.
        this.bean = utils.getCurrentGlobalization();
    }

    /**
     * 初始化控件
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_outgoing_video, container, false);

        // The button's selected state is flipped locally to match each mute toggle; it is not read
        // back from the view model.
        ImageTextButton muteButton = view.findViewById(R.id.muteButton);
        muteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewModel.toggleMute();
                muteButton.setSelected(!muteButton.isSelected());
            }
        });

        final TextView mLabelNum = view.findViewById(R.id.tintLabelNum);
        // Hidden until the first positive queue count arrives.
        mLabelNum.setVisibility(View.INVISIBLE);

        SessionController.getSharedInstance().setOnLineUpNumListener(new OnLineUpNumListener() {
            @Override
            public void onLineUpNum(final int lineUpNum) {
                // The callback may arrive off the main thread, so the UI update is posted to the
                // main looper. The activity check skips updates that arrive after detach.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null) {
                            if (lineUpNum > 0) {
                                // The format gets the queue count and ten times that count as
                                // strings; for example, 3 gives "3" and "30". A count of zero or
                                // less leaves the label as it is.
                                utils.setTextFormat(mLabelNum, bean.getHintCustomersInQXEWT(),
                                        R.string.label_servicing_queue_hint, lineUpNum + "", (lineUpNum * 10) + "");
                                mLabelNum.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
            }
        });

        SessionController.getSharedInstance().setOnCallingShutDownListener(new OnCallingShutDownListener() {
            @Override
            public void onCallingShutDown(boolean isSystemClosed) {
                // A system close shows a toast and hangs up at once. Any other shutdown asks the
                // user, through the rejection dialog, whether to keep waiting.
                if (isSystemClosed) {
                    MainHandlerController.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            // The default end-of-call text is replaced by the configured busy text
                            // when that text is not empty.
                            String toastStr = getActivity().getString(R.string.label_calling_end_hint);
                            if (bean != null && !TextUtils.isEmpty(bean.getKeyTellerBusyPDL())) {
                                toastStr = bean.getKeyTellerBusyPDL();
                            }
                            Toast.makeText(getActivity(), toastStr, Toast.LENGTH_LONG).show();
                        }
                    });

                    // Runs on the callback's thread right away, while the toast is posted to the
                    // main thread.
                    hangUp();
                } else {
                    mAlertDialog = showTellerRejectDialog();
                }
            }
        });

        ImageTextButton hangup = (ImageTextButton) view.findViewById(R.id.hangButton);
        hangup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hangUp();
            }
        });

        // Ringing starts as soon as the view is built and stops on hang-up, on timeout or when the
        // fragment goes away.
        mViewModel.startRing(getContext());


        final ImageTextButton speaker = (ImageTextButton) view.findViewById(R.id.speakerButton);

        // The speaker button stays hidden and the speaker mode is set to 1 through toggleSpeaker.
        speaker.setVisibility(View.INVISIBLE);
        mViewModel.toggleSpeaker(1);

        mDuration = (TextView) view.findViewById(R.id.durationLabel);
        // Shows the current duration before the first tick arrives.
        mDuration.setText(mViewModel.getDuration());
        Banner banner = view.findViewById(R.id.adArea);

        TextView welcomeLabel = (TextView) view.findViewById(R.id.welcomeLabel);
        TextView tintLabel = (TextView) view.findViewById(R.id.tintLabel);

        // Label text is taken in order of precedence: layout default, then globalization text,
        // then non-empty UI config titles, which override both.
        if (bean != null) {
            welcomeLabel.setText(utils.getRealText(bean.getKeyWelcomeToVideoBanking(), R.string.label_welcome));
            tintLabel.setText(utils.getRealText(bean.getKeyWaitingForResponse(), R.string.label_tint_waiting_answer));
        }
        ClientCallUIConfig clientUIConfig = ClientConfigManager.getInstance().getClientUIConfig();
        boolean isNoEmpty = ClientConfigManager.getInstance().isNotEmpty(clientUIConfig);
        if (isNoEmpty && !TextUtils.isEmpty(clientUIConfig.getCallWaitingTitle())) {
            tintLabel.setText(clientUIConfig.getCallWaitingTitle());
        }
        if (isNoEmpty && !TextUtils.isEmpty(clientUIConfig.getCallTitle())) {
            welcomeLabel.setText(clientUIConfig.getCallTitle());
        }
        if (isNoEmpty && clientUIConfig.getCallTitleSize() > 0) {
            welcomeLabel.setTextSize(clientUIConfig.getCallTitleSize());
        }
        // Read as a color resource id and applied only when positive, to all four text labels at
        // once.
        int allTextColor = isNoEmpty ? clientUIConfig.getAllTextColor() : 0;
        if (allTextColor > 0) {
            int color = ContextCompat.getColor(getContext(), allTextColor);

            welcomeLabel.setTextColor(color);
            mLabelNum.setTextColor(color);
            mDuration.setTextColor(color);
            tintLabel.setTextColor(color);
        }

        // The animation uses whatever label text won the precedence above, with the dots added
        // after it.
        startTintLabelAnim(tintLabel, tintLabel.getText().toString());

        //座席头像
        ImageView avatarView = view.findViewById(R.id.avatarView);
        // The avatar is cropped to a circle, with the default agent avatar as both placeholder and
        // error image.
        final RequestOptions options = new RequestOptions();

        options.error(R.mipmap.avatar_service_default)
                .placeholder(R.mipmap.avatar_service_default)
                .transform(new GlideCircleTransform(avatarView.getContext()));

        // Loaded only when the UI config supplies an avatar; otherwise the layout's own image
        // stays.
        if (isNoEmpty && clientUIConfig.getCallAvatarImage() != null) {
            Glide.with(avatarView.getContext()).load(clientUIConfig.getCallAvatarImage()).apply(options).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    new StringBuilder().append("onException = ").append(e.getMessage()).append(";model = ").append(model)
                            .append("; isFirstResource = ").append(isFirstResource);
                    // Returning false lets Glide go on with its normal handling, so the error
                    // drawable is still shown.
                    return false;

                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    return false;
                }
            }).into(avatarView);

        }
        //主要内容
        mainSfCamera = view.findViewById(R.id.main_sf_camera);
        ImageView bgImage = view.findViewById(R.id.bg_image);
        FrameLayout bgLayout = view.findViewById(R.id.bg_layout);
        final RequestOptions bgOptions = new RequestOptions();

        bgOptions.error(R.mipmap.bg_slice)
                .placeholder(R.mipmap.bg_slice)
                .centerCrop();

        // Three exclusive background modes: a configured image, a configured custom view, or the
        // live camera preview. The camera is set up only when neither of the first two is
        // configured.
        if (isNoEmpty && clientUIConfig.getCallBgImage() != null) {
            bgImage.setVisibility(View.VISIBLE);
            mainSfCamera.setVisibility(View.GONE);
            bgLayout.setVisibility(View.GONE);
            Glide.with(bgImage.getContext()).load(clientUIConfig.getCallBgImage()).apply(bgOptions).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    new StringBuilder().append("onException = ").append(e.getMessage()).append(";model = ").append(model)
                            .append("; isFirstResource = ").append(isFirstResource);
                    return false;

                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    return false;
                }
            }).into(bgImage);

        } else if (isNoEmpty && clientUIConfig.getCallBgView() != null) {
            bgImage.setVisibility(View.GONE);
            bgLayout.setVisibility(View.VISIBLE);
            mainSfCamera.setVisibility(View.GONE);
            // The integrator's view is added into the background container as supplied.
            bgLayout.addView(clientUIConfig.getCallBgView());
        } else {
            bgImage.setVisibility(View.GONE);
            bgLayout.setVisibility(View.GONE);
            mainSfCamera.setVisibility(View.VISIBLE);
            mCameraSurfaceHolder.setCameraSurfaceHolder(getActivity(), mainSfCamera);
        }

        //callschema参数
        mNetData = isNoEmpty ? clientUIConfig.getCallNetBannerList() : null;
        mLocalData = isNoEmpty ? clientUIConfig.getCallLocalBannerList() : null;
        mCallFileBannerList = isNoEmpty ? clientUIConfig.getCallFileBannerList() : null;

        if (null != mNetData && !mNetData.isEmpty()) {
            banner.setVisibility(View.VISIBLE);
            banner.setImages(mNetData);
        } else if (null != mLocalData && !mLocalData.isEmpty()) {
            //本地资源加载
            banner.setVisibility(View.VISIBLE);
            banner.setImages(mLocalData);
        } else if (null != mCallFileBannerList && !mCallFileBannerList.isEmpty()) {
            banner.setVisibility(View.VISIBLE);
            banner.setImages(mCallFileBannerList);
        } else {
            banner.setVisibility(View.INVISIBLE);
        }
        // A single loader hands any path type (URL string, resource id or File) to Glide, which is
        // why all three lists can share it.
        banner.setImageLoader(new ImageLoaderInterface() {
            @Override
            public View createImageView(Context context) {
                return new ImageView(context);
            }

            @Override
            public void displayImage(Context context, Object path, View imageView) {
                //指定ImageView
                Glide.with(context).load(path).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        new StringBuilder().append("onException = ").append(e.getMessage()).append(";model = ")
                                .append(model).append("; isFirstResource = ").append(isFirstResource);
                        return false;

                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                }).into((ImageView) imageView);
            }
        });
        // Auto-plays and moves to the next page every 3000 ms.
        banner.isAutoPlay(true);
        banner.setDelayTime(3000);
        banner.setIndicatorGravity(6);
        banner.start();

        return view;
    }

    @Override
    public void onDestroy() {
        // Dismisses any open dialog, stops the dots animation and the ring, then releases the view
        // model.
        releaseDialog();
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
        mViewModel.stopRing();
        mViewModel.destroy();
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        // Restores light status bar text, then drops the host listener and both session callbacks,
        // so later session events no longer reach this fragment.
        Activity activity = getActivity();
        if (activity != null) {
            StatusBarTextUtils.setStatusBarDarkTextColor(activity.getWindow(), false);
        }
        mViewModel.stopRing();
        mListener = null;
        SessionController.getSharedInstance().setOnLineUpNumListener(null);
        SessionController.getSharedInstance().setOnCallingShutDownListener(null);
        super.onDetach();
    }

    /**
     * Lets the host stop the ring from outside; it does nothing if the view model has not been
     * created.
     */
    public void stopRing() {
        if (mViewModel != null)
            mViewModel.stopRing();

    }

    /**
     * 初始化ViewModel
     */
    private void initViewModel() {
        // The view model comes from the factory, and its state listener links the call's progress
        // to this screen.
        mViewModel = new VideoViewModelsFactory().create(OutgoingVideoViewModel.class);
        mViewModel.setOnStateListener(new OutgoingVideoViewModel.OnStateListener() {
            @Override
            public void onSetup() {
                // When setup is reported, the hosting activity is closed if the fragment is still
                // attached.
                Activity activity = getActivity();
                if (activity != null) {
                    activity.finish();
                }
            }

            @Override
            public void onUpdateDuration(String duration, long millisFinished) {
                // waitTime grows only while the duration label exists and the wait is being timed.
                if (mDuration != null) {
                    mDuration.setText(duration);
                    if (isShow) {
                        waitTime++;
                    }
                }
                // Once waitTime passes the limit, ringing and the timer stop and isShow goes
                // false, so this block runs only once per wait until a dialog button restores it.
                if (waitTime > VideoBankClient.getWaitingTime() && isShow) {
                    mViewModel.stopRing();
                    mViewModel.stopDuration();
                    isShow = false;
                    DialogBean dialogBean = VideoBankClient.getDialogBean();
                    // Falls back to the built-in waiting dialog when no custom dialog bean or
                    // dialog is set.
                    if (dialogBean == null || dialogBean.getDialog() == null) {
                        mAlertDialog = showWaitingDialog();
                    } else {
                        mAlertDialog = showWaitingExtDialog(dialogBean);
                    }
                }
            }
        });

    }

}
