/*
 * Serializable profile holder: personal details as strings plus lists of photos, stores and
 * classes, all null until assigned. StoreObj and ClassObj base equality and hashCode on their id
 * alone, so contains, indexOf and hash-based sets treat same-id entries as one.
 */
package com.fentedor.android.entity.resbody;

import java.io.Serializable;
import java.util.ArrayList;

public class GetTeacherInfoResBody implements Serializable {


    public String name;
    public String sex;
    public String headUrl;
    public String birthday;
    public String educationId;
    public String educationName;
    public String introduce;
    public String goodSubjects;
    public String hasTeacherCertification;
    public ArrayList<PhotoObj> photoList;
    public ArrayList<StoreObj> storeList;
    public ArrayList<ClassObj> storeClassList;

    public static class PhotoObj implements Serializable{
        public String photoUrl;
        public String photoUrlSmall;
        public String photoDesc;
        }
    public static class StoreObj implements Serializable {
        public String storeId;
        public String storeName;

        /**
         * Only storeId counts: two stores with the same id but different names are equal, and two
         * null ids are equal as well. Because of the getClass check, a subclass instance never
         * equals a plain StoreObj.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            StoreObj storeObj = (StoreObj) o;

            if (storeId != null ? !storeId.equals(storeObj.storeId) : storeObj.storeId != null)
                return false;

            return true;
        }

        @Override
        public int hashCode() {
            // Agrees with equals: it returns 0 for a null id and the id's hash otherwise, so equal
            // objects hash alike.
            return storeId != null ? storeId.hashCode() : 0;
        }
    }
    public static class ClassObj implements Serializable{
        public String classId;
        public String className;

        /**
         * Follows the same rule as StoreObj, keyed on classId: className is ignored and null ids
         * match each other.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            ClassObj classObj = (ClassObj) o;

            if (classId != null ? !classId.equals(classObj.classId) : classObj.classId != null)
                return false;

            return true;
        }

        @Override
        public int hashCode() {
            return classId != null ? classId.hashCode() : 0;
        }
    }
}
