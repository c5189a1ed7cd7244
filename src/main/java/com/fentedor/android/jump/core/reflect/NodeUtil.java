/*
 * Maps Node annotation names to classes. While the cache is empty, a lookup scans the app's dex
 * file for classes under the two packages in Constants, loads each one and records those carrying
 * Node. Once the cache has entries, lookups only read it.
 */
package com.fentedor.android.jump.core.reflect;

import com.fentedor.android.app.EduApp;

import dalvik.system.DexFile;

import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

/**
 * NodeUtil
 * 反射工具类，提供获取节点注解的方法
 */
public final class NodeUtil {
    /**
     * Node name to class; with duplicate names the class enumerated last wins, since put
     * overwrites.
     */
    private static Map<String, Class<?>> sNodeClasses = new HashMap<String, Class<?>>();

    /**
     * 反射出节点名称（接口名）
     * @param clazz
     * @return
     */
    public static String reflectNodeName(Class<?> clazz) {
        String name = null;
        Node node = clazz.getAnnotation(Node.class);
        if (node != null) {
            name = node.name();
        }
        return name;
    }

    /**
     * 获取接口Class
     * @param nodeName
     * @return
     * @throws Exception
     */
    public static Class<?> reflectDispacherOrParserClass(String nodeName) throws Exception {
        Class<?> nodeClazz = null;
        // A non-empty cache is taken as complete, while an empty one, e.g. after a scan that found
        // no annotated class, causes a fresh scan on every call.
        if (!sNodeClasses.isEmpty()) {
            nodeClazz = sNodeClasses.get(nodeName);
        } else {
            createClassesByPackageName(Constants.PACKAGE_PARSER, Constants.PACKAGE_PARSER2);
            if (sNodeClasses.containsKey(nodeName)) {
                nodeClazz = sNodeClasses.get(nodeName);
            }
        }

        return nodeClazz;
    }

    private static void createClassesByPackageName(String... packageName) throws IOException,
            ClassNotFoundException {
        String path = EduApp.getInstance().getPackageResourcePath();
        DexFile dexFile = new DexFile(path);
        try {
            Enumeration<String> entries = dexFile.entries();
            while (entries.hasMoreElements()) {
                String clazzName = entries.nextElement();
                for (String pname : packageName) {
                    if (clazzName.startsWith(pname)) {
                        filteClassesWithNodeAnnotation(clazzName);
                    }
                }
            }
        } finally {
            // Closes the dex file even when loading a class throws.
            dexFile.close();
        }

    }

    private static void filteClassesWithNodeAnnotation(String clazzName)
            throws ClassNotFoundException {
        // Class.forName loads and initializes each matching class, so static initializers run
        // during the scan.
        Class<?> clazz = Class.forName(clazzName);
        String node = reflectNodeName(clazz);
        if (node != null) {
            sNodeClasses.put(node, clazz);
        }
    }


}
