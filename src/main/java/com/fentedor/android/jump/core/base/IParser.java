package com.fentedor.android.jump.core.base;

import android.app.Activity;

/**
 * Parsers found through Node are created with newInstance and need a public no-argument
 * constructor.
 */
public interface IParser {
    /**
     * 给Parser一个机会去选择其子parser，或者处理一下data也行。
     * @param data 剩下需要处理的url数据
     */
    public void setData(String[] data);

    /**
     * 给Parser一个做action的机会。
     * @return true 已经处理，false另设它法。
     */
    public boolean parse();

    /**
     * 根据自己的解析结果，来选择呼出Activity或者告诉上级Parser，让上级来干这事。
     * @param context
     * @param params
     */
    public void action(Activity context, Object params);
}
