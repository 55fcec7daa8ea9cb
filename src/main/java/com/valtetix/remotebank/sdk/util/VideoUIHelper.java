/*
 * Applies the client's optional video UI configuration from ClientConfigManager to call-screen
 * widgets: bottom bar buttons, dialog buttons, and the local and remote placeholders shown in
 * audio or paused states. Each method returns without changes when its required views or the whole
 * configuration are missing. Each configured item overrides only its own widget and leaves the
 * defaults for the rest. Images load through Glide, with a bundled image shown if loading fails.
 */
package com.valtetix.remotebank.sdk.util;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.valtetix.remotebank.sdk.R;
import com.valtetix.remotebank.sdk.config.ClientConfigManager;
import com.valtetix.remotebank.sdk.config.ClientVideoUIConfig;
import com.valtetix.remotebank.sdk.ui.widget.ImageTextButton;

public class VideoUIHelper {

    public static void changeBottomUIConfig(ImageTextButton inputBtn, ImageTextButton audioBtn, ImageTextButton hangUpBtn, ImageTextButton cameraBtn, ImageTextButton muteBtn) {
        // Only the input, audio and hang-up buttons are checked. cameraBtn and muteBtn are used
        // whenever their configs exist, so they must be non-null in that case.
        if (inputBtn == null || audioBtn == null || hangUpBtn == null) {
            return;
        }
        ClientConfigManager clientConfigManager = ClientConfigManager.getInstance();
        ClientVideoUIConfig clientVideoUIConfig = clientConfigManager.getClientVideoUIConfig();
        if (clientVideoUIConfig == null) {
            return;
        }
        if (clientVideoUIConfig.getInputConfig() != null) {
            inputBtn.setConfig(clientVideoUIConfig.getInputConfig());
        }
        if (clientVideoUIConfig.getAudioSwitchConfig() != null) {
            audioBtn.setConfig(clientVideoUIConfig.getAudioSwitchConfig());
        }
        if (clientVideoUIConfig.getHangConfig() != null) {
            hangUpBtn.setConfig(clientVideoUIConfig.getHangConfig());
        }
        if (clientVideoUIConfig.getCameraConfig() != null) {
            cameraBtn.setConfig(clientVideoUIConfig.getCameraConfig());
        }
        if (clientVideoUIConfig.getMuteConfig() != null) {
            muteBtn.setConfig(clientVideoUIConfig.getMuteConfig());
        }
    }

    public static void changeDialogUIConfig(ImageTextButton closeEarphone, ImageTextButton openBlue) {
        if (closeEarphone == null || openBlue == null) {
            return;
        }
        ClientConfigManager clientConfigManager = ClientConfigManager.getInstance();
        ClientVideoUIConfig clientVideoUIConfig = clientConfigManager.getClientVideoUIConfig();
        if (clientVideoUIConfig == null) {
            return;
        }
        // The mute config is also applied to the earphone button; no separate entry is read for
        // it.
        if (clientVideoUIConfig.getMuteConfig() != null) {
            closeEarphone.setConfig(clientVideoUIConfig.getMuteConfig());
        }
        if (clientVideoUIConfig.getRemoteConfig() != null) {
            openBlue.setConfig(clientVideoUIConfig.getRemoteConfig());
        }
    }

    public static void changeLocaleUIConfig(ImageView bgView, TextView textView, ImageView imageView) {
        if (bgView == null || textView == null || imageView == null) {
            return;
        }
        ClientConfigManager clientConfigManager = ClientConfigManager.getInstance();
        ClientVideoUIConfig clientVideoUIConfig = clientConfigManager.getClientVideoUIConfig();
        if (clientVideoUIConfig == null) {
            return;
        }
        // Only image sources that are present are loaded, and the bundled default is used as the
        // error image.
        if (clientVideoUIConfig.getAudioImgLocalBg() != null) {
            setImg(bgView, clientVideoUIConfig.getAudioImgLocalBg(), R.mipmap.bg_slice_blue_light);
        }
        if (clientVideoUIConfig.getAudioImgLocal() != null) {
            setImg(imageView, clientVideoUIConfig.getAudioImgLocal(), R.mipmap.audio_flag);
        }
        // Null or empty text keeps whatever text the view already shows.
        if (!TextUtils.isEmpty(clientVideoUIConfig.getAudioTextLocal())) {
            textView.setText(clientVideoUIConfig.getAudioTextLocal());
        }
    }

    public static void changeRemoteUIConfig(ImageView bgView, TextView textView, ImageView imageView, boolean pause) {
        if (bgView == null || textView == null || imageView == null) {
            return;
        }
        ClientConfigManager clientConfigManager = ClientConfigManager.getInstance();
        ClientVideoUIConfig clientVideoUIConfig = clientConfigManager.getClientVideoUIConfig();
        if (clientVideoUIConfig == null) {
            return;
        }
        // true selects the paused set of remote images and text; false selects the audio-only set.
        if (pause) {
            if (clientVideoUIConfig.getPauseImgRemoteBg() != null) {
                setImg(bgView, clientVideoUIConfig.getPauseImgRemoteBg(), R.mipmap.bg_slice_blue_light);
            }
            if (clientVideoUIConfig.getPauseImgRemote() != null) {
                setImg(imageView, clientVideoUIConfig.getPauseImgRemote(), R.mipmap.audio_flag);
            }
            // This early return skips only the text, because the images above have already been
            // applied.
            if (TextUtils.isEmpty(clientVideoUIConfig.getPauseTextRemote())) {
                return;
            }
            textView.setText(clientVideoUIConfig.getPauseTextRemote());

        } else {
            if (clientVideoUIConfig.getAudioImgRemoteBg() != null) {
                setImg(bgView, clientVideoUIConfig.getAudioImgRemoteBg(), R.mipmap.bg_slice_blue_light);
            }
            if (clientVideoUIConfig.getAudioImgRemote() != null) {
                setImg(imageView, clientVideoUIConfig.getAudioImgRemote(), R.mipmap.audio_flag);
            }
            if (TextUtils.isEmpty(clientVideoUIConfig.getAudioTextRemote())) {
                return;
            }
            textView.setText(clientVideoUIConfig.getAudioTextRemote());
        }
    }

    /**
     * url is an Object, so any model Glide's load accepts can be passed. The image resource is
     * shown if loading fails. Loading with the application context ties the request to the
     * application's lifecycle rather than to an activity's.
     */
    public static void setImg(ImageView target, Object url, int image) {
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.error(image);
        Glide.with(ApplicationMonitor.get().getApplication()).load(url).apply(requestOptions).into(target);
    }

}
