/*
 * Serializes pairs and annotated model objects to JSON text with the org.json classes.
 * toJsonObject reflects over a class marked with JsonModel, writing fields tagged JsonField as
 * plain values, JsonObjectField as nested objects and JsonListField as arrays; toJsonArray and
 * toJsonObject call each other to walk nested lists and models. The string helpers wrap these and
 * return an empty object or array for null or empty input.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Pair;

import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 序列化工具
 */

public class JsonUtils {
    public static String pairToJson(Pair<String, ?> pair){
        JSONObject jsonObject  = new JSONObject();
        // A null pair or one with a null or empty key is skipped, giving an empty object.
        if (isValidPair(pair)) {
            try {
                jsonObject.put(pair.first, pair.second);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject.toString();
    }
    public static String listToJson(List<? extends Pair> pairs){
        JSONObject jsonObject = new JSONObject();
        if(null == pairs || pairs.size() <= 0) return jsonObject.toString();
        // Entries are put in list order, so a repeated key keeps the last value.
        for (Pair<String, Object> pair : pairs) {
            if(isValidPair(pair)){
                try {
                    jsonObject.put(pair.first, pair.second);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return jsonObject.toString();
    }
    public static String listToJsonArray(List<?> list){
        JSONArray jsonArray = new JSONArray();
        if(null == list || list.size() <= 0) return jsonArray.toString();
        for (Object object : list) {
            JSONObject jsonObject = toJsonObject(object);
            // Null elements are dropped, because toJsonObject returns null for them.
            if(null != jsonObject) jsonArray.put(jsonObject);
        }
        return jsonArray.toString();
    }
    public static boolean isValidPair(Pair<String, ?> pair){
        return null != pair && !TextUtils.isEmpty(pair.first);
    }
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static JSONObject toJsonObject(Object object){
        if(null == object) return null;
        Class clazz = object.getClass();
        JsonModel annotation = (JsonModel) clazz.getAnnotation(JsonModel.class);
        // A class without JsonModel stops serialization with an unchecked exception, which none of
        // this class's callers catch.
        if(null == annotation) throw new RuntimeException("对象必须要要注解");
        JSONObject jsonObject = new JSONObject();
        // Only fields declared on the object's own class are read; inherited fields are not
        // included.
        Field[] declaredFields = clazz.getDeclaredFields();
        if (null == declaredFields || declaredFields.length <= 0) return jsonObject;
        for (Field field : declaredFields) {
            JsonField jsonField = field.getAnnotation(JsonField.class);
            JsonObjectField jsonObjectField = field.getAnnotation(JsonObjectField.class);
            JsonListField jsonListField = field.getAnnotation(JsonListField.class);
            try {
                if(!field.isAccessible()) field.setAccessible(true);
                // When a field carries more than one of the three annotations, the first in this
                // order wins: JsonField, then JsonObjectField, then JsonListField.
                if(null != jsonField) {
                    Object value = field.get(object);
                    String key = jsonField.jsonFieldKey();
                    jsonObject.put(key, value);
                }else if(null != jsonObjectField) {
                    Object value = field.get(object);
                    JSONObject nestedObject = toJsonObject(value);
                    String key = jsonObjectField.jsonObjectFieldKey();
                    jsonObject.put(key, nestedObject);
                }else if(null != jsonListField) {
                    Object value = field.get(object);
                    // A null or non-List value under JsonListField leaves its key out of the
                    // result.
                    if(null != value){
                        if(value instanceof List){
                            List list = (List) value;
                            JSONArray jsonArray = toJsonArray(list);
                            String key = jsonListField.jsonListFieldKey();
                            jsonObject.put(key, jsonArray);
                        }
                    }
                }
            } catch (JSONException | IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return jsonObject;
    }
    @SuppressWarnings("rawtypes")
	public static JSONArray toJsonArray(List list){
        JSONArray jsonArray = new JSONArray();
        if(null == list || list.size() <= 0) return jsonArray;
        for (Object object : list) {
            if(null != object) {
                Object element;
                // Boxed primitives and strings go into the array as they are; any other element
                // must be a JsonModel class or toJsonObject throws.
                if(isPrimitive(object)){
                    element = object;
                } else {
                    element = toJsonObject(object);
                }
                if(null != element){
                    jsonArray.put(element);
                }
            }
        }
        return jsonArray;
    }
    /**
     * Other types, including other Number subclasses, are not treated as primitive here.
     */
    public static boolean isPrimitive(Object object){
        if(object instanceof Byte
                || object instanceof Short
                || object instanceof Character
                || object instanceof Boolean
                || object instanceof Integer
                || object instanceof Float
                || object instanceof Double
                || object instanceof Long
                || object instanceof String) return true;
        return false;
    }
    public static String toJsonString(Object object){
        JSONObject jsonObject = toJsonObject(object);
        if(null == jsonObject) return emptyJson();
        return jsonObject.toString();
    }
    public static String emptyJson(){
        JSONObject jsonObject = new JSONObject();
        return jsonObject.toString();
    }
    /**
     * Builds an error envelope whose "data" is an empty object and whose "code" is errorCode, such
     * as {"data":{},"code":404} when given 404.
     */
    public static String errorJson(int errorCode){
        JSONObject jsonObject = new JSONObject();
        JSONObject dataJsonObject = new JSONObject();
        try {
            jsonObject.put("data", dataJsonObject);
            jsonObject.put("code", errorCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
