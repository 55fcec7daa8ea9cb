/*
 * Shows up to three participants' video views in a RecyclerView, each in a MoveConstraintLayout
 * row. getItemCount takes the ParticipantViewModel's participant list capped at MAX_COUNT, and
 * each bind takes the user id at its position. The bind moves the model's video view for that id
 * into the row's placeholder, then stops and starts that user's view. It also sets an overlay
 * saying whether the local user is audio-only, or the remote user is paused or on audio. Until
 * setViewModel is called, the adapter reports zero items and binds nothing. onCreateViewHolder
 * caches the context, text helper and globalization bean that loadVideo later reads.
 */
package com.valtetix.remotebank.sdk.ui.video.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valtetix.remotebank.sdk.R;
import com.valtetix.remotebank.sdk.SessionController;
import com.valtetix.remotebank.sdk.model.GlobalizationDetailBean;
import com.valtetix.remotebank.sdk.ui.video.controller.MoveConstraintLayout;
import com.valtetix.remotebank.sdk.ui.video.controller.MoveRecyclerView;
import com.valtetix.remotebank.sdk.ui.video.model.ParticipantViewModel;
import com.valtetix.remotebank.sdk.util.ClientFrontManager;
import com.valtetix.remotebank.sdk.util.ViewReusedUtils;

/**
 * 单个ViewHolder情况
 */
public final class ParticipantsAdapter extends RecyclerView.Adapter<ParticipantsAdapter.ViewHolder> {

    /**
     * Caps the rows shown; with five participants getItemCount returns 3, and only the first three
     * ids are bound.
     */
    public final static int MAX_COUNT = 3;
    public ClientFrontManager utils;
    public GlobalizationDetailBean bean;
    public Context mContext;
    public LayoutInflater mLayoutInflater;
    public ParticipantViewModel mViewModel;
    public OnItemClickListener mOnItemClickListener;
    /**
     * Holds only the most recently inflated row, which is the row setPreView hands the recycler
     * to.
     */
    public MoveConstraintLayout constraintLayout = null;
    /**
     * Like constraintLayout, this is overwritten by every onCreateViewHolder call, so it holds the
     * latest holder created.
     */
    public ViewHolder mHolder;

    public MoveRecyclerView mMoveRecyclerView = null;

    public ParticipantsAdapter() {
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        final MoveConstraintLayout itemView = (MoveConstraintLayout) holder.itemView;
        // The position is stored on the row before the view-model check, so it is updated even
        // when nothing else is bound.
        itemView.setPosition(position);
        final ParticipantViewModel viewModel = this.mViewModel;

        if (viewModel == null) {
            return;
        }

        // The same position is read again inside loadVideo, so both calls see the same
        // participant.
        final String userId = viewModel.getParticipants().get(position);

        loadVideo(itemView, position);


        // Each bind stops and then starts the user's view after loadVideo has placed it, so
        // rebinding a row restarts it.
        viewModel.stopView(userId);
        viewModel.startView(itemView.getContext(), userId);

        // The click reports the position captured at bind time; the listener itself is looked up
        // at click time.
        itemView.setOnClickLister(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                OnItemClickListener clickListener = getOnItemClickListener();
                if (clickListener != null) {
                    clickListener.onItemClick(position);
                }

            }
        });

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {

        // The context and inflater are cached for loadVideo's string lookups; the inflater is
        // created once, from the first parent's context.
        this.mContext = parent.getContext();
        if (this.getLayoutInflater() == null) {
            this.setLayoutInflater(LayoutInflater.from(mContext));
        }
        utils = ClientFrontManager.getInstance();
        // A null bean makes loadVideo fall back to the bundled string resources for its overlay
        // text.
        bean = utils.getCurrentGlobalization();

        constraintLayout = (MoveConstraintLayout) this.getLayoutInflater().inflate(R.layout.list_item_participant, parent, false);
        final ViewGroup placeHolderView = constraintLayout.findViewById(R.id.placeHolderView);
        final ViewHolder viewHolder = new ViewHolder(constraintLayout);
        viewHolder.placeHolderView = placeHolderView;
        // Hands the currently stored recycler to the row just inflated, since setPreView reaches
        // only the latest row.
        setPreView(mMoveRecyclerView);
        this.mHolder = viewHolder;

        return viewHolder;
    }


    /**
     * 加载视频组件
     **/
    private void loadVideo(@NonNull final View view, int position) {
        ParticipantViewModel viewModel = this.mViewModel;
        if (viewModel == null) {
            return;
        }
        String userIdId = viewModel.getParticipants().get(position);
        // An empty id leaves the row's previous video and overlay as they were.
        if (!TextUtils.isEmpty(userIdId)) {
            // 获取视频控件并添加到占位容器中
            View videoView = viewModel.getVideoView(view.getContext(), userIdId);
            ViewGroup placeHolderView = view.findViewById(R.id.placeHolderView);
            ViewReusedUtils.setReused(videoView);
            if (videoView instanceof FrameLayout) {
                FrameLayout chatLayout = (FrameLayout) videoView;
                int childCount = chatLayout.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    chatLayout.getChildAt(i);
                }
            }
            // The placeholder is emptied first, so a recycled row holds only this user's video,
            // stretched to fill it.
            placeHolderView.removeAllViews();
            placeHolderView.addView(videoView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            RelativeLayout infoArea = view.findViewById(R.id.infoArea);
            ImageView infoImage = view.findViewById(R.id.infoImage);
            ImageView audioImg = view.findViewById(R.id.audioImg);
            TextView infoText = view.findViewById(R.id.infoText);
            // Overlay cases are checked in order: the local user in audio-only mode first, then a
            // paused remote user, then a remote user on audio. For example, a user who is both
            // paused and on audio shows the on-hold text without the audio icon.
            if (SessionController.getSharedInstance().isLocalAudioOnly() && userIdId.equals(SessionController.getSharedInstance().getUserId())) {
                infoArea.setVisibility(View.VISIBLE);
                infoImage.setVisibility(View.VISIBLE);
                infoText.setVisibility(View.VISIBLE);
                // Without a bean, the bundled string is used; with one, getRealText gets the text
                // from the bean's key together with the resource id.
                infoText.setText(bean == null ? mContext.getString(R.string.label_audio_call_turned_on) : utils.getRealText(bean.getKeyVoiceCallStarted(), R.string.label_audio_call_turned_on));
                audioImg.setVisibility(View.VISIBLE);

            } else if (SessionController.getSharedInstance().isRemoteUserPause(userIdId)) {
                if (infoArea == null) return;
                infoArea.setVisibility(View.VISIBLE);
                infoImage.setVisibility(View.VISIBLE);
                infoText.setVisibility(View.VISIBLE);
                infoText.setText(bean == null ? mContext.getString(R.string.label_the_teller_is_on_hold) : utils.getRealText(bean.getKeyPausedByTeller(), R.string.label_the_teller_is_on_hold));
                audioImg.setVisibility(View.GONE);
            } else if (SessionController.getSharedInstance().isRemoteUserAudio(userIdId)) {
                if (infoArea == null) return;
                infoArea.setVisibility(View.VISIBLE);
                infoImage.setVisibility(View.VISIBLE);
                infoText.setVisibility(View.VISIBLE);
                infoText.setText(bean == null ? mContext.getString(R.string.label_teller_audio_call) : utils.getRealText(bean.getHintTellerAudioCall(), R.string.label_teller_audio_call));
                audioImg.setVisibility(View.VISIBLE);
            } else {
                // When no case holds, the whole overlay is hidden and its text cleared, undoing
                // what a recycled row may have shown.
                infoArea.setVisibility(View.GONE);
                infoImage.setVisibility(View.GONE);
                infoText.setVisibility(View.GONE);
                infoText.setText("");
                audioImg.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        ParticipantViewModel viewModel = this.mViewModel;
        if (viewModel == null) {
            return 0;
        }

        return Math.min(viewModel.getParticipants().size(), MAX_COUNT);
    }

    public LayoutInflater getLayoutInflater() {
        return mLayoutInflater;
    }

    public OnItemClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }


    public void notifyViews() {
        final ViewHolder holder = mHolder;
        if (holder == null) {
            return;
        }

        final ViewGroup parent = (ViewGroup) holder.itemView;

        for (int i = 0; i < parent.getChildCount(); i++) {
            parent.getChildAt(i);
        }
    }

    public void setLayoutInflater(LayoutInflater LayoutInflater) {
        this.mLayoutInflater = LayoutInflater;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * Stores the recycler and, once a row exists, passes it to the latest row only; earlier rows
     * got it when they were inflated.
     */
    public void setPreView(MoveRecyclerView moveRecyclerView) {
        this.mMoveRecyclerView = moveRecyclerView;
        if (constraintLayout != null) {
            constraintLayout.setCustomTextView(moveRecyclerView);
        }
    }

    public void setViewModel(ParticipantViewModel viewModel) {
        this.mViewModel = viewModel;
    }

    public interface OnItemClickListener {

        void onItemClick(int i);
    }

    /**
     * Keeps the placeholder container, though loadVideo looks it up again by id from the row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewGroup placeHolderView;

        private ViewHolder(View itemView) {
            super(itemView);
        }


    }
}
