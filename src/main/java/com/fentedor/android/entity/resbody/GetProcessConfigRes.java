/*
 * Holds two ProcessSubject lists, subjectList and subjectCalcList, plus a ruleRemark string; both
 * lists are null until assigned.
 */
package com.fentedor.android.entity.resbody;

import com.fentedor.android.entity.object.ProcessSubject;

import java.util.ArrayList;

public class GetProcessConfigRes {

    public ArrayList<ProcessSubject> subjectList;
    public ArrayList<ProcessSubject> subjectCalcList;
    public String ruleRemark;

}
