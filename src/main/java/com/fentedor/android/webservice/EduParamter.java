/*
 * Catalogues the remote calls the app can make. Each constant bundles a lowercase service name, a
 * handler path and an integer cache option, and hands them out through the three IParameter
 * getters. Values are fixed when the enum class initialises and never change afterward, so a
 * single constant is enough to describe a request wherever one is needed. Most constants use 16 as
 * the cache option and a few use 32; the getters return these numbers unchanged. Many constants
 * share a handler path and differ only in service name, e.g. LOGIN and RESET_PASSWORD both point
 * at education/AccountHandler.ashx.
 */
package com.fentedor.android.webservice;

import com.qualerel.netframe.serv.gateway.IParameter;

/**
 * Each constant is a singleton, so callers can compare parameters with == or use them as map keys.
 * Identity, not the stored triple, tells constants apart, which matters because
 * GET_CHILDREN_DETAIL_INFO and GET_CHILDREN_INFO carry the same service name, path and cache
 * option. Inserting a constant in the middle of the list shifts ordinal() and the order of
 * values() for every constant after it, so new entries go before the terminating semicolon at the
 * end.
 */
public enum EduParamter implements IParameter {
    /**
     * 获取班级学习/习惯记录
     */
    GET_DAY_RECORD_CHILDREN_LIST("getdayrecordchildrenlist", "education/ChildrenDayHandler.ashx", 16),

    /**
     * 获取评价标签
     */
    GET_LABEL_LIST("getlabellist", "education/BaseDataHandler.ashx", 16),
    /**
     * 保存班级学习/习惯记录
     */
    SAVE_CHILDREN_DAY_RECORD("savechildrendayrecord", "education/ChildrenDayHandler.ashx", 32),
    /**
     * 验证手机验证码是否正确
     */
    CHECK_VALIDATE_CODE("checkvalidatecode", "education/AccountHandler.ashx", 16),
    /**
     * 获取消息小红点
     */
    GET_RED_POINT("getmessageredpoint", "education/MessageManageHandler.ashx", 16),
    /**
     * 获取升学数据中的首页配置
     */
    GET_PROCESS_CONFIG("indexconfig", "education/BaseDataHandler.ashx", 16),
    /**
     * 获取升学数据中的成绩详情
     */
    GET_PROCESS_DETAIL("getcoursescoreslist", "education/ChildrenStudyHandler.ashx", 16),
    /**
     * 获取升学数据中的成绩分析
     */
    GET_PROCESS_CHART("getstudylinelist", "education/ChildrenStudyHandler.ashx", 16),
    /**
     * 获取托管的菜单列表
     */
    GET_DAY_MENU_LIST("getdaymenulist", "education/ChildrenDayHandler.ashx", 16),
    /**
     * 获取报名课程的可用课时列表
     */
    GET_SIGNUP_COURSE("getsignupcourse", "education/ChildrenDayHandler.ashx", 16),
    /**
     * 保存设备信息和最新的手机token
     */
    SAVE_DEVICE_INFO("saveuserdevicerelation", "education/AccountHandler.ashx", 16),
    /**
     * 更新菜谱点赞
     */
    UPDATE_MENU_LIKE("updatedaymenulike", "education/ChildrenDayHandler.ashx", 16),
    /**
     * 获取家长角色列表
     */
    GET_RELATION_LIST("getrelationlist", "education/ChildrenManageHandler.ashx", 16),
    /**
     * 获取孩子列表
     */
    GET_CHILDREN_LIST("getchildrenlist", "education/ChildrenManageHandler.ashx", 16),
    /**
     * 获取宝宝详细信息
     */
    GET_CHILDREN_DETAIL_INFO("getchildreninfo", "education/ChildrenManageHandler.ashx", 16),
    /**
     * 获取消息汇总列表
     */
    GET_MESSAGE_SUMMARY_LIST("getmessagesummarylist", "education/MessageManageHandler.ashx", 16),
    /**
     * 根据消息类型获取消息列表
     */
    GET_MESSAGE_LIST_BY_TYPE("getmessagelist", "education/MessageManageHandler.ashx", 16),
    /**
     * 删除消息
     */
    DELETE_MESSAGE("deletemessage", "education/MessageManageHandler.ashx", 16),
    /**
     * 更改某条消息的已读状态
     */
    UPDATE_MESSAGE_FLAG("updatemessageflag", "education/MessageManageHandler.ashx", 16),
    /**
     * 获取接送状态列表
     */
    GET_RECEIVE_MESSAGE("getreceivemessagelist", "education/ChildrenDayHandler.ashx", 16),
    /**
     * 获取位置信息列表
     */
    GET_MAP_TRACK("getmaptrack", "education/ChildrenManageHandler.ashx", 16),
    /**
     * 切换孩子
     */
    SWITCH_CHILD("switchchild", "education/AccountHandler.ashx", 16),
    /**
     * 根据日期获取周托管信息
     */
    GET_WEEK_INFO("getchildrenweekrecord", "education/ChildrenDayHandler.ashx", 16),
    /**
     * 获取月周日历
     */
    GET_WEEK_CALENDAR("getweekofmonthlist", "education/BaseDataHandler.ashx", 16),
    /**
     * 家长请假
     */
    ASK_LEAVE("savechildrenleaverecord", "education/ChildrenDayHandler.ashx", 16),
    /**
     * 取消请假
     */
    CANCLE_LEAVE("savecancelleave", "education/ChildrenDayHandler.ashx", 16),
    /**
     * 获取请假记录列表
     */
    GET_LEAVE_LIST("getchildrenleaverecordlist", "education/ChildrenDayHandler.ashx", 16),
    /**
     * 获取班级课程列表
     */
    GET_CHILDREN_COURSE_LIST("getchildrencourselist", "education/ChildrenCourseHandler.ashx", 16),
    /**
     * 获取课程已使用课时
     */
    GET_USED_COURSE("getusedcourse", "education/ChildrenDayHandler.ashx", 16),
    /**
     * 用户登录接口
     */
    LOGIN("memberlogin", "education/AccountHandler.ashx", 16),
    /**
     * 获取验证码
     */
    GET_VALIDATE_CODE("getvalidatecode", "education/AccountHandler.ashx", 16),
    /**
     * 重置密码
     */
    RESET_PASSWORD("resetpassword", "education/AccountHandler.ashx", 16),
    /**
     * 修改密码
     */
    CHANGE_PASSWORD("changepassword", "education/AccountHandler.ashx", 16),
    /**
     * 获取小孩信息
     */
    GET_CHILDREN_INFO("getchildreninfo","education/ChildrenManageHandler.ashx",16),
    /**
     * 更新用户信息
     */
    UPDATE_CHILDREN_INFO("updatechildreninfo","education/ChildrenManageHandler.ashx",16),
    /**
     * 获取学校列表
     */
    GET_SCHOOL_LIST("getschoollist","education/BaseDataHandler.ashx",32),
    /**
     * 获取年级列表
     */
    GET_GRADE_LIST("getgradelist","education/BaseDataHandler.ashx",32),
    /**
     * 获取角色列表
     */
    GET_RELATION_NAME_LIST("getrelationnamelist","education/BaseDataHandler.ashx",32),
    /**
     * 获取接送小孩列表
     */
    GET_RECEIVE_CHILDREN_LIST("getreceivechildrenlist","education/ChildrenManageHandler.ashx",16),
    /**
     * 更新接送小孩的标志位
     */
    UPDATE_CHILDREN_FLAG("updatechildrenflag","education/ChildrenDayHandler.ashx",16),
    /**
     * 获取月日历
     */
    GET_CALENDAR_HOLIDAY_LIST("getcalendarholidaylist","education/AccountHandler.ashx",32),
    /**
     * 获取首页模版列表
     */
    GET_HOME_LIST("gethometemplatecodelist","education/AccountHandler.ashx",16),
    /**
     * 获取孩子学习/习惯记录
     */
    GET_CHILDREN_DAY_RECORD("getchildrendayrecord","education/ChildrenDayHandler.ashx",16),
    /**
     * 获取宝宝活动相片
     */
    GET_CHILDREN_PHOTO_LIST("getchilerenphotolist","education/ChildrenDayHandler.ashx",16),
    /**
     * 点赞  相片说说通用
     */
    FAVOURITE_CHILDREN_PHOTO("childrenphotofavorite","education/ChildrenDayHandler.ashx",16),
    /**
     * 提交意见反馈
     */
    SAVE_FEEDBACK("saveparentsfeedback","education/MessageManageHandler.ashx",16),
    /**
     * 获取版本信息
     */
    GET_VERSION_INFO("getversioninfo","education/AccountHandler.ashx",16),
    /**
     * 教师保存周评价
     */
    SAVE_CHILDREN_WEEK_RECORD("savechildrenweekrecord","education/ChildrenDayHandler.ashx",16),
    /**
     * 保存宝宝个人正面标签
     */
    SAVE_PERSONALITY_LABEL("savepersonalitylabel","education/ChildrenManageHandler.ashx",16),
    /**
     * 上传图片
     */
    UPLOAD_IMAGE("uploadimage","education/ChildrenDayHandler.ashx",16),
    /**
     * 登录页面清理token
     */
    CLEAR_TOKEN("cleanuserdevicerelation","education/AccountHandler.ashx",16),
    /**
     * 获取视频列表
     */
    GET_ONLINE_VIDEO("getonlinevideo","education/AccountHandler.ashx",16),
    /**
     * 老师端艺术报名记录列表
     */
    GET_ART_CHILDREN_LIST("getartrecordchildrenlist","education/ChildrenDayHandler.ashx",16),
    /**
     * 获取课次信息
     */
    GET_COURSE_DAY("getcourseday","education/ChildrenDayHandler.ashx",16),
    /**
     * 老师端填写艺术学习情况
     */
    SAVE_ART_CHILDREN_RECORD("savechildrenartrecord","education/ChildrenDayHandler.ashx",16),
    /**
     * 获取宝宝艺术学习记录
     */
    GET_ART_CHILDREN_RECORD("getartchildrenrecord","education/ChildrenDayHandler.ashx",16),
    /**
     * 获取习惯评价列表
     */
    GET_CHILDREN_HABIT_LIST("getchlidrenhabitlist","education/ChildrenDayHandler.ashx",16),
    /**
     * 删除微信浏览记录
     */
    DELETE_MOMENT_MESSAGE("deletemomentmessage","education/ChildrenDayHandler.ashx",16),
    /**
     * 保存微信内容
     */
    SAVE_MOMENT_MESSAGE("savemomentmessage","education/ChildrenDayHandler.ashx",16),
    /**
     * 获取微信浏览记录
     */
    GET_MOMENT_MESSAGE_LIST("getmomentmessagelist","education/ChildrenDayHandler.ashx",16),
    /**
     * 获取教师托管宝宝日历
     */
    GET_CHILDREN_DAY_CALENDAR("getchildrendaycalender","education/ChildrenDayHandler.ashx",16),
    /**
     * 获取宝宝周记录
     */
    GET_CHILDREN_DAY_COURSE("getchildrendaycourse","education/ChildrenDayHandler.ashx",16),
    /**
     * 保存宝宝周记录
     */
    SAVE_CHILDREN_DAY_COURSE("savechildrendaycourse","education/ChildrenDayHandler.ashx",16),
    /**
     * 获取教师端 - 课程记录列表
     */
    GET_COURSE_RECORD_LIST("getcourserecordchildrenlist","education/ChildrenDayHandler.ashx",16),
    /**
     * 获取教师信息
     */
    GET_TEACHER_INFO("getteacherinfo","education/ChildrenManageHandler.ashx",16),
    /**
     * 更新教师信息
     */
    UPDATE_TEACHER_INFO("updateteacherinfo","education/ChildrenManageHandler.ashx",16),
    /**
     * 获取当前城市可用学部列表
     */
    GET_EDUCATION_LIST("geteducationlist","education/BaseDataHandler.ashx",32),
    /**
     * 获取当前学校可用班级列表
     */
    GET_STORE_CLASS_LIST("getstoreclasslist","education/BaseDataHandler.ashx",32),
    /**
     * 获取当前城市可用校区列表
     */
    GET_STORE_LIST("getstorelist","education/BaseDataHandler.ashx",16),
    /**
     * 注册接口
     */
    REGISTER_ACCOUNT("registeraccount","education/AccountHandler.ashx",16),
    /**
     * 注册获取验证码
     */
    GET_REGISTER_VALIDATE_CODE("getregistervalidatecode","education/AccountHandler.ashx",16),
    /**
     * 根据courseid获取课程详情
     */
    GET_COURSE_DETAIL("getcoursedetail","education/ChildrenCourseHandler.ashx",16),
    /**
     * 根据GPS获取附近校区
     */
    GET_NEARBY_STORE_LIST("getnearbystorelist","education/ChildrenCourseHandler.ashx",16),
    /**
     * 验证注册验证码
     */
    CHECK_REGISTER_VALIDATE_CODE("checkregistervalidatecode","education/AccountHandler.ashx",16),
    /**
     * 获取门店信息
     */
    GET_HOME_STORE("gethomestore","education/ChildrenCourseHandler.ashx",16),
    /**
     * 添加预约课程
     */
    SAVE_RESERVATION_COURSE("savereservationcourse","education/ChildrenCourseHandler.ashx",16),
    /**
     * 预约课程列表
     */
    GET_RESERVATION_COURSE_LIST("getreservationcourselist","education/ChildrenCourseHandler.ashx",16),
    /**
     * 更新预约信息
     */
    UPDATE_RESERVATION_COURSE("updatereservationcourse","education/ChildrenCourseHandler.ashx",16),
    /**
     * 删除预约信息
     */
    DELETE_RESERVATION_COURSE("deletereservationcourse","education/ChildrenCourseHandler.ashx",16),
    /**
     * 添加老师评论
     */
    ADD_TEACHER_COMMENT("addclassteachercomment","education/ClassTeacherCommentHandler.ashx",16),
    /**
     * 查询老师评论
     */
    QUERY_TEACHER_COMMENT("queryclassteachercomments","education/ClassTeacherCommentHandler.ashx",16),

    /**
     * 获取课程所属老师列表
     */
    GET_TEACHER_LIST_BY_COURSE("getteacherlistbycourse","education/ChildrenCourseHandler.ashx",16),

    /**
     * 升学顾问业务统计接口
     */
    SAVECOUNTEVENT("savecountevent","education/MessageManageHandler.ashx",16)
    ;


    /**
     * Runs once per constant during class initialisation, in declaration order. Enum constructors
     * are implicitly private, so no instances exist beyond the listed constants. The argument
     * order is service name, then handler path, then cache option, e.g. SAVE_CHILDREN_DAY_RECORD
     * passes "savechildrendayrecord", "education/ChildrenDayHandler.ashx" and 32.
     */
    EduParamter(String serviceName, String action, int cache) {
        // All three assignments finish before any getter can be reached, because a constant only
        // becomes visible once the enum class has fully initialised.
        this.mServiceName = serviceName;
        this.mAction = action;
        this.mCache = cache;
    }

    /**
     * Package-private and final: classes in this package may read the field directly instead of
     * calling serviceName(), but nothing can reassign it after construction.
     */
    final String mServiceName;
    /**
     * Holds the handler path, not a verb, even though both the constructor parameter and the
     * getter are named action. The stored value is relative, with no leading slash.
     */
    final String mAction;
    /**
     * Kept as a raw int rather than a named type. Only 16 and 32 appear among the constants, with
     * 32 on SAVE_CHILDREN_DAY_RECORD, GET_SCHOOL_LIST, GET_GRADE_LIST, GET_RELATION_NAME_LIST,
     * GET_CALENDAR_HOLIDAY_LIST, GET_EDUCATION_LIST and GET_STORE_CLASS_LIST.
     */
    final int mCache;

    @Override
    public String serviceName() {
        // Returns the first constructor argument, e.g. LOGIN yields "memberlogin" and
        // SAVECOUNTEVENT yields "savecountevent".
        return mServiceName;
    }

    @Override
    public int cacheOptions() {
        // Returns the stored number as is, with no masking or mapping, so GET_GRADE_LIST yields 32
        // and LOGIN yields 16.
        return mCache;
    }

    @Override
    public String action() {
        // Returns the relative handler path, e.g. ADD_TEACHER_COMMENT yields
        // "education/ClassTeacherCommentHandler.ashx". Every constant sharing a handler returns an
        // equal string.
        return mAction;
    }
}
