/*
 * Holds education id and name pairs; educationList stays null until assigned, as nothing creates
 * it.
 */
package com.fentedor.android.entity.resbody;

import java.util.ArrayList;

public class GetEducationResBody {

    public ArrayList<EducationObj> educationList;

    public static class EducationObj {
        public String educationId;
        public String educationName;
    }
}
