/*
 * Static helpers and constant groups used across the app. Two nested classes hold int codes and
 * string keys. The top-level methods parse color strings, treat null lists as empty, decide from a
 * touch whether to hide the keyboard, deep-copy objects through JSON, and format a quotient to one
 * decimal place. None of them keeps state; doDeepCopy relies on the Gson instance that JsonHelper
 * supplies.
 */
package com.fentedor.android.utils;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.qualerel.lib.core.encode.json.JsonHelper;
import com.qualerel.utils.string.StringConversionUtil;
import com.fentedor.android.R;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.List;

public class EduUtils
{

    /**
     * 记录变量的int值
     * */
    public static class IntUtils{
        public static final int JUMP_CALENDAR = 1000;
        public static final int ASK_LEAVE = 1001;
        public static final int LEAVE_START = 1002;
        public static final int LEAVE_END = 1003;
        public static final int JUMP_WEEK_CALENDAR = 1004;
        /**
         * The JUMP and leave codes run from 1000 to 1005, while the SHOW_ chain below runs from 0
         * to 4, so the two groups share no value.
         */
        public static final int JUMP_DEBUG = 1005;
        //家长端学习过程中
        public static final int SHOW_NONE = 0;
        /**
         * Each code is one above the previous, giving 0, 1, 2, 3 and then 4 for PARENT_MAIN_HEAD;
         * inserting a constant into the chain shifts every later value.
         */
        public static final int SHOW_PIC = SHOW_NONE + 1;
        public static final int SHOW_TEXT = SHOW_PIC + 1;
        public static final int SHOW_MSG = SHOW_TEXT + 1;
        //家长端首页
        public static final int PARENT_MAIN_HEAD = SHOW_MSG + 1;
    }

    /**
     * 静态的不常变化的变量
     * */
    public static class StringUtils{
        public static final String ACCOUNT_NAME = "account_name";
        public static final String ACCOUNT_PWD = "account_pwd";

        public static final String MESSAGE_TYPE = "msg_type";
        
        public static final String CHILD_NAME = "child_name";
        public static final String CHILD_ID = "child_id";

        public static final String IM_ENTRANCE = "AQ_1012";
        public static final String LIVE_TAG    = "AQ_1014";
        public static final String PICK_UP_TAG = "AQ_1003";
        public static final String STUDY_RECORD= "AQ_1016";
        public static final String PARENT_WEEK_FEEDBACK= "AQ_1005";
        public static final String TEACHER_WEEK_FEEDBACK= "AQ_2004";
        public static final String WEEK_RECIPE = "AQ_1006";
        public static final String MESSAGE_CENTER = "AQ_1008";

        public static final String FRAGMENT_LOGIN_LOGIN = "f_login";
        public static final String FRAGMENT_LOGIN_INPUT = "f_input";
        public static final String FRAGMENT_LOGIN_RESET = "f_reset";
        public static final String FRAGMENT_LOGIN_VERIFY= "f_verify";

        public static final String FRAGMENT_MESSAGE_CENTER= "f_message_list";
        public static final String FRAGMENT_MESSAGE_DETAIL= "f_message_detail";
        public static final String FRAGMENT_MESSAGE_CONTACT= "f_contact_list";
        
        public static final String FRAGMENT_STUDY_MAIN= "f_study_main";
        public static final String FRAGMENT_STUDY_GRADE= "f_study_grade";
        public static final String FRAGMENT_STUDY_PROCESS= "f_study_process";
        public static final String FRAGMENT_STUDY_PROCESS_DETAIL= "f_study_process_detail";

        //学习过程提示是否已显示
        public static final String  PROCESS_SHOWED_TIPS = "study_process_tips";
        //上一周
        public static final String PRE_WEEK = "pre_week";
        //下一周
        public static final String LATER_WEEK = "later_week";
        //当前周，教育周
        public static final String CURE_WEEK = "current_week";

    }

    /**
     * 设置字体颜色
     * @param color #DDDfff
     */
    public static int getColor(String color)
    {
        // A null color leaves 0, which Color reads as fully transparent black.
        int realColor = 0;
        if(color != null) {
            // "0x" is removed wherever it occurs and "#" is then prefixed, so "0xFF3300" becomes
            // "#FF3300"; Color.parseColor throws IllegalArgumentException on text it cannot parse.
            if(color.contains("0x")) {
                color = color.replace("0x", "");
            }

            if(!color.startsWith("#")) {
                color = "#" + color;
            }

            realColor = Color.parseColor(color);
        }
        return realColor;
    }

    /**
     * 标签颜色
     **/
    public static int[] sLabelColors = {R.color.labelone,R.color.main_blue,R.color.labelthree};

    public static <Data> boolean isListEmpty(List<Data> list)
    {
        // Null and empty lists both count as empty.
        return  list == null || list.isEmpty();
    }

    public static  <Data> int  getListSize(List<Data>  list){
        // A null list counts as size 0.
        if(list == null)
            return 0;
        else
            return list.size();
    }

    /**
     * Returns true only for an EditText touched outside its vertical span; null and other views
     * give false. The span comes from the view's window location. The bounds are strict, so for a
     * field at top 200 with height 80, only a raw Y strictly between 200 and 280 keeps the
     * keyboard.
     */
    public static boolean isShouldHideKeyboard(View v, MotionEvent ev)
    {
        if(v != null && (v instanceof EditText)) {
            int[] leftTop = { 0, 0 };
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if(ev.getRawY() > top && ev.getRawY() < bottom) {
                //点击的是输入框区域，保留点击EditText的事件
                return false;

            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Writes oldOne to JSON and parses it back as cls, so the result holds new objects; only what
     * this Gson writes survives. A generic Type lets a list be copied with its element type.
     */
    public static <T> T doDeepCopy(T oldOne, Type cls){
        Gson gson = JsonHelper.getInstance().getGson();
        T newOne ;
        String json = gson.toJson(oldOne);
        newOne = gson.fromJson(json,cls);
        return newOne;
    }

    public static String getOneDecimal(String divide,String divisor){
        // Both strings are parsed with 0.0 passed as the fallback.
        double dividel=StringConversionUtil.parseDouble(divide, 0.0);
        double divisorl=StringConversionUtil.parseDouble(divisor, 0.0);
        // The quotient goes through its string form into BigDecimal and is rounded half up to one
        // place. For example, 7 over 3 gives 2.3333333333333335 and then "2.3", and 5 over 4 gives
        // 1.25 and then "1.3". A zero divisor yields Infinity or NaN, which BigDecimal cannot
        // parse, so a NumberFormatException is thrown.
        String result = String.valueOf(new BigDecimal(String.valueOf(dividel / divisorl)).setScale(1,BigDecimal.ROUND_HALF_UP));
        return result;
    }
}
