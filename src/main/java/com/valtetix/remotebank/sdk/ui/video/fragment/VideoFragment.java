/*
 * Runs the video call screen and its floating (minimized) mode. The screen has a large zoomable
 * video area, a stacked column of participant thumbnails, an on-screen control layer driven by
 * OsdController, and an image view that covers the large video while a slide image is shown.
 * onCreate fetches or creates the two view models stored on the SessionController singleton and
 * registers callbacks on them and on the controller; most of these callbacks rebuild the views
 * through updateLargeVideo and setupParticipantsViews. UserVideoDisplayConfig holds which id fills
 * the large area, while SessionController holds orientation, screen-share maps and session state.
 * onCreate must run before onCreateView, which uses the OsdController and view model it creates. A
 * delayed dialog appears when the participant list stays empty for the configured waiting time.
 */
package com.valtetix.remotebank.sdk.ui.video.fragment;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.valtetix.remotebank.sdk.R;
import com.valtetix.remotebank.sdk.SessionController;
import com.valtetix.remotebank.sdk.VideoBankClient;
import com.valtetix.remotebank.sdk.model.EscapedMessage;
import com.valtetix.remotebank.sdk.model.GlobalizationDetailBean;
import com.valtetix.remotebank.sdk.model.ReqData;
import com.valtetix.remotebank.sdk.model.VideoSdkStatus;
import com.valtetix.remotebank.sdk.service.EvaluationSubmitListener;
import com.valtetix.remotebank.sdk.service.OnLocalViewFirstFrameListener;
import com.valtetix.remotebank.sdk.service.OnRemoteShareScreenListener;
import com.valtetix.remotebank.sdk.service.OnRemoteViewFirstFrameListener;
import com.valtetix.remotebank.sdk.service.OnVideoSizeChangeListener;
import com.valtetix.remotebank.sdk.session.listener.OnVideoStatusListener;
import com.valtetix.remotebank.sdk.ui.base.ContextTaskManager;
import com.valtetix.remotebank.sdk.ui.base.fragment.BackPressCallback;
import com.valtetix.remotebank.sdk.ui.base.fragment.FloatableFragment;
import com.valtetix.remotebank.sdk.ui.video.config.UserVideoDisplayConfig;
import com.valtetix.remotebank.sdk.ui.video.controller.ScreenCapture;
import com.valtetix.remotebank.sdk.ui.video.factory.VideoViewModelsFactory;
import com.valtetix.remotebank.sdk.ui.video.model.BaseViewModel;
import com.valtetix.remotebank.sdk.ui.video.model.MyVideoViewModel;
import com.valtetix.remotebank.sdk.ui.video.model.ParticipantViewModel;
import com.valtetix.remotebank.sdk.ui.widget.photoview.PhotoView;
import com.valtetix.remotebank.sdk.ui.widget.zoom.ZoomLayout;
import com.valtetix.remotebank.sdk.util.AntiShakeUtils;
import com.valtetix.remotebank.sdk.util.ApplicationMonitor;
import com.valtetix.remotebank.sdk.util.ClientFrontManager;
import com.valtetix.remotebank.sdk.util.Logger;
import com.valtetix.remotebank.sdk.util.MainHandlerController;
import com.valtetix.remotebank.sdk.util.NavigationBarUtils;
import com.valtetix.remotebank.sdk.util.VideoDialogUtils;
import com.valtetix.remotebank.sdk.util.VideoUIHelper;
import com.valtetix.remotebank.sdk.util.VideoViewResetUtils;
import com.valtetix.remotebank.sdk.util.ViewReusedUtils;

import java.math.BigDecimal;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 视频聊天 Fragment
 */
public final class VideoFragment extends FloatableFragment implements View.OnClickListener,
        BackPressCallback {
    public static final String TAG = "VideoFragment";

    public RelativeLayout mRootLayout;
    public FrameLayout mDragRelativeLayout;
    public ViewGroup mLargeLayout;

    /**
     * Created in onCreate before any view exists; onCreateView, the session callbacks and release
     * all use it.
     */
    public OsdController mOsdController;
    public ParticipantViewModel mViewModel;
    public MyVideoViewModel mVideoViewModel;

    public View mCallOsdContainer;
    public Dialog mAlertDialog;
    /**
     * Set while a no-participants dialog is scheduled or queued but not yet shown.
     * dismissVideoDialog and dialogShowRunnable clear it, and onAttach and dialogShowRunnable read
     * it to decide whether the dialog may still appear.
     */
    public AtomicBoolean isAlreadyPutDialogInDelay = new AtomicBoolean(false);

    public OnFragmentInteractionListener mListener;

    /**
     * Class of the activity that hosted this fragment when it was minimized; onDismissFloating
     * relaunches it to leave the floating window.
     */
    public Class<? extends Activity> mPreviousActivityClass;
    public static ScreenCapture mCapture;
    public VideoMoreFragment mVideoMoreFragment;
    public VideoQualityFragment mVideoQualityFragment;

    public PhotoView pptImageView;
    public Context mContext;
    public View sosButton;
    public ClientFrontManager utils;

    public TextView sosTxt;
    public ImageView infoImage;
    public RelativeLayout infoArea;
    public TextView infoText;
    /**
     * Localized text keys for the current language; when null, every label falls back to the
     * string resources.
     */
    public GlobalizationDetailBean bean;
    public ImageView audioImage;

    public VideoFragment() {
        // Required empty public constructor
    }

    @Override
    public int getLayoutResource() {
        return R.layout.fragment_video;
    }

    /**
     * Gives the result to SessionController first, then to the static screen-capture helper; when
     * the helper reports it handled the request, the fragment superclass is not called.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        SessionController.getSharedInstance().onActivityResult(requestCode, resultCode, data);
        if (mCapture != null && mCapture.handleActivityResult(requestCode, resultCode, data)) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Wires up the inflated layout. It relies on onCreate having run, since mOsdController and,
     * during an active session, mVideoViewModel are created there; the large video is attached
     * only when a session is active.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        if (view != null) {
            updateVisibilityForFloating(view, false);


            View minimizeButton = view.findViewById(R.id.minimizeButton);
            minimizeButton.setOnClickListener(this);

            mRootLayout = view.findViewById(R.id.container);
            mDragRelativeLayout = view.findViewById(R.id.participantsContainer);
            mCallOsdContainer = view.findViewById(R.id.callOsdContainer);
            pptImageView = (PhotoView) view.findViewById(R.id.PptImg);
            pptImageView.enable();
            mOsdController.setFragment(this,pptImageView);

            mLargeLayout = view.findViewById(R.id.largeLayout);
            mLargeLayout.setOnClickListener(this);


            // The large layout is cast to ZoomLayout here and in resetSmallStatus, so the layout
            // resource must declare it as one or a ClassCastException follows.
            ZoomLayout zoomLayout = (ZoomLayout) mLargeLayout;
            zoomLayout.setCanTouch(true);


            sosButton = view.findViewById(R.id.sosButton);
            sosTxt = view.findViewById(R.id.sosTxt);


            // Applies the full-size thumbnail layout to whatever children the thumbnail container
            // already holds; with no children the loop in setSmallWindowSize does nothing.
            setSmallWindowSize(false);

            if (SessionController.getSharedInstance().hasActiveSession())
            {
                // An empty large id is replaced by a fixed literal id so that the view model is
                // still asked for a view.
                String largeId = UserVideoDisplayConfig.getSharedInstance().getLargeDisplayId();
                if (TextUtils.isEmpty(largeId)) {
                    largeId = "replaceRemoteUserId";
                }

                View v = mVideoViewModel.getVideoView(getContext(), largeId);
                ViewReusedUtils.setReused(v);
                // Layout params cached on the video view under client_video_size_tag by
                // updateLargeVideoRotate are reused, so a recreated screen keeps the fitted size;
                // without them the video fills the area.
                ViewGroup.LayoutParams params = (ViewGroup.LayoutParams) v.getTag(R.id.client_video_size_tag);
                if (params == null) {
                    params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                }
                // Clearing first keeps the large area to a single video child.
                if (mLargeLayout.getChildCount() > 0)
                    mLargeLayout.removeAllViews();
                mLargeLayout.addView(v, params);
            }

            mOsdController.setupOSD(view);

            mOsdController.setupSubFragments();

            final TextView videoQualityText = view.findViewById(R.id.tv_video_quality);
            videoQualityText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showQuality();
                }
            });
            utils = ClientFrontManager.getInstance();

            // Labels are overridden from the localization bean only when one exists; otherwise the
            // layout's own text stays.
            bean = utils.getCurrentGlobalization();
            if (bean != null) {
                videoQualityText.setText(utils.getRealText(bean.getKeyFluent(), R.string.smooth));
                sosTxt.setText(utils.getRealText(bean.getKeySharingScreen(), R.string.label_sharing_screen));
            }

            // Maps the stored quality key to its label; an unknown key leaves the text set just
            // above.
            updateQuality(view, SessionController.getSharedInstance().getVideoQuality());

            infoArea = view.findViewById(R.id.infoArea);
            infoImage = view.findViewById(R.id.infoImage);
            infoText = view.findViewById(R.id.infoText);
            audioImage = view.findViewById(R.id.audioImg);


        }


        return view;
    }

    /**
     * Creates the OSD controller and, only during an active session, binds the shared view models
     * and every session callback. Without an active session the view models stay null, which
     * onCreateView guards against by checking session state and release by checking for null.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        final SessionController controller = SessionController.getSharedInstance();
        controller.setContext(getContext());

        mOsdController = new OsdController();

        if (controller.hasActiveSession()) {
            // View models live on SessionController, so they outlive this fragment; a new one is
            // built only when none is stored yet and is then stored for later fragments.
            if (controller.getVideoViewModel() == null) {
                // first create view model
                VideoViewModelsFactory factory = new VideoViewModelsFactory();
                mVideoViewModel = factory.create(MyVideoViewModel.class);
                controller.setVideoModel(mVideoViewModel);
            } else {
                mVideoViewModel = controller.getVideoViewModel();
            }

            mVideoViewModel.setContext(getContext());
            mVideoViewModel.setMinimized(false);

            // Any change reported by the video view model rebuilds the large video area.
            mVideoViewModel.setUpdateCallback(new BaseViewModel.OnUpdateCallback() {
                @Override
                public void onUpdate() {
                    // update large layout
                    updateLargeVideo(getContext());
                }
            });

            mVideoViewModel.setOnStateListener(new MyVideoViewModel.OnStateListener() {
                // A new session starts with no slide image and a reset large-window assignment.
                @Override
                public void onSetup() {
                    controller.getSession().setPptBitmap(null);
                    UserVideoDisplayConfig.getSharedInstance().reset();
                }

                // When the session ends, any pending no-participants dialog is cancelled and the
                // OSD hangs up. If the call is floating, the floating window is also closed,
                // passing whether the evaluation dialog is to be hidden.
                @Override
                public void onTeardown() {
                    dismissVideoDialog();

                    if (mOsdController != null) {
                        mOsdController.hangUp(getContext());
                    }
                    if (controller.isMinimized()) {
                        dismissFloating(controller.isHideEvaluationDialog());
                    }

                }


                // Minimizing shrinks the thumbnails and shows the floating window only if it is
                // not already showing, so repeated true calls do nothing. Restoring resizes the
                // thumbnails first, then dismisses the window with false.
                @Override
                public void onToggleFloating(boolean minimized) {
                    if (minimized) {
                        if (!isShowFloating()) {
                            resetSmallStatus();
                            setSmallWindowSize(true);
                            showFloating();
                        }
                    } else {
                        setSmallWindowSize(false);
                        dismissFloating(false);
                    }
                }

                @Override
                public void onTogglePPT(Context context, String remoteId, boolean pptFlag, boolean isVertical, String path) {
                    UserVideoDisplayConfig config = UserVideoDisplayConfig.getSharedInstance();
                    if (pptFlag) {
                        // If the local user holds the large area when a slide image arrives,
                        // toggle() is tried, and the views are rebuilt only when it returns true.
                        if (!TextUtils.isEmpty(config.getLargeDisplayId())) {
                            if (config.getLargeDisplayId().equals(config.getCurrentUserId()) && config.toggle()) {
                                updateLargeVideo(context);
                                setupParticipantsViews();
                            }
                        }
                        // Stays true while the image is shown and is set back to false in the
                        // branch that withdraws it.
                        config.setAbortToggle(true);
                        Glide.with(context)
                                .asBitmap()
                                .load(path)
                                .into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                        Matrix matrix = new Matrix();
                                        matrix.setRotate(0);
                                        // Rotating by 0 makes the matrix an identity, so
                                        // createBitmap yields an unrotated full-size bitmap, which
                                        // is stored on the session.
                                        Bitmap aft = Bitmap.createBitmap(resource, 0, 0, resource.getWidth(), resource.getHeight(), matrix, true);

                                        controller.getSession().setPptBitmap(aft);
                                        // INVISIBLE rather than GONE keeps the large area's layout
                                        // space while the image covers it; the image is then
                                        // fitted for the current floating state.
                                        mLargeLayout.setVisibility(View.INVISIBLE);
                                        pptImageView.setVisibility(View.VISIBLE);
                                        VideoViewResetUtils.updatePptImg(context,isShowFloating(),pptImageView,100);
                                        // Vertical slides request orientation 1 and others 0;
                                        // these match ActivityInfo's portrait and landscape
                                        // constants, which onAttach passes to
                                        // setRequestedOrientation.
                                        if (isVertical == true) {
                                            controller.setOrientation(1);
                                        } else {
                                            controller.setOrientation(0);
                                        }
                                    }

                                });

                    } else {
                        // Withdrawing the image clears the stored bitmap and the view, shows the
                        // large video again and returns to portrait.
                        config.setAbortToggle(false);
                        controller.getSession().setPptBitmap(null);
                        pptImageView.setImageDrawable(null);
                        pptImageView.setVisibility(View.GONE);
                        mLargeLayout.setVisibility(View.VISIBLE);
                        controller.setOrientation(1);
                    }
                }


                @Override
                public void onUpdateDuration(String duration) {
                    mOsdController.setDuration(duration);
                }

                @Override
                public void onUpdatePraise(int praiseCount) {
                    mOsdController.setLikeBadgeCount(praiseCount);
                }

            });

            if (controller.getParticipantViewModel() == null) {
                // first create view model
                VideoViewModelsFactory factory = new VideoViewModelsFactory();
                mViewModel = factory.create(ParticipantViewModel.class);
                controller.setParticipantViewModel(mViewModel);
            } else {
                mViewModel = controller.getParticipantViewModel();
            }

            mViewModel.setContext(getContext());
            // Drives the "no participants" hang-up dialog. The first update after setup is
            // skipped. An empty participant list schedules dialogRunnable after the waiting time,
            // but only if one is not already pending; a pending one is kept. A non-empty list or
            // an ended session goes through dismissVideoDialog, which cancels any pending
            // runnable and clears the flag. The views are refreshed either way.
            mViewModel.setUpdateCallback(new BaseViewModel.OnUpdateCallback() {
                @Override
                public void onUpdate() {
                    if (mViewModel.isFirstUpdateParticipant()) {
                        mViewModel.setFirstUpdateParticipant(false);
                        return;
                    }

                    if (!controller.hasActiveSession() || controller.getSession().getParticipants().size() != 0) {
                        dismissVideoDialog();
                    } else if (!isAlreadyPutDialogInDelay.get()) {
                        MainHandlerController.getInstance().postDelayed(dialogRunnable, SessionController.getSharedInstance().getVideoWaitingTime());
                        isAlreadyPutDialogInDelay.set(true);
                    }
                    updateLargeVideo(getContext());
                    setupParticipantsViews();
                }
            });

            controller.setOnVideoRemoteSignListener(new SessionController.OnVideoRemoteSignListener() {
                @Override
                public void onVideoRemoteSign() {

                }
            });
            // 远程用户暂停通知
            controller.setOnRemoteUserPause(new SessionController.OnRemoteUserPause() {
                @Override
                public void onPause() {
                    updateLargeVideo(getContext());
                    setupParticipantsViews();

                }
            });

            // 远程用户音频通知
            controller.setOnRemoteUserAudio(new SessionController.OnRemoteUserAudio() {
                @Override
                public void onAudio() {
                    updateLargeVideo(getContext());
                    setupParticipantsViews();
                }
            });


            // Runs once: on the first remote frame the thumbnails and large view are rebuilt and
            // the listener removes itself, so later frames trigger no rebuild.
            controller.setOnRemoteViewFirstFrameListener(new OnRemoteViewFirstFrameListener() {
                @Override
                public void onRemoteViewFirstFrame() {
                    setupParticipantsViews();
                    updateLargeVideo(getContext());
                    controller.setOnRemoteViewFirstFrameListener(null);
                }
            });

            // The same one-shot pattern for the first local frame, which refreshes only the
            // thumbnails.
            controller.setOnLocalViewFirstFrameListener(new OnLocalViewFirstFrameListener() {
                @Override
                public void onLocalViewFirstFrame() {
                    setupParticipantsViews();
                    controller.setOnLocalViewFirstFrameListener(null);
                }
            });

            controller.setOnRemoteShareScreenListener(new OnRemoteShareScreenListener() {
                @Override
                public void onRemoteShare(String remoteId, boolean isShare) {
                    // Share changes are ignored while floating. When a user stops sharing, the
                    // orientation is recomputed for that id, and once no user is sharing, portrait
                    // is requested.
                    if (SessionController.getSharedInstance().isMinimized()) {
                        return;
                    }
                    if (!isShare) {
                        changeOrientation(remoteId);
                    }
                    Map<String, Integer> shareMap = controller.getRemoteShareMap();
                    if (shareMap.isEmpty()) {
                        controller.setOrientation(1);
                    }

                }
            });

            // 远程视频长 宽通知

            controller.setOnVideoSizeChangeListener(new OnVideoSizeChangeListener() {
                @Override
                public void onVideoSizeChangedTo(int height, int width, View view, String userId) {
                    // 图片分享不动
                    if (controller.isMinimized()) {
                        return;
                    }
                    // Size changes are ignored while a slide image covers the large area; with no
                    // screen share active, only portrait is requested.
                    if (pptImageView.getVisibility() == View.VISIBLE) {
                        return;
                    }
                    Map<String, Integer> shareMap = controller.getRemoteShareMap();
                    if (shareMap.isEmpty() || shareMap.size() == 0) {
                        controller.setOrientation(1);
                        return;
                    }

                    Logger.dWrite(TAG + "updateLargeVideoRotate", "height =" + height + " width =" + width);
                    String largeId = UserVideoDisplayConfig.getSharedInstance().getLargeDisplayId();
                    Logger.dWrite(TAG + "updateLargeVideoRotate", " largeId =" + largeId + " userId =" + userId);
                    // The aspect is height divided by width, kept as a float string and recorded
                    // only for users currently sharing; the comparison with 1 is only logged.
                    // Example: height 1280 and width 720 give "1.7777778", which changeOrientation
                    // and updateLargeVideoRotate read later. A zero width gives Infinity or NaN,
                    // which the BigDecimal string constructor rejects with NumberFormatException.
                    float result = (float) height / width;
                    String format = String.valueOf(result);
                    Logger.dWrite(TAG + "updateLargeVideoRotate", "format =" + format);
                    BigDecimal data1 = new BigDecimal(format);
                    BigDecimal data2 = new BigDecimal("1");
                    int result1 = data1.compareTo(data2);
                    Logger.dWrite(TAG + "updateLargeVideoRotate", "result =" + result1);
                    if (!TextUtils.isEmpty(userId)) {
                        Map<String, String> shareViewMap = controller.getRemoteShareViewMap();
                        if (shareMap.containsKey(userId)){
                            //远程共享视频的长宽比
                            shareViewMap.put(userId,format);
                            changeOrientation(userId);
                        }
                    }

                }
            });

            mOsdController.setVideoViewModel(mVideoViewModel);
            mOsdController.setmParicipantViewModel(mViewModel);

            // Exiting hangs up and, when the evaluation dialog is to be hidden, also finishes the
            // host activity. A remote-screen tap toggles screen sharing, and evaluations go
            // straight to the video view model.
            mOsdController.setOnEventListener(new OsdController.OnEventListener() {
                @Override
                public void onExit(Context context) {
                    mVideoViewModel.hangUp();
                    if (controller.isHideEvaluationDialog() && getActivity() != null) {
                        getActivity().finish();
                    }
                }


                @Override
                public void onRemoteScreenClick() {
                    startScreenSharing();
                }

                @Override
                public void onSubmitEvaluation(int satisfaction, String message, EvaluationSubmitListener evaluationSubmitListener) {
                    mVideoViewModel.submitEvaluation(satisfaction, message, evaluationSubmitListener);
                }

            });

            // avoid registering the callback twice
            ApplicationMonitor.get().unRegister(appCallback);
            ApplicationMonitor.get().register(appCallback);
        }

    }

    /**
     * Keeps the context, handles a dialog scheduled while detached, and applies the stored
     * orientation to the host activity.
     */
    @Override
    public void onAttach(Context context) {
        this.mContext = context;
        super.onAttach(context);
        SessionController instance = SessionController.getSharedInstance();
        if (instance.hasActiveSession()) {
            // If the list is still empty and the flag is still set, dialogShowRunnable is handed
            // to ContextTaskManager so the pending dialog can still appear.
            if (instance.getSession().getParticipants().size() == 0 && isAlreadyPutDialogInDelay.get()) {
                ContextTaskManager.getSharedInstance().executeRunnable(dialogShowRunnable);
            }
        }
        if (getActivity() != null) {
            getActivity().setRequestedOrientation(SessionController.getSharedInstance().getOrientation());
        }


    }


    /**
     * Configuration.orientation 2 is ORIENTATION_LANDSCAPE. The stored orientation follows the
     * actual screen, then the large video is refitted and the thumbnails are laid out in a row for
     * landscape or a column for portrait. A visible slide image is refitted as well.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
        SessionController controller = SessionController.getSharedInstance();
        if (newConfig.orientation == 2) {
            controller.setOrientation(0);
            updateLargeVideoRotate(getContext());
            updateSmallVideoRotate(true);

        } else {
            controller.setOrientation(1);
            updateLargeVideoRotate(getContext());
            updateSmallVideoRotate(false);

        }
        if (pptImageView.getVisibility() == View.VISIBLE) {
            VideoViewResetUtils.updatePptImg(getActivity(), false, pptImageView, 50);
        }

    }


    /**
     * The minimize button is debounced and ignored without network. Any other click comes from the
     * large area, where a tap first ends OSD editing; otherwise it tries to swap the large window
     * and rebuilds only when toggle() returns true.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.minimizeButton) {
            if (!AntiShakeUtils.getInstance().isToggleValid()) {
                return;
            }
            //网络不可用不做处理
            if(!SessionController.getSharedInstance().getNetworkAvailable()){
                return;
            }
            resetSmallStatus();
            setSmallWindowSize(true);
            showFloating();
        } else {
            if (mOsdController.isEditing()) {
                mOsdController.finishEditing();
            } else if (UserVideoDisplayConfig.getSharedInstance().toggle()) {
                updateLargeVideo(getContext());
                setupParticipantsViews();
            }
        }
    }


    @Override
    public boolean onBackPressed() {
        return true;
    }


    /**
     * Teardown happens in release, which does nothing but cancel the dialog while the floating
     * window is showing, so a minimized call keeps its view models and listeners.
     */
    @Override
    public void onDestroy() {
        release();
        super.onDestroy();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Records the host activity class for the later return, hides the OSD, marks the view model
     * minimized and cancels any pending no-participants dialog. It then refits the slide image for
     * the small window and notifies each non-null status listener of the minimized state.
     */
    @Override
    public void onShowFloating(Context context) {
        super.onShowFloating(context);
        Activity activity = getActivity();
        if (activity != null) {
            mPreviousActivityClass = activity.getClass();
        }

        updateVisibilityForFloating(getView(), true);

        mVideoViewModel.setMinimized(true);
        dismissVideoDialog();

        VideoViewResetUtils.updatePptImg(context, true, pptImageView, 100);


        for (OnVideoStatusListener listener : SessionController.getSharedInstance().getOnVideoStatusListener()) {
            if (listener != null) {
                listener.onVideoStatus(VideoSdkStatus.SESSION_MIN_WINDOW.getStatus());
            }
        }


    }

    @Override
    public void onDismissFloating(Context context) {
        super.onDismissFloating(context);
        Intent intent = new Intent(context, mPreviousActivityClass);
        // NEW_TASK lets a context that is not an activity start the recorded activity, while
        // SINGLE_TOP and REORDER_TO_FRONT bring an existing instance forward instead of stacking a
        // new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);

        mVideoViewModel.setMinimized(false);

        VideoViewResetUtils.updatePptImg(context, false, pptImageView, 600);
    }


    /**
     * Rebuilds the large area for the id held in UserVideoDisplayConfig. The info overlay is
     * chosen in priority order: local audio-only on the user's own id, then remote pause, then
     * remote audio-only, otherwise hidden. The video view is then re-added with its cached or
     * full-size params, its rendering is restarted and the orientation is recomputed. A null
     * context falls back to the application context.
     */
    private void updateLargeVideo(Context context) {
        if (context == null) {
            context = ApplicationMonitor.get().getApplication();
        }
        String currentId = UserVideoDisplayConfig.getSharedInstance().getLargeDisplayId();
        View v = mVideoViewModel.getVideoView(context, currentId);
        ViewReusedUtils.setReused(v);
        if (SessionController.getSharedInstance().isLocalAudioOnly() && currentId != null && currentId.equals(SessionController.getSharedInstance().getUserId())) {


            // The overlay fields are null until onCreateView runs, so a callback arriving earlier
            // skips the overlay but still swaps the video.
            if (infoArea != null) {
                infoArea.setVisibility(View.VISIBLE);
                infoImage.setVisibility(View.VISIBLE);
                infoText.setVisibility(View.VISIBLE);
                if (bean != null) {
                    infoText.setText(utils.getRealText(bean.getKeyVoiceCallStarted(), R.string.label_audio_call_turned_on));
                } else {
                    infoText.setText(context.getString(R.string.label_audio_call_turned_on));
                }
                audioImage.setVisibility(View.VISIBLE);

                VideoUIHelper.changeLocaleUIConfig(infoImage, infoText, audioImage);
            }

        } else if (SessionController.getSharedInstance().isRemoteUserPause(currentId)) {


            if (infoArea != null) {
                infoArea.setVisibility(View.VISIBLE);
                infoImage.setVisibility(View.VISIBLE);
                infoText.setVisibility(View.VISIBLE);
                if (bean != null) {
                    infoText.setText(utils.getRealText(bean.getKeyPausedByTeller(), R.string.label_the_teller_is_on_hold));
                } else {
                    infoText.setText(context.getString(R.string.label_the_teller_is_on_hold));
                }
                audioImage.setVisibility(View.GONE);


                VideoUIHelper.changeRemoteUIConfig(infoImage, infoText, audioImage, true);
            }

        } else if (SessionController.getSharedInstance().isRemoteUserAudio(currentId)) {

            if (infoArea != null) {
                infoArea.setVisibility(View.VISIBLE);
                infoImage.setVisibility(View.VISIBLE);
                infoText.setVisibility(View.VISIBLE);
                if (bean != null) {
                    infoText.setText(utils.getRealText(bean.getHintTellerAudioCall(), R.string.label_teller_audio_call));
                } else {
                    infoText.setText(context.getString(R.string.label_teller_audio_call));
                }
                audioImage.setVisibility(View.VISIBLE);


                VideoUIHelper.changeRemoteUIConfig(infoImage, infoText, audioImage, false);
            }
        } else {

            if (infoArea != null) {
                infoArea.setVisibility(View.GONE);
                infoImage.setVisibility(View.GONE);
                infoText.setVisibility(View.GONE);
                infoText.setText("");
                audioImage.setVisibility(View.GONE);
            }
        }
        if (v != null) {
            if (mLargeLayout.getChildCount() > 0) {
                mLargeLayout.removeAllViews();
            }


            // The params cached by updateLargeVideoRotate keep the fitted share size across
            // rebuilds; otherwise the video fills the area.
            ViewGroup.LayoutParams params = (ViewGroup.LayoutParams) v.getTag(R.id.client_video_size_tag);
            if (params == null) {
                params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            mLargeLayout.addView(v, params);

            // Stop then start restarts rendering for this id on the view just attached.
            mVideoViewModel.stopView(currentId);
            mVideoViewModel.startView(context, currentId);
            changeOrientation(currentId);
        }
        // Raising the thumbnail container after adding the large video keeps the thumbnails drawn
        // above it.
        mDragRelativeLayout.bringToFront();
    }

    /**
     * Refits the large video after a rotation. Only when the large id's share-map value is 1 is
     * its size fitted, by comparing the usable screen ratio with the recorded remote height/width
     * ratio; every other case fills the area. The params are cached on the view under
     * client_video_size_tag for updateLargeVideo and onCreateView, and rendering is restarted.
     */
    private void updateLargeVideoRotate(Context context) {
        String currentId = UserVideoDisplayConfig.getSharedInstance().getLargeDisplayId();
        View v = mVideoViewModel.getVideoView(context, currentId);
        if (null != v) {
            FrameLayout.LayoutParams params;
            final int orientation = getActivity().getRequestedOrientation();
            boolean portrait = orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            Map<String, Integer> shareMap = SessionController.getSharedInstance().getRemoteShareMap();
            if (getActivity() == null || shareMap.get(currentId) == null || shareMap.get(currentId) != 1) {
                params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            } else {
                int heightNew = 0;
                if (mCallOsdContainer.getVisibility() == View.VISIBLE) {
                    heightNew = NavigationBarUtils.dp2px(ApplicationMonitor.get().getApplication(), 80);
                }

                float widthPixel = NavigationBarUtils.getScreenWidth(getActivity());
                float heightPixel;
                float result;
                // Portrait uses usable height over width, excluding the navigation bar and, while
                // the OSD is visible, an 80dp strip. Example with width 1080, height 2340, bar
                // 130, and a strip of 240 pixels: 1970 / 1080 = 1.824, above a remote "1.7777778",
                // so the video gets WRAP_CONTENT width and MATCH_PARENT height. A lower screen
                // ratio gives the reverse, and equal ratios fill both ways. Landscape uses width
                // minus the bar over height minus the strip.
                if (portrait) {
                    heightPixel = (float) NavigationBarUtils.getScreenHeight(getActivity())
                            - NavigationBarUtils.getNavigationBarHeight(getActivity()) - heightNew;
                    result = heightPixel / widthPixel;
                } else {
                    widthPixel -= NavigationBarUtils.getNavigationBarHeight(getActivity());
                    heightPixel = (float) NavigationBarUtils.getScreenHeight(getActivity()) - heightNew;
                    result = widthPixel / heightPixel;
                }
                String format = String.valueOf(result);
                Logger.dWrite(TAG + "updateLargeVideoRotate", "widthPixel= " + widthPixel + " heightPixel= " + heightPixel);

                String remoteSize = SessionController.getSharedInstance().getRemoteShareViewMap().get(currentId);
                // Without a recorded ratio for this id, the method returns before touching the
                // large area, so the current view and params stay as they are.
                if (TextUtils.isEmpty(remoteSize)) {
                    return;
                }
                int result1 = new BigDecimal(format).compareTo(new BigDecimal(remoteSize));
                Logger.dWrite(TAG + "updateLargeVideoRotate", "data1= " + new BigDecimal(format) + " data2= " + new BigDecimal(remoteSize));
                if (result1 > 0) {
                    params = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);

                } else if (result1 < 0) {
                    params = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                } else {
                    params = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                }

                // In landscape the result of the ratio comparison is replaced, and the video wraps
                // its content both ways.
                if (!portrait) {
                    params = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }

            }
            ViewReusedUtils.setReused(v);
            if (mLargeLayout.getChildCount() > 0) {
                mLargeLayout.removeAllViews();
            }
            Logger.dWrite(TAG + "updateLargeVideoRotate", "params w= " + params.width + " params h= " + params.height);
            // Centering applies in every case, and the tag lets later rebuilds reuse exactly these
            // params.
            params.gravity = Gravity.CENTER;
            v.setTag(R.id.client_video_size_tag, params);
            mLargeLayout.addView(v, params);
            mVideoViewModel.stopView(currentId);
            mVideoViewModel.startView(getContext(), currentId);

        }
    }

    /**
     * Requests an orientation from a screen share's aspect, only for the id in the large area and
     * never while floating or for an empty id. Portrait is requested when that id is not sharing
     * or is the local user. Otherwise a recorded ratio above 1 gives portrait and below 1 gives
     * landscape; exactly 1 or no recorded ratio leaves the orientation unchanged.
     */
    private void changeOrientation(String currentId) {
        SessionController controller = SessionController.getSharedInstance();
        if (TextUtils.isEmpty(currentId)) {
            return;
        }

        if (controller.isMinimized()) {
            return;
        }

        Map<String, Integer> shareMap = controller.getRemoteShareMap();
        String largeId = UserVideoDisplayConfig.getSharedInstance().getLargeDisplayId();
        String localId = UserVideoDisplayConfig.getSharedInstance().getCurrentUserId();

        boolean isShare = shareMap.containsKey(currentId);

        if (!currentId.equals(largeId) && !isShare) {
            return;
        }
        if ((currentId.equals(largeId) && !isShare) ||
                (currentId.equals(localId) && currentId.equals(largeId))) {
            controller.setOrientation(1);
            return;
        }
        //大窗口共享屏幕才改变
        String remoteSize = controller.getRemoteShareViewMap().get(currentId);
        if (TextUtils.isEmpty(remoteSize)) {
            return;
        }
        // Example: "1.7777778" (720 wide, 1280 tall) compares above 1 and requests portrait;
        // "0.5625" (1280 wide, 720 tall) requests landscape.
        int result1 = new BigDecimal(remoteSize).compareTo(new BigDecimal("1"));
        if (TextUtils.isEmpty(currentId) || currentId.equals(localId) || !currentId.equals(largeId)) {
            return;
        }
        if (result1 > 0) {

            controller.setOrientation(1);
        } else if (result1 < 0) {
            controller.setOrientation(0);
        }

    }


    /**
     * Re-spaces the existing thumbnails from their current pixel size. Landscape lines them up in
     * a row by growing the right margin, and portrait stacks them in a column by growing the top
     * margin.
     */
    private void updateSmallVideoRotate(boolean landscape) {

        if (mDragRelativeLayout.getChildCount() > 0) {

            int count = mDragRelativeLayout.getChildCount();

            for (int i = 0; i < count; i++) {
                View view = mDragRelativeLayout.getChildAt(i);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
                if (landscape) {
                    // Example with 300 by 480 pixel thumbnails and i = 2: landscape gives a right
                    // margin of 2 * 310 = 620, and portrait gives a top margin of 2 * 485 = 970.
                    params.setMargins(0, 5, i * (params.width + 10), 2);
                } else {
                    params.setMargins(0, i * (params.height + 5), 10, 2);
                }
                view.setLayoutParams(params);
            }
        }
    }

    /**
     * Sets the quality label for the keys low, medium and high, preferring localized text; any
     * other key returns without changing the label.
     */
    private void updateQuality(@NonNull View root, String videoQuality) {
        switch (videoQuality) {
            case "low":
                TextView videoQualityText = root.findViewById(R.id.tv_video_quality);
                videoQualityText.setText(bean != null ? utils.getRealText(bean.getKeyFluent(), R.string.smooth)
                        : root.getContext().getString(R.string.smooth));
                break;
            case "medium":
                videoQualityText = root.findViewById(R.id.tv_video_quality);
                videoQualityText.setText(bean != null ? utils.getRealText(bean.getKeyHD(), R.string.HD)
                        : root.getContext().getString(R.string.HD));
                break;
            case "high":
                videoQualityText = root.findViewById(R.id.tv_video_quality);
                videoQualityText.setText(bean != null ? utils.getRealText(bean.getKeyUHD(), R.string.FHD)
                        : root.getContext().getString(R.string.FHD));
                break;
            default:
                return;
        }
    }

    /**
     * Fills thumbnail slot index with that participant's video view and info overlay; it relies on
     * container child i matching participant i, as setupParticipantsViews builds them. An index
     * past the list, e.g. index 2 with two participants, returns at once, and an empty id leaves
     * the slot untouched.
     */
    private void updateSmallVideos(int index) {
        if (mViewModel.getParticipants().size() < index + 1) {
            return;
        }
        View parent = mDragRelativeLayout.getChildAt(index);
        Context context = ApplicationMonitor.get().getApplication();
        String participantId = mViewModel.getParticipants().get(index);
        if (!TextUtils.isEmpty(participantId)) {
            View v = mViewModel.getVideoView(parent.getContext(), participantId);
            ViewGroup placeHolderView = parent.findViewById(R.id.placeHolderView);
            if (placeHolderView.getChildCount() > 0) {
                placeHolderView.removeAllViews();
            }
            ViewReusedUtils.setReused(v);
            placeHolderView.addView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            RelativeLayout infoArea = parent.findViewById(R.id.infoArea);
            ImageView infoImage = parent.findViewById(R.id.infoImage);
            ImageView audioImg = parent.findViewById(R.id.audioImg);
            TextView infoText = parent.findViewById(R.id.infoText);

            // The overlay follows the same priority as the large area: local audio-only on the own
            // id, then remote pause, then remote audio-only, otherwise hidden.
            if (SessionController.getSharedInstance().isLocalAudioOnly() && participantId.equals(SessionController.getSharedInstance().getUserId())) {

                infoArea.setVisibility(View.VISIBLE);
                infoImage.setVisibility(View.VISIBLE);
                infoText.setVisibility(View.VISIBLE);
                if (bean != null) {
                    infoText.setText(utils.getRealText(bean.getKeyVoiceCallStarted(), R.string.label_audio_call_turned_on));
                } else {
                    infoText.setText(context.getString(R.string.label_audio_call_turned_on));
                }
                audioImg.setVisibility(View.VISIBLE);
                VideoUIHelper.changeLocaleUIConfig(infoImage, infoText, audioImg);


            } else if (SessionController.getSharedInstance().isRemoteUserPause(participantId)) {

                if (infoArea != null) {
                    infoArea.setVisibility(View.VISIBLE);
                    infoImage.setVisibility(View.VISIBLE);
                    infoText.setVisibility(View.VISIBLE);
                    if (bean != null) {
                        infoText.setText(utils.getRealText(bean.getKeyPausedByTeller(), R.string.label_the_teller_is_on_hold));
                    } else {
                        infoText.setText(context.getString(R.string.label_the_teller_is_on_hold));
                    }
                    audioImg.setVisibility(View.GONE);
                    VideoUIHelper.changeRemoteUIConfig(infoImage, infoText, audioImg, true);
                }

            } else if (SessionController.getSharedInstance().isRemoteUserAudio(participantId)) {

                if (infoArea != null) {
                    infoArea.setVisibility(View.VISIBLE);
                    infoImage.setVisibility(View.VISIBLE);
                    infoText.setVisibility(View.VISIBLE);
                    if (bean != null) {
                        infoText.setText(utils.getRealText(bean.getHintTellerAudioCall(), R.string.label_teller_audio_call));
                    } else {
                        infoText.setText(context.getString(R.string.label_teller_audio_call));
                    }
                    audioImg.setVisibility(View.VISIBLE);


                    VideoUIHelper.changeRemoteUIConfig(infoImage, infoText, audioImg, false);
                }

            } else {

                infoArea.setVisibility(View.GONE);
                infoImage.setVisibility(View.GONE);
                infoText.setVisibility(View.GONE);
                infoText.setText("");
                audioImg.setVisibility(View.GONE);
            }


            for (int i = 0; i < mDragRelativeLayout.getChildCount(); i++) {
                View view = mDragRelativeLayout.getChildAt(i);

                ViewGroup viewGroup = view.findViewById(R.id.placeHolderView);

                if (viewGroup != null && viewGroup.getChildCount() > 0 && viewGroup.getChildAt(0) instanceof FrameLayout) {
                    FrameLayout frameLayout = (FrameLayout) viewGroup.getChildAt(0);
                    int childCount1 = frameLayout.getChildCount();
                    for (int j = 0; j < childCount1; j++) {
                        frameLayout.getChildAt(j);
                    }
                }
            }

        }
    }

    /**
     * Cancels the no-participants dialog at every stage. It clears the flag, drops a pending
     * dialogRunnable from the main handler and a queued dialogShowRunnable from
     * ContextTaskManager, and dismisses a dialog that is showing.
     */
    private void dismissVideoDialog() {
        isAlreadyPutDialogInDelay.set(false);
        MainHandlerController.getInstance().getMainHandler().removeCallbacks(dialogRunnable);
        ContextTaskManager.getSharedInstance().removeRunnable(dialogShowRunnable);
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
            mAlertDialog = null;
        }
    }

    /**
     * Prepares for the floating window by resetting the large area's zoom and closing the more and
     * quality sheets.
     */
    private void resetSmallStatus() {
        if (mLargeLayout != null) {
            ZoomLayout zoomLayout = (ZoomLayout) mLargeLayout;
            zoomLayout.resetScale();
        }
        dismissMore();
        dismissQuality();
    }

    /**
     * The pending dialog is cancelled in every case. The rest runs only when the floating window
     * is not showing: screen sharing is stopped, an active session is hung up, both view models
     * and the OSD controller are destroyed, the app callback is unregistered and the UI state is
     * set to 0.
     */
    private void release() {
        dismissVideoDialog();
        if (!isShowFloating()) {
            if (mVideoViewModel != null) {
                if (SessionController.getSharedInstance().isScreenSharing()) {
                    mVideoViewModel.stopScreenSharing(getContext());
                }
                if (SessionController.getSharedInstance().hasActiveSession()) {
                    mVideoViewModel.hangUp();
                }
                mVideoViewModel.destroy();
                mVideoViewModel.setOnStateListener(null);
            }
            if (mViewModel != null) {
                mViewModel.destroy();

            }


            if (mOsdController != null) {
                mOsdController.destroy();
            }

            ApplicationMonitor.get().unRegister(appCallback);
            VideoUiStateUtils.setState(0);
        }
    }

    /**
     * Fires once the waiting time passes after the list became empty. When floating, it first
     * leaves the floating window and, unless the evaluation dialog is hidden, queues
     * dialogShowRunnable with ContextTaskManager. In full screen it posts dialogShowRunnable on
     * the main handler.
     */
    public final Runnable dialogRunnable = new Runnable() {
        @Override
        public void run() {
            SessionController controller = SessionController.getSharedInstance();
            if (controller.isMinimized()) {
                boolean hideEvaluationDialog = controller.isHideEvaluationDialog();
                dismissFloating(hideEvaluationDialog);
                if (!hideEvaluationDialog) {
                    ContextTaskManager.getSharedInstance().pushPendingRunnable(dialogShowRunnable);
                }
            } else {
                MainHandlerController.getInstance().post(dialogShowRunnable);
            }
        }
    };

    /**
     * Builds the dialog on the host activity, using showVideoBankDialog when
     * VideoBankClient.getDialogVideoOneHint() is non-null and the hang-up dialog otherwise.
     * Without an activity nothing happens and the flag stays set, which onAttach checks.
     */
    public final Runnable dialogShowRunnable = new Runnable() {
        @Override
        public void run() {
            if (getActivity() != null) {
                if (VideoBankClient.getDialogVideoOneHint() != null) {
                    mAlertDialog = VideoDialogUtils.showVideoBankDialog(getActivity(), mOsdController);
                } else {
                    mAlertDialog = VideoDialogUtils.showHangUpDialog(getActivity(), mOsdController);
                }


                // The dialog is shown only if the session is still active, the list is still empty
                // and the flag is still set, so a participant joining in between prevents it. The
                // flag is then cleared so that a later empty update can schedule again.
                if (mAlertDialog != null && !mAlertDialog.isShowing()) {
                    SessionController controller = SessionController.getSharedInstance();
                    if (controller.hasActiveSession() && controller.getSession().getParticipants().size() == 0
                            && isAlreadyPutDialogInDelay.get()) {
                        mAlertDialog.show();
                    } else {
                        MainHandlerController.getInstance().getMainHandler().removeCallbacks(this);
                    }
                    isAlreadyPutDialogInDelay.set(false);
                }
            }
        }
    };

    /**
     * Resizes the thumbnails between 25x40dp when minimized and 100x160dp otherwise. Minimizing
     * saves each view's current params in its plain view tag and places the small size at the
     * right edge. Restoring puts the saved params back, or builds full-size ones when none were
     * saved.
     */
    private void setSmallWindowSize(boolean minimized) {
        // construct params
        Context context = ApplicationMonitor.get().getApplication();
        int width = NavigationBarUtils.dp2px(context, minimized ? 25 : 100);
        int height = NavigationBarUtils.dp2px(context, minimized ? 40 : 160);
        int padding = 10;
        for (int i = 0; i < mDragRelativeLayout.getChildCount(); i++) {
            View view = mDragRelativeLayout.getChildAt(i);
            FrameLayout.LayoutParams params;
            if (minimized) {
                view.setTag(view.getLayoutParams());
                params = new FrameLayout.LayoutParams(view.getLayoutParams());
                params.width = width;
                params.height = height;
                params.gravity = Gravity.RIGHT;
                // Example, if 25x40dp becomes 75x120 pixels on a 1080-wide screen: thumbnail i = 1
                // gets a left margin of 1080 - 75 - 5 = 1000 and a top margin of 1 * 120 + 3 =
                // 123.
                params.setMargins(NavigationBarUtils.getScreenWidth(context) - params.width - 5, i * height + 3, 0, 0);
                view.setLayoutParams(params);
            } else {
                if (view.getTag() != null) {
                    view.setLayoutParams((FrameLayout.LayoutParams) view.getTag());
                } else {
                    params = new FrameLayout.LayoutParams(view.getLayoutParams());
                    params.width = width;
                    params.height = height;
                    params.gravity = Gravity.RIGHT;
                    // Example full-size fallback with 300x480 pixels on a 1080-wide screen: left
                    // margin 1080 - 300 - 10 = 770, top margin i * 480 + 5, and right and bottom
                    // margins of 10.
                    params.setMargins(NavigationBarUtils.getScreenWidth(context) - params.width - padding, i * params.height + padding / 2, padding, padding);
                    view.setLayoutParams(params);
                }
            }
        }

    }

    /**
     * Builds one thumbnail per participant in list order, so child i shows participant i, which
     * updateSmallVideos and the click handlers rely on. When the count already matches, each slot
     * is refilled and its rendering restarted. Otherwise all thumbnails are removed and rebuilt,
     * and an empty list leaves the container empty.
     */
    private void setupParticipantsViews() {
        if (mDragRelativeLayout.getChildCount() > 0) {
            // if the size remain the same we don't have to re-create the small views
            if (mDragRelativeLayout.getChildCount() == mViewModel.getParticipants().size()) {
                for (int i = 0; i < mDragRelativeLayout.getChildCount(); i++) {
                    String participantId = mViewModel.getParticipants().get(i);
                    updateSmallVideos(i);
                    mViewModel.stopView(participantId);
                    mViewModel.startView(mDragRelativeLayout.getContext(), participantId);
                }
                return;
            } else {
                mDragRelativeLayout.removeAllViews();
            }
        }
        Application application = ApplicationMonitor.get().getApplication();
        for (int i = 0; i < mViewModel.getParticipants().size(); i++) {
            final int index = i;
            // Inflating with the container as parent but without attaching yields FrameLayout
            // params that are adjusted below; the application context is used for inflation.
            final View v = LayoutInflater.from(application).inflate(R.layout.list_item_participants, mDragRelativeLayout, false);
            // Items inflated from one layout would share ids, so each gets a generated one.
            v.setId(View.generateViewId());
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) v.getLayoutParams();

            int padding = 10;
            boolean minimized = SessionController.getSharedInstance().isMinimized();
            int width = NavigationBarUtils.dp2px(application, minimized ? 25 : 100);
            int height = NavigationBarUtils.dp2px(application, minimized ? 40 : 160);
            layoutParams.width = width;
            layoutParams.height = height;
            layoutParams.gravity = Gravity.RIGHT;
            if (minimized) {
                // Minimized items stack with a 2-pixel gap (padding / 5 in integer maths);
                // full-size items stack with 5 pixels plus a 10-pixel right margin. For example, a
                // height of 480 gives tops of 0, 485 and 970 for the first three.
                layoutParams.setMargins(0, (height + padding / 5) * i, 0, 0);
            } else {
                layoutParams.setMargins(0, (height + padding / 2) * i, padding, padding / 5);
            }

            v.setLayoutParams(layoutParams);
            mDragRelativeLayout.addView(v);

            String participantId = mViewModel.getParticipants().get(i);
            updateSmallVideos(i);
            mViewModel.stopView(participantId);
            mViewModel.startView(v.getContext(), participantId);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // swap the tapped participant with the large window
                    String participantId1 = mViewModel.getParticipants().get(index);
                    // The index is captured when the item is built, but the id is read from the
                    // list at click time; the views are rebuilt only when toggle(id) returns true.
                    if (UserVideoDisplayConfig.getSharedInstance().toggle(participantId1)) {
                        updateLargeVideo(v.getContext());
                        setupParticipantsViews();
                    }
                }
            });
        }
    }


    /**
     * Closes the quality sheet first so only one sheet shows. The more sheet and its listener are
     * created once and kept until dismissMore clears them, so the selected position is set only
     * when the sheet is created.
     */
    private void showMore() {
        dismissQuality();
        if (mVideoMoreFragment == null) {
            mVideoMoreFragment = new VideoMoreFragment();
            mVideoMoreFragment.setSelectPosition(mVideoViewModel.getVideoQuality());
            mVideoMoreFragment.setOnSelectListener(new VideoMoreFragment.OnSelectItemListener() {
                @Override
                public void onSelectItemPosition(int position) {
                    mVideoMoreFragment.dismiss();
                    // Position 0 toggles mute and sends a custom notification of type 3100
                    // carrying the new mute flag ("1" or "0") and the user id; any other position
                    // toggles screen sharing.
                    if (position == 0) {
                        SessionController.getSharedInstance().toggleMute();
                        EscapedMessage escapedMessage = new EscapedMessage();
                        escapedMessage.setTypeId("3100");
                        escapedMessage.setMuteStatus(SessionController.getSharedInstance().isMute() ? "1" : "0");
                        ReqData reqData = new ReqData();
                        reqData.setUserId(SessionController.getSharedInstance().getUserId());
                        escapedMessage.setData(reqData);
                        SessionController.getSharedInstance().sendCustomNotification(JSON.toJSONString(escapedMessage, false));

                    } else {
                        startScreenSharing();
                    }
                }
            });
        }
        mVideoMoreFragment.show(getChildFragmentManager(), "VideoMoreFragment");
    }

    /**
     * Toggles local screen sharing. Stopping hides the sharing indicator, sends a type 4001
     * notification with the user id and stops capture. Starting requires network; without it a
     * toast is shown and nothing changes.
     */
    private void startScreenSharing() {
        SessionController sessionController = SessionController.getSharedInstance();
        if (sessionController.isScreenSharing()) {
            sosButton.setVisibility(View.GONE);
            EscapedMessage escapedMessage = new EscapedMessage();
            escapedMessage.setTypeId("4001");
            ReqData data = new ReqData();
            data.setUserId(sessionController.getUserId());
            escapedMessage.setData(data);
            sessionController.sendCustomNotification(JSON.toJSONString(escapedMessage, false));
            mVideoViewModel.stopScreenSharing(getContext());
        } else {
            boolean networkAvailable = sessionController.getNetworkAvailable();
            if(!networkAvailable){
                //提示网络不可用
                Toast.makeText(getContext(),getContext().getString(R.string.label_screencast_off_no_net_work_hint),Toast.LENGTH_SHORT).show();
                return;
            }
            sosButton.setVisibility(View.VISIBLE);
            mVideoViewModel.startScreenSharing(getContext());
        }
    }

    private void dismissMore() {
        if (mVideoMoreFragment != null) {
            mVideoMoreFragment.dismiss();
            mVideoMoreFragment = null;
        }
    }

    /**
     * Closes the more sheet first. The quality sheet is created once, but its selected position is
     * refreshed from the view model on every show. A selection stores the new quality and relabels
     * the button with the key that setVideoQuality returns.
     */
    private void showQuality() {
        dismissMore();
        if (mVideoQualityFragment == null) {
            mVideoQualityFragment = new VideoQualityFragment();
            mVideoQualityFragment.setOnSelectQualityListener(new VideoQualityFragment.OnSelectQualityListener() {
                @Override
                public void onSelectQuality(int position) {
                    mVideoQualityFragment.dismiss();
                    String videoQuality = mVideoViewModel.setVideoQuality(position);
                    View rootView = getView();
                    if (rootView != null) {
                        updateQuality(rootView, videoQuality);
                    }
                }
            });
        }
        mVideoQualityFragment.setSelectPosition(mVideoViewModel.getVideoQuality());
        mVideoQualityFragment.show(getChildFragmentManager(), "VideoQualityFragment");

    }

    private void dismissQuality() {
        if (mVideoQualityFragment != null) {
            mVideoQualityFragment.dismiss();
            mVideoQualityFragment = null;
        }
    }

    /**
     * Hides the OSD layer in the floating window and shows it otherwise; a null view is ignored.
     */
    private void updateVisibilityForFloating(View view, boolean min) {
        int visible = min ? View.GONE : View.VISIBLE;
        if (view != null) {
            view.findViewById(R.id.osd).setVisibility(visible);
        }
    }

    /**
     * Keeps the call running across app switches. Going to the background during an active call
     * that is not floating starts the session service, and returning to the foreground stops it.
     */
    public ApplicationMonitor.Callback appCallback = new ApplicationMonitor.Callback() {
        @Override
        public void onAppBackground() {
            SessionController controller = SessionController.getSharedInstance();
            if (controller.hasActiveSession()) {
                boolean minimized = controller.isMinimized();
                if (!minimized) {
                    controller.startSessionService();
                }
            }
        }

        @Override
        public void onAppForeground() {
            SessionController controller = SessionController.getSharedInstance();
            if (controller.hasActiveSession()) {
                controller.stopSessionService();
            }

            // restart the local preview after returning to the foreground
            if (SessionController.getSharedInstance().hasActiveSession() && !SessionController.getSharedInstance().isLocalAudioOnly()) {
                // The 200 ms delay separates the foreground transition from the preview restart;
                // the restart is skipped for local audio-only calls.
                MainHandlerController.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SessionController.getSharedInstance().stopLocalPreview();
                        SessionController.getSharedInstance().startLocalPreview();
                    }
                }, 200);
            }
        }

        @Override
        public void onAppUIDestroyed() {

        }
    };

}
