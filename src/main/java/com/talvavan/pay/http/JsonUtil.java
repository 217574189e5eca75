/*
 * Maps model objects to JSONObjects and back by reflection. It uses each class's own declared
 * fields, not inherited ones, and matches each field to the key of the same name. fromJson and
 * toJson wrap the recursive read and write and turn any caught failure into null. Static fields
 * are ignored in both directions.
 */
package com.talvavan.pay.http;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the pay service's models into JSON and back: each field under its own name; text, numbers,
 * true/false and nested models.
 */
public class JsonUtil {

    /**
     * Null for null or a model that cannot be written.
     */
    public static String toJson(Object model) {
        if (model == null) {
            return null;
        }
        try {
            return write(model).toString();
        } catch (JSONException | IllegalAccessException e) {
            return null;
        }
    }

    /**
     * Null when the text is not JSON of this model.
     */
    public static <T> T fromJson(String json, Class<T> type) {
        if (json == null) {
            return null;
        }
        try {
            return read(new JSONObject(json), type);
        } catch (JSONException | ReflectiveOperationException e) {
            return null;
        }
    }

    static <T> T read(JSONObject json, Class<T> type) throws JSONException, ReflectiveOperationException {
        // The model type needs a no-argument constructor, of any visibility; without one, fromJson
        // returns null.
        Constructor<T> constructor = type.getDeclaredConstructor();
        constructor.setAccessible(true);
        T model = constructor.newInstance();
        for (Field field : type.getDeclaredFields()) {
            // A missing or null key leaves the field at its constructor default, so partial JSON
            // still gives a model.
            if (Modifier.isStatic(field.getModifiers()) || !json.has(field.getName()) || json.isNull(field.getName())) {
                continue;
            }
            field.setAccessible(true);
            String name = field.getName();
            Class<?> t = field.getType();
            if (t == String.class) {
                field.set(model, json.getString(name));
            } else if (t == int.class || t == Integer.class) {
                field.set(model, json.getInt(name));
            } else if (t == long.class || t == Long.class) {
                field.set(model, json.getLong(name));
            } else if (t == float.class || t == Float.class) {
                // JSON numbers are read as double and narrowed for float fields.
                field.set(model, (float) json.getDouble(name));
            } else if (t == double.class || t == Double.class) {
                field.set(model, json.getDouble(name));
            } else if (t == boolean.class || t == Boolean.class) {
                field.set(model, json.getBoolean(name));
            } else {
                // Any other field type is read as a nested object. If the key holds an array or
                // text instead, the read throws and fromJson returns null for the whole model.
                field.set(model, read(json.getJSONObject(name), t));
            }
        }
        return model;
    }

    static JSONObject write(Object model) throws JSONException, IllegalAccessException {
        JSONObject json = new JSONObject();
        for (Field field : model.getClass().getDeclaredFields()) {
            // Synthetic fields, such as an inner class's link to its outer object, are skipped.
            if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                continue;
            }
            field.setAccessible(true);
            Object value = field.get(model);
            // Null fields are left out of the JSON, and read turns them back into default values.
            if (value == null) {
                continue;
            }
            // Anything that is not text, a number or a boolean is written as a nested object of
            // its own fields.
            boolean plain = value instanceof String || value instanceof Number || value instanceof Boolean;
            json.put(field.getName(), plain ? value : write(value));
        }
        return json;
    }
}
