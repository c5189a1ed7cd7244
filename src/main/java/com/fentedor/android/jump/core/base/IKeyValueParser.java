package com.fentedor.android.jump.core.base;

import java.util.HashMap;

/**
 * <p>
 * Title: IKeyValueParser
 * </p>
 * <p>
 * Description:外部调用路由，其参数是KeyValue格式的parser接口 参数statistic使用封装路由参数parameterMap传递
 * </p>
 */
public interface IKeyValueParser {
    /**
     * Values are arrays, so one key can carry several values.
     */
    public void setParameterMap(HashMap<String, String[]> parameterMap);
}
