/*
 * One habit entry for a child, made of a label, a score and a level. Each part is its own
 * Serializable nested type, so the whole entry serializes together. Flags and counts are all held
 * as Strings.
 */
package com.fentedor.android.entity.object;

import java.io.Serializable;

public class ChildrenHabitScoreObject implements Serializable {
    public String habitId;
    public String title;
    public LabelInfo labelInfo;
    public ScoreInfo scoreInfo;
    public LevelInfo levelInfo;

    /**
     * Both values must be parsed before use; for example, current "3" and total "5" give a ratio
     * of 3/5.
     */
    public static class ScoreInfo implements Serializable {
        public String current;
        public String total;
    }

    public static class LevelInfo implements Serializable {
        public String levelMarkId;
        public String levelName;
        public String levelTips;
        public String levelNumber;
    }

    public static class LabelInfo implements Serializable {
        public String labelDisplay;    //是否显示标签，0不显示 1显示
        public String labelMarkId;
        public String labelTitle;
        public String labelValue;
        public String labelFinish; //是否已标记，0-否 1-是
        public String unFinishTitle; //未标记时的文字
    }

}
