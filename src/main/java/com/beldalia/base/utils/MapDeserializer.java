package com.beldalia.base.utils;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义 Gson 反序列化器：控制 JSON 数组和对象的解析方式
 * 适用于：需要区分数组是应该转为 List 还是保持 JsonArray 的场景
 */
public class MapDeserializer implements JsonDeserializer<Map<String, Object>> {
    /**
     * JSON 数组的输出形式：
     * false：将 JSON 数组转换为 Java 的 List<Object>（默认）
     * true：保持原始的 JsonArray 对象（不转换）
     */
    boolean isJsonArrayOriginalOutput = false;
    /**
     * JSON 对象的输出形式：
     * false：将 JSON 对象转换为 Java 的 Map（默认）
     * true：保持原始的 JsonObject 对象（不转换）
     */
    boolean isJsonObjectOriginalOutput = false;

    public MapDeserializer() {
    }

    /**
     * Each flag works on its own. With arrays kept raw, objects inside those arrays also stay
     * JsonObject, because raw elements are never recursed into.
     */
    public MapDeserializer(boolean isJsonArrayOriginalOutput, boolean isJsonObjectOriginalOutput) {
        this.isJsonArrayOriginalOutput = isJsonArrayOriginalOutput;
        this.isJsonObjectOriginalOutput = isJsonObjectOriginalOutput;
    }

    @Override
    public Map<String, Object> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // The root must be a JSON object; Gson's getAsJsonObject throws IllegalStateException for
        // arrays, primitives or JsonNull.
        return read(json.getAsJsonObject()); // 将 JsonObject 转换为 Map
    }

    /**
     * 将 JSON 对象的每个键值对递归解析为 Map
     *
     * @param in 待解析的 JSON 对象
     * @return 解析后的 Map<String, Object> 对象
     */
    private Map<String, Object> read(JsonObject in) {
        // LinkedHashMap keeps the keys in the order they appear in the JSON.
        Map<String, Object> map = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> entry : in.entrySet()) {
            map.put(entry.getKey(), read(entry.getValue()));  // 生成对应的值
        }
        return map;
    }

    /**
     * 核心反序列化方法：根据 JSON 元素类型，递归解析为 Object
     *
     * @param in 待解析的 JSON 元素（可能是对象、数组或原始值）
     * @return 解析后的对象
     */
    private Object read(JsonElement in) {
        JsonPrimitive prim;
        if (in.isJsonArray()) {
            // 处理 JSON 数组
            if (isJsonArrayOriginalOutput) {
                // 模式1：保持原始 JsonArray（不转换）
                return in.getAsJsonArray();
            }
            // 模式2：转换为 List<Object>（递归解析每个元素）
            List<Object> list = new ArrayList<>();
            for (JsonElement anIn : in.getAsJsonArray()) {
                list.add(this.read(anIn));  // 递归解析数组的每个元素
            }
            return list;
        } else {
            if (in.isJsonObject()) {
                // 处理 JSON 对象
                if (isJsonObjectOriginalOutput) {
                    // 模式1：保持原始 JsonObject（不转换）
                    return in.getAsJsonObject();
                }
                // 模式2：转换为 Map<String, Object>（递归解析键值对）
                return read(in.getAsJsonObject());  // 递归解析对象的每个键值对
            } else {
                // JsonNull skips every branch and reaches the final return null, so the key is
                // kept with a null value.
                if (in.isJsonPrimitive()) {
                    prim = in.getAsJsonPrimitive();
                    if (prim.isBoolean()) {
                        return prim.getAsBoolean();
                    }

                    // 处理字符串
                    if (prim.isString()) {
                        return prim.getAsString();
                    }

                    // 处理数字（区分整数和浮点数）
                    if (prim.isNumber()) {
                        Number num = prim.getAsNumber();
                        // Integral values are narrowed to the smallest fitting type: 7 and 3.0
                        // give Integer 3 and 7, 3000000000 gives Long, and 2.5 gives Double.
                        if (num.doubleValue() % 1 == 0.0) {  // 判断是否为整数
                            // 超出 int 范围的整数返回 long
                            long longValue = num.longValue();
                            if (longValue >= Integer.MIN_VALUE && longValue <= Integer.MAX_VALUE) {
                                return (int) longValue;
                            }
                            return longValue;
                        }
                        return num.doubleValue();
                    }
                }
            }
            // 其他类型（如 null）返回 null
            return null;
        }
    }

    /**
     * 自定义转换：将 Gson 的 JsonObject 转为 Android 的 JSONObject
     * 保留原始数据的嵌套结构和类型
     * @param jsonObj Gson 的 JsonObject 对象
     * @return 转换后的 JSONObject
     */
    public static JSONObject convertToJSONObject(JsonObject jsonObj) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        for (Map.Entry<String, JsonElement> entry : jsonObj.entrySet()) {
            String key = entry.getKey();
            JsonElement value = entry.getValue();

            // 递归转换嵌套的 JSON 对象或基本类型
            if (value.isJsonObject()) {
                jsonObject.put(key, convertToJSONObject(value.getAsJsonObject()));
            } else if (value.isJsonArray()) {
                jsonObject.put(key, convertToJSONArray(value.getAsJsonArray()));
            } else if (value.isJsonPrimitive()) {
                // 处理基本类型（字符串、数字、布尔值）
                jsonObject.put(key, getPrimitiveValue(value));
            } else if (value.isJsonNull()) {
                // 处理 null 值
                jsonObject.put(key, JSONObject.NULL);
            }
        }
        return jsonObject;
    }

    /**
     * 自定义转换：将 Gson 的 JsonArray 转为 Android 的 JSONArray
     * @param jsonArray Gson 的 JsonArray 对象
     * @return 转换后的 JSONArray
     */
    public static JSONArray convertToJSONArray(JsonArray jsonArray) throws JSONException {
        JSONArray result = new JSONArray();
        for (JsonElement item : jsonArray) {
            if (item.isJsonObject()) {
                result.put(convertToJSONObject(item.getAsJsonObject()));
            } else if (item.isJsonArray()) {
                result.put(convertToJSONArray(item.getAsJsonArray()));
            } else if (item.isJsonPrimitive()) {
                result.put(getPrimitiveValue(item));
            } else if (item.isJsonNull()) {
                // NULL holds the slot, so later elements keep their indexes.
                result.put(JSONObject.NULL);
            }
        }
        return result;
    }

    /**
     * 从 JsonElement 中提取基本类型值（String、Number、Boolean）
     */
    public static Object getPrimitiveValue(JsonElement element) {
        // The element must be a JsonPrimitive, otherwise getAsJsonPrimitive throws. Unlike read,
        // numbers here are returned as Gson's Number without narrowing them to int, long or
        // double.
        if (element.getAsJsonPrimitive().isBoolean()) {
            return element.getAsBoolean();
        } else if (element.getAsJsonPrimitive().isNumber()) {
            return element.getAsNumber();
        } else if (element.getAsJsonPrimitive().isString()) {
            return element.getAsString();
        }
        return null;
    }
}
