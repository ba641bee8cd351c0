/*
 * JSON serialization and deserialization through one static Jackson ObjectMapper, configured once
 * in a static block before either method can run. The mapper omits null fields and null map
 * values, ignores unknown JSON properties, allows beans with no properties and writes indented
 * output. Both methods log failures and return null instead of throwing.
 */
package com.tc.sport.common.util;

import android.util.Log;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

/**
 * Description:jackson的转换工具类
 */
public final class JsonUtil {
    final static String TAG = "JsonUtil";
    static ObjectMapper objectMapper = new ObjectMapper(new JsonFactory());

    static {
        objectMapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
        objectMapper.configure(SerializationFeature.WRITE_NULL_MAP_VALUES, false);
        // 设置输入时忽略在JSON字符串中存在而Java对象实际没有的属性
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        objectMapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
        objectMapper.configure(SerializationFeature.INDENT_OUTPUT, true);
    }

    /**
     * java map to json
     */
    public static String java2Json(Object object) {
        String json = null;
        if (object != null) {
            try {
                json = objectMapper.writeValueAsString(object);
            } catch (Exception e) {
                Log.e(TAG, "java map to json error", e);
            }
        }
        return json;
    }

    /**
     * json to java map
     */
    public static <T> T json2Java(final String json, final TypeReference<?> valueTypeRef) {
        Object object = null;
        if (json != null && valueTypeRef != null) {
            try {
                object = objectMapper.readValue(json, valueTypeRef);
            } catch (Exception e) {
                Log.e(TAG, "json map to java error", e);
            }
        }
        return (T) object;
    }
}
