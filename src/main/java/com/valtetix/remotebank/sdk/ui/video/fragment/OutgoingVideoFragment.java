/*
 * Outgoing-call screen. While waiting it plays a ring through OutgoingVideoViewModel, shows a
 * running duration, rotates three bundled banner images, and offers mute, speaker and hang-up
 * buttons. The host activity must implement OnFragmentInteractionListener. Hang-up stops the ring,
 * ends the call and reports to the host with an rbbank URI. Status-bar text is switched to dark on
 * attach and back on detach, where the ring is also stopped.
 */
package com.valtetix.remotebank.sdk.ui.video.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.valtetix.remotebank.sdk.R;
import com.valtetix.remotebank.sdk.ui.base.fragment.BackPressCallback;
import com.valtetix.remotebank.sdk.ui.video.factory.VideoViewModelsFactory;
import com.valtetix.remotebank.sdk.ui.video.model.OutgoingVideoViewModel;
import com.valtetix.remotebank.sdk.ui.widget.ImageTextButton;
import com.valtetix.remotebank.sdk.util.PathUtils;
import com.valtetix.remotebank.sdk.util.StatusBarTextUtils;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoaderInterface;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class OutgoingVideoFragment extends Fragment implements BackPressCallback {

    public OnFragmentInteractionListener mListener;

    public OutgoingVideoViewModel mViewModel;
    public TextView mDuration;

    public OutgoingVideoFragment() {
        // Required empty public constructor
    }

    public static OutgoingVideoFragment newInstance() {
        return new OutgoingVideoFragment();
    }

    @Override
    public void onAttach(Context context) {
        StatusBarTextUtils.setStatusBarDarkTextColor(getActivity().getWindow(), true);
        super.onAttach(context);
        // Attaching to a host that does not implement OnFragmentInteractionListener throws, so the
        // hang-up report has a receiver while the fragment is attached.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        StatusBarTextUtils.setStatusBarDarkTextColor(getActivity().getWindow(), false);
        super.onDetach();
        // Stopping the ring on detach covers leaving the screen without pressing hang-up.
        mViewModel.stopRing();
        mListener = null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The factory is called directly, so the view model is not kept in a ViewModelStore and a
        // new one is made with each onCreate. The factory also injects the SessionController when
        // the class is a BaseViewModel.
        VideoViewModelsFactory factory = new VideoViewModelsFactory();
        mViewModel = factory.create(OutgoingVideoViewModel.class);
        mViewModel.setOnStateListener(new OutgoingVideoViewModel.OnStateListener() {
            @Override
            public void onSetup() {

            }

            @Override
            public void onUpdateDuration(String duration, long seconds) {
                // Duration updates can arrive before onCreateView sets mDuration, and those are
                // dropped.
                if (mDuration != null) {
                    mDuration.setText(duration);
                }
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_outgoing_video, container, false);

        final ImageTextButton muteButton = view.findViewById(R.id.muteButton);
        muteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewModel.toggleMute();
                // The button's selected state is flipped on its own, not read back from the view
                // model, so it follows the number of taps.
                muteButton.setSelected(!muteButton.isSelected());
            }
        });

        final View hangButton = view.findViewById(R.id.hangButton);
        hangButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The ring is stopped before hang-up. The host is told only while attached,
                // because mListener is cleared on detach.
                mViewModel.stopRing();
                mViewModel.hangUp();
                if (mListener != null) {
                    mListener.onFragmentInteraction(Uri.fromParts("rbbank", "hangup", ""));
                }
            }
        });

        // Ringing starts each time the view is created.
        mViewModel.startRing(getContext());

        final ImageTextButton speakerButton = view.findViewById(R.id.speakerButton);
        speakerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewModel.toggleSpeaker(1);
                speakerButton.setSelected(!speakerButton.isSelected());
            }
        });

        mDuration = view.findViewById(R.id.durationLabel);
        // Shows the current duration at once instead of waiting for the first update.
        mDuration.setText(mViewModel.getDuration());

        Banner banner = (Banner) view.findViewById(R.id.adArea);
        List<String> localUri = new ArrayList<>();
        // The three mipmap resources are turned into URI strings so the image loader below can
        // treat every banner entry as a String path.
        localUri.add(PathUtils.imageTranslateUri(getContext(), R.mipmap.ad_banner1));
        localUri.add(PathUtils.imageTranslateUri(getContext(), R.mipmap.ad_banner2));
        localUri.add(PathUtils.imageTranslateUri(getContext(), R.mipmap.ad_banner3));
        banner.setImages(localUri);

        banner.setImageLoader(new ImageLoaderInterface() {
            @Override
            public void displayImage(Context context, Object path, View imageView) {
                // The cast to String holds because only the URI strings from localUri are given to
                // the banner.
                Glide.with(context).load((String)path).into((ImageView)imageView);
            }

            @Override
            public View createImageView(Context context) {
                return new ImageView(context);
            }
        });

        banner.isAutoPlay(true);
        banner.setDelayTime(3000);
        banner.setIndicatorGravity(6);
        banner.start();

        return view;
    }

    /**
     * Returns true for every back press.
     */
    @Override
    public boolean onBackPressed() {
        return true;
    }
}
