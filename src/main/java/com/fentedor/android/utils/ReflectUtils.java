/*
 * Reflection helpers that build instances from a class name or a Class, call a one-argument method
 * by name, and read or write fields by name, searching from each class up through its
 * superclasses. Methods and fields are opened with setAccessible, so private members work.
 * Exceptions raised while creating, invoking or accessing are caught and returned as null or
 * false.
 */
package com.fentedor.android.utils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 反射工具：按类名创建实例、调用方法、读写字段。失败时返回 null / false，不抛异常
 */
public class ReflectUtils {

    /**
     * 用无参构造创建 className 的实例
     */
    @SuppressWarnings("unchecked")
    public static <T> T getTarget(String className) {
        try {
            // Catching Throwable also absorbs errors such as class-initialisation failures, so a
            // missing class and a throwing constructor both give null.
            return (T) Class.forName(className).newInstance();
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * 用 (String) 构造创建 className 的实例
     */
    @SuppressWarnings("unchecked")
    public static <T> T getTarget(String className, String arg) {
        try {
            // getConstructor finds only public constructors, so a match needs a public constructor
            // taking exactly one String.
            Constructor<?> constructor = Class.forName(className).getConstructor(String.class);
            return (T) constructor.newInstance(arg);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * 用无参构造创建 clazz 的实例
     */
    public static <T> T getTarget(Class<T> clazz) {
        try {
            return clazz.newInstance();
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * 调用 target 上名为 methodName、参数只有一个且能接收 arg 的方法（含父类及非 public 方法）
     */
    public static Object invokeMethod(Object target, String methodName, Object arg) {
        // Walks from the runtime class up through its superclasses. The first matching declared
        // method wins, so a subclass method shadows a parent's method of the same shape.
        for (Class<?> clazz = target.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
            for (Method method : clazz.getDeclaredMethods()) {
                Class<?>[] types = method.getParameterTypes();
                if (method.getName().equals(methodName) && types.length == 1
                        && (arg == null ? !types[0].isPrimitive() : wrap(types[0]).isInstance(arg))) {
                    try {
                        method.setAccessible(true);
                        return method.invoke(target, arg);
                    } catch (Throwable e) {
                        // An exception thrown by the invoked method also ends here, so a null
                        // result does not tell a failure from a null return.
                        return null;
                    }
                }
            }
        }
        return null;
    }

    /**
     * 读取 target 的字段（含父类及私有字段），找不到时返回 null
     */
    public static Object getFieldValue(Object target, String fieldName) {
        Field field = findField(target.getClass(), fieldName);
        if (field == null) {
            return null;
        }
        try {
            field.setAccessible(true);
            return field.get(target);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * 设置 target 的字段（含父类及私有字段），成功返回 true
     */
    public static boolean setFieldValue(Object target, String fieldName, Object value) {
        Field field = findField(target.getClass(), fieldName);
        if (field == null) {
            return false;
        }
        try {
            field.setAccessible(true);
            field.set(target, value);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    private static Field findField(Class<?> clazz, String fieldName) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                // getDeclaredField sees only this class's own fields, so the loop moves to the
                // superclass on each miss, and the nearest declaration wins.
                return c.getDeclaredField(fieldName);
            } catch (NoSuchFieldException e) {
                // 继续在父类中查找
            }
        }
        return null;
    }

    private static Class<?> wrap(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == boolean.class) return Boolean.class;
        if (type == double.class) return Double.class;
        if (type == float.class) return Float.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        if (type == char.class) return Character.class;
        // Only void is left among the primitives, so its wrapper is returned.
        return Void.class;
    }
}
