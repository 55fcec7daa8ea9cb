/*
 * Builds Gson configurations that reject JSON values of the wrong kind instead of letting Gson
 * coerce them. typeSafeGsonBuilder registers strict deserializers for boolean, int, short and long
 * in primitive and boxed form, plus String and JsonArray; each returns the value only when the
 * element has the expected kind and throws JsonParseException otherwise. GsonBuilder() starts from
 * that builder and also registers NullCheckCollectionAdapterFactory. Each call returns a new
 * GsonBuilder, so callers can add settings without affecting other callers.
 */
package com.dorrotro.android.client.utils;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;

public class StrictTypeAdapter {

    public static GsonBuilder GsonBuilder() {
        return typeSafeGsonBuilder().registerTypeAdapterFactory(new NullCheckCollectionAdapterFactory());
    }

    public static GsonBuilder typeSafeGsonBuilder() {
        GsonBuilder gb = new GsonBuilder();
        // Primitive and boxed types are registered separately because Gson looks adapters up by
        // exact type, and int.class and Integer.class are different types.
        gb.registerTypeAdapter(boolean.class, new JsonBooleanDeserializer());
        gb.registerTypeAdapter(Boolean.class, new JsonBooleanDeserializer());
        gb.registerTypeAdapter(int.class, new JsonIntegerDeserializer());
        gb.registerTypeAdapter(Integer.class, new JsonIntegerDeserializer());
        gb.registerTypeAdapter(short.class, new JsonShortDeserializer());
        gb.registerTypeAdapter(Short.class, new JsonShortDeserializer());
        gb.registerTypeAdapter(long.class, new JsonLongDeserializer());
        gb.registerTypeAdapter(Long.class, new JsonLongDeserializer());
        gb.registerTypeAdapter(String.class, new JsonStringDeserializer());
        gb.registerTypeAdapter(JsonArray.class, new JsonArrayDeserializer());
        return gb;
    }

    public static class JsonBooleanDeserializer implements JsonDeserializer<Boolean> {
        /**
         * Private constructors leave creation to StrictTypeAdapter, which as the enclosing class
         * can still call them.
         */
        private JsonBooleanDeserializer() {}

        @Override
        public Boolean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                throws JsonParseException {
            // getAsJsonPrimitive throws for arrays and objects, and among primitives only true and
            // false pass, so the string "true" or the number 1 is rejected.
            if (json.getAsJsonPrimitive().isBoolean()) {
                return json.getAsJsonPrimitive().getAsBoolean();
            }
            throw new JsonParseException(json + " is not boolean value");
        }
    }

    public static class JsonIntegerDeserializer implements JsonDeserializer<Integer> {
        private JsonIntegerDeserializer() {}

        @Override
        public Integer deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                throws JsonParseException {

            JsonPrimitive jp = json.getAsJsonPrimitive();
            // The double and long readings agree only for whole numbers: 7.0 gives 7.0 == 7 and
            // passes, 7.5 gives 7.5 != 7 and fails; the range test then rejects 2147483648 before
            // it reaches getAsInt.
            if (jp.isNumber() && jp.getAsDouble() == jp.getAsLong()
                    && jp.getAsLong() <= Integer.MAX_VALUE && jp.getAsLong() >= Integer.MIN_VALUE) {
                return json.getAsJsonPrimitive().getAsInt();
            }
            throw new JsonParseException(json + " is not valid int value");
        }
    }

    public static class JsonShortDeserializer implements JsonDeserializer<Short> {
        private JsonShortDeserializer() {}

        @Override
        public Short deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                throws JsonParseException {
            JsonPrimitive jp = json.getAsJsonPrimitive();
            // Same whole-number test as for int, with the short range: 32767 passes, 40000 is
            // rejected.
            if (jp.isNumber() && jp.getAsDouble() == jp.getAsLong() && jp.getAsLong() <= Short.MAX_VALUE && jp.getAsLong() >= Short.MIN_VALUE) {
                return jp.getAsShort();
            }
            throw new JsonParseException(json + " is not valid short value");
        }
    }

    public static class JsonLongDeserializer implements JsonDeserializer<Long> {
        private JsonLongDeserializer() {}

        @Override
        public Long deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                throws JsonParseException {
            // Unlike int and short, there is no whole-number or range test, so any numeric
            // primitive is accepted and converted by getAsLong.
            if (json.getAsJsonPrimitive().isNumber()) {
                return json.getAsJsonPrimitive().getAsLong();
            }
            throw new JsonParseException(json + " is not valid long value");
        }
    }

    /**
     * Rejects null and non-string tokens for String values.
     */
    public static class JsonStringTypeAdapter extends TypeAdapter<String> {
        private JsonStringTypeAdapter() {}

        @Override
        public void write(JsonWriter out, String value) throws IOException {
            // A null value is written as JSON null; only reading is strict.
            out.value(value);
        }

        @Override
        public String read(JsonReader in) throws IOException {
            // peek reports NULL for a JSON null and NUMBER or BOOLEAN for other literals, so only
            // a quoted string gets through.
            if (in.peek() == JsonToken.STRING) {
                return in.nextString();
            }
            throw new JsonParseException("Invalid type or null provided for String value");
        }
    }

    public static class JsonStringDeserializer implements JsonDeserializer<String> {
        private JsonStringDeserializer() {}

        @Override
        public String deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                throws JsonParseException {
            // isString is false for numbers and booleans, so 5 or true fails instead of becoming
            // "5" or "true".
            if(json.getAsJsonPrimitive().isString()){
                return json.getAsJsonPrimitive().getAsString();
            }
            throw new JsonParseException(json+" is not String value");
        }
    }

    public static class JsonArrayDeserializer implements JsonDeserializer<JsonArray> {
        private JsonArrayDeserializer() {}

        @Override
        public JsonArray deserialize(final JsonElement json, final Type typeOfT,
                                     final JsonDeserializationContext context) throws JsonParseException {
            JsonElement jsonElement = json;
            // An array is returned as is; objects and primitives are rejected.
            if (jsonElement.isJsonArray()) {
            	return jsonElement.getAsJsonArray();
            }
            throw new JsonParseException(json + " is not valid JsonArray");
        }
    }

}
