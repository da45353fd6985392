// Part of the Kinvey 2.x client stand-in: maps entities to and from JSON. GenericJson/@Key classes go
// through google-http-client's ClassInfo/FieldInfo; plain Gson classes (e.g. Surveys) through Gson.
package com.kinvey.java.core;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.ClassInfo;
import com.google.api.client.util.Data;
import com.google.api.client.util.FieldInfo;
import com.google.api.client.util.GenericData;
import com.google.api.client.util.Types;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class KinveyJson {

    private static final Gson GSON = new Gson();

    private KinveyJson() {
    }

    /** A GenericJson whose toString() is JSON text (custom endpoint results). */
    public static class Result extends GenericJson {
        @Override
        public String toString() {
            return KinveyJson.toJson(this).toString();
        }
    }

    public static JsonElement parse(String text) {
        return text == null || text.trim().isEmpty() ? JsonNull.INSTANCE : JsonParser.parseString(text);
    }

    public static JsonElement toJson(Object value) {
        if (value == null || Data.isNull(value)) {
            return JsonNull.INSTANCE;
        }
        if (value instanceof JsonElement) {
            return (JsonElement) value;
        }
        if (value instanceof String || value instanceof Character || value instanceof Enum) {
            return new JsonPrimitive(value.toString());
        }
        if (value instanceof Number) {
            return new JsonPrimitive((Number) value);
        }
        if (value instanceof Boolean) {
            return new JsonPrimitive((Boolean) value);
        }
        if (value instanceof Map) {
            JsonObject o = new JsonObject();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                if (e.getValue() != null && !Data.isNull(e.getValue())) {
                    o.add(String.valueOf(e.getKey()), toJson(e.getValue()));
                }
            }
            return o;
        }
        if (value instanceof Collection) {
            JsonArray a = new JsonArray();
            for (Object item : (Collection<?>) value) {
                a.add(toJson(item));
            }
            return a;
        }
        if (value.getClass().isArray()) {
            JsonArray a = new JsonArray();
            for (int i = 0; i < Array.getLength(value); i++) {
                a.add(toJson(Array.get(value, i)));
            }
            return a;
        }
        ClassInfo info = ClassInfo.of(value.getClass());
        if (!info.getNames().isEmpty()) {
            JsonObject o = new JsonObject();
            for (String name : info.getNames()) {
                Object v = info.getFieldInfo(name).getValue(value);
                if (v != null && !Data.isNull(v)) {
                    o.add(name, toJson(v));
                }
            }
            return o;
        }
        return GSON.toJsonTree(value);
    }

    @SuppressWarnings("unchecked")
    public static <T> T fromJson(JsonElement json, Type type) {
        if (json == null || json.isJsonNull()) {
            return null;
        }
        Class<?> raw = rawClass(type);
        if (raw == Object.class) {
            return (T) plain(json);
        }
        if (raw.isArray() && json.isJsonArray()) {
            Type itemType = type instanceof GenericArrayType
                    ? ((GenericArrayType) type).getGenericComponentType() : raw.getComponentType();
            JsonArray a = json.getAsJsonArray();
            Object array = Array.newInstance(rawClass(itemType), a.size());
            for (int i = 0; i < a.size(); i++) {
                Array.set(array, i, fromJson(a.get(i), itemType));
            }
            return (T) array;
        }
        if (Collection.class.isAssignableFrom(raw) && json.isJsonArray()) {
            Type itemType = typeArgument(type, 0);
            List<Object> list = new ArrayList<>();
            for (JsonElement item : json.getAsJsonArray()) {
                list.add(fromJson(item, itemType));
            }
            return (T) list;
        }
        if (Map.class.isAssignableFrom(raw) && !GenericData.class.isAssignableFrom(raw) && json.isJsonObject()) {
            Type valueType = typeArgument(type, 1);
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                map.put(e.getKey(), fromJson(e.getValue(), valueType));
            }
            return (T) map;
        }
        ClassInfo info = ClassInfo.of(raw);
        if (json.isJsonObject() && (GenericData.class.isAssignableFrom(raw) || !info.getNames().isEmpty())) {
            Object target = Types.newInstance(raw);
            for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                FieldInfo field = info.getFieldInfo(e.getKey());
                if (field != null) {
                    field.setValue(target, fromJson(e.getValue(), field.getGenericType()));
                } else if (target instanceof GenericData) {
                    ((GenericData) target).set(e.getKey(), plain(e.getValue()));
                }
            }
            return (T) target;
        }
        return GSON.fromJson(json, type);
    }

    /** JSON to plain Java values: String, Boolean, Integer/Long/Double, List, Map. */
    public static Object plain(JsonElement json) {
        if (json == null || json.isJsonNull()) {
            return null;
        }
        if (json.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            for (JsonElement item : json.getAsJsonArray()) {
                list.add(plain(item));
            }
            return list;
        }
        if (json.isJsonObject()) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                map.put(e.getKey(), plain(e.getValue()));
            }
            return map;
        }
        JsonPrimitive p = json.getAsJsonPrimitive();
        if (p.isBoolean()) {
            return p.getAsBoolean();
        }
        // Whole numbers, even 3.0, come back as Integer, or as Long beyond int range, unlike Gson,
        // which reads every untyped number as Double.
        if (p.isNumber()) {
            BigDecimal d = p.getAsBigDecimal();
            if (d.scale() <= 0 || d.stripTrailingZeros().scale() <= 0) {
                long l = d.longValue();
                return l == (int) l ? (Object) Integer.valueOf((int) l) : (Object) Long.valueOf(l);
            }
            return d.doubleValue();
        }
        return p.getAsString();
    }

    private static Class<?> rawClass(Type type) {
        if (type instanceof Class) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            return (Class<?>) ((ParameterizedType) type).getRawType();
        }
        if (type instanceof GenericArrayType) {
            return Array.newInstance(rawClass(((GenericArrayType) type).getGenericComponentType()), 0).getClass();
        }
        return Object.class;
    }

    private static Type typeArgument(Type type, int index) {
        if (type instanceof ParameterizedType) {
            Type[] args = ((ParameterizedType) type).getActualTypeArguments();
            if (args.length > index) {
                return args[index];
            }
        }
        return Object.class;
    }
}
