package com.valtetix.remotebank.sdk.ui.widget.subscaleview.decoder;

import androidx.annotation.NonNull;

import java.lang.reflect.InvocationTargetException;

/**
 * A factory that creates a new instance of an {@link ImageRegionDecoder} or {@link ImageDecoder}
 * to be used when loading images.
 *
 * @param <T> The base type of the decoder to be created.
 */
public interface DecoderFactory<T> {

    /**
     * Create a new instance of the decoder.
     *
     * @return a new instance of the decoder.
     * @throws IllegalAccessException if the {@code Decoder} or its nullary
     * constructor is not accessible.
     * @throws InstantiationException if the decoder cannot be instantiated.
     * @throws InvocationTargetException if the underlying constructor
     * throws an exception.
     * @throws NoSuchMethodException if the {@code Decoder} does not have a
     * nullary constructor.
     */
    @NonNull
    T make() throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException;

}
