/*
 * Gson factory that wraps the normal adapter of each Collection type. Writing goes straight
 * through; reading parses as usual, then throws JsonParseException if the result holds a null
 * element.
 */
package com.dorrotro.android.client.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.Collection;

/**
 * Refuses a JSON collection that holds a null element.
 */
public class NullCheckCollectionAdapterFactory implements TypeAdapterFactory {

    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        // Returning null tells Gson this factory does not handle the type, so Gson asks the next
        // factory.
        if (!Collection.class.isAssignableFrom(type.getRawType())) {
            return null;
        }
        // getDelegateAdapter skips this factory, so the wrapped adapter is the one Gson would
        // otherwise use and the lookup never loops back here.
        TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);
        return new TypeAdapter<T>() {
            @Override
            public void write(JsonWriter out, T value) throws IOException {
                delegate.write(out, value);
            }

            @Override
            public T read(JsonReader in) throws IOException {
                T value = delegate.read(in);
                // Only nulls inside are refused: [1,null] fails, while a JSON null for the whole
                // collection reads as null.
                if (value != null && ((Collection<?>) value).contains(null)) {
                    throw new JsonParseException("Collection holds a null element");
                }
                return value;
            }
        };
    }
}
