/* Stand-in for com.google.mytcjson (Gson repackaged under another name, not obtainable here): only the members this app calls, handing on to com.google.gson. */
package com.google.mytcjson.reflect;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Captures a generic type: new TypeToken&lt;List&lt;String&gt;&gt;() {}.getType().
 */
public class TypeToken<T> {

    private final Type mType;

    protected TypeToken() {
        Type superclass = getClass().getGenericSuperclass();
        if (!(superclass instanceof ParameterizedType)) {
            throw new RuntimeException("Missing type parameter.");
        }
        mType = ((ParameterizedType) superclass).getActualTypeArguments()[0];
    }

    private TypeToken(Type type) {
        mType = type;
    }

    public final Type getType() {
        return mType;
    }

    /**
     * The type rawType&lt;typeArguments&gt;.
     */
    public static TypeToken<?> getParameterized(Type rawType, Type... typeArguments) {
        return new TypeToken<Object>(
                com.google.gson.reflect.TypeToken.getParameterized(rawType, typeArguments).getType());
    }
}
