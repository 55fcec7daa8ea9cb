/*
 * Builds view models by reflection through each class's no-argument constructor. When the result
 * is a BaseViewModel, it hands it the shared SessionController before returning it.
 */
package com.valtetix.remotebank.sdk.ui.video.factory;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.valtetix.remotebank.sdk.SessionController;
import com.valtetix.remotebank.sdk.ui.video.model.BaseViewModel;

public final class VideoViewModelsFactory implements ViewModelProvider.Factory {

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        try {
            // newInstance needs an accessible no-argument constructor; abstract classes, classes
            // without one or with a private one end in the IllegalArgumentException below.
            T viewModel = modelClass.newInstance();
            if (viewModel instanceof BaseViewModel) {
                ((BaseViewModel) viewModel).setSessionController(SessionController.getSharedInstance());
            }
            return viewModel;
        } catch (InstantiationException e) {
            throw new IllegalArgumentException("Unknown ViewModel class");
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException("Unknown ViewModel class");
        }
    }
}
