/*
 * Holds sign-up course options as value and name pairs in a List that the constructor creates as
 * an empty ArrayList.
 */
package com.fentedor.android.entity.resbody;

import java.util.ArrayList;
import java.util.List;

public class GetSignUpCourseResBody {
    public List<SignUpCourseInfo> signUpCourseList;

    public GetSignUpCourseResBody() {
        this.signUpCourseList = new ArrayList<SignUpCourseInfo>();

    }

    public static class SignUpCourseInfo {
        public String value;
        public String name;
    }
}
