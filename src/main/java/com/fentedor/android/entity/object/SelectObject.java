/*
 * A position and section pair marking one selected item. It compares by value, so it works as a
 * key in hash-based collections.
 */
package com.fentedor.android.entity.object;

import java.io.Serializable;

/**
 * 体适能学习记录，点击每个动作的时候，改变选择状态
 */
public class SelectObject implements Serializable {
    public int selectPosition;  //体适能学习记录的position
    public int selectSection;   //点击的哪个section

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SelectObject that = (SelectObject) o;

        if (selectPosition != that.selectPosition) return false;
        return selectSection == that.selectSection;

    }

    /**
     * Combines both ints as 31 * position + section; for example, position 2 and section 3 give
     * 65.
     */
    @Override
    public int hashCode() {
        int result = selectPosition;
        result = 31 * result + selectSection;
        return result;
    }
}
