/*
 * A label with a star count whose equality and hash depend on name alone.
 */
package com.fentedor.android.entity.object;

import java.io.Serializable;

public class LabelListObject implements Serializable {
    public String labelId;
    public String name;

    public String labelName;    //标签名称
    public String stars;    //星星个数

    /**
     * Two labels named "x" are equal even if labelId or stars differ, and two null names also
     * count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        LabelListObject that = (LabelListObject) o;

        return !(name != null ? !name.equals(that.name) : that.name != null);

    }

    /**
     * Returns 0 for a null name, which keeps it consistent with equals.
     */
    @Override
    public int hashCode() {
        return name != null ? name.hashCode() : 0;
    }
}
