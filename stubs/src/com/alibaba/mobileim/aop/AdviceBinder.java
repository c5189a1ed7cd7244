/* Stand-in for the Alibaba OpenIM SDK (not obtainable here): only the members this app calls. */
package com.alibaba.mobileim.aop;

import java.lang.reflect.Constructor;
import java.util.EnumMap;
import java.util.Map;

/**
 * Keeps the advice class bound to each pointcut. The IM screens make an instance of it (through
 * its constructor taking a Pointcut) each time they open, or of the SDK's default advice when none
 * is bound.
 */
public class AdviceBinder {

    private static final Map<PointCutEnum, Class<?>> sBound = new EnumMap<>(PointCutEnum.class);

    public static synchronized void bindAdvice(PointCutEnum pointCut, Class<?> adviceClass) {
        sBound.put(pointCut, adviceClass);
    }

    public static synchronized Class<?> getAdviceClass(PointCutEnum pointCut) {
        return sBound.get(pointCut);
    }

    /**
     * A new advice for pointCut: of the bound class when it is a defaultType, otherwise of
     * defaultType itself.
     */
    public static <T> T createAdvice(PointCutEnum pointCut, Class<T> defaultType) {
        Class<?> bound = getAdviceClass(pointCut);
        Class<? extends T> type = bound != null && defaultType.isAssignableFrom(bound)
                ? bound.asSubclass(defaultType) : defaultType;
        try {
            Constructor<? extends T> constructor = type.getConstructor(Pointcut.class);
            return constructor.newInstance(new Pointcut(pointCut));
        } catch (Exception e) {
            throw new IllegalStateException("cannot create advice " + type.getName(), e);
        }
    }
}
