/*
 * A study subject with progress fields, compared and hashed by subjectId alone.
 */
package com.fentedor.android.entity.object;

import java.io.Serializable;

public class ProcessSubject implements Serializable {
    public String subjectId; //科目id
    public String subjectName; //科目名称
    public String subjectRight; //标准（每页）
    public String subjectTotal; //总页码
    public String subjectPercent; // 完成百分比
    public String subjectDesc;  //科目的描述

    /**
     * Other fields are ignored: two subjects with subjectId "7" are equal even if subjectPercent
     * differs. Two null ids also count as equal, and hashCode returns 0 for them.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ProcessSubject that = (ProcessSubject) o;

        return !(subjectId != null ? !subjectId.equals(that.subjectId) : that.subjectId != null);

    }

    @Override
    public int hashCode() {
        return subjectId != null ? subjectId.hashCode() : 0;
    }
}
