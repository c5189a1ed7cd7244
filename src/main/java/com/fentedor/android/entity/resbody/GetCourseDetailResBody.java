/*
 * Course detail response made of many nested section objects: course info with price, photos,
 * descriptions, schedules, discount, prices, stores, contacts, teacher introduction, teacher list,
 * comments, cost and share info. CostDescObj is reused for several title-and-content sections, and
 * PriceInfo appears both in priceList and inside CourseInfoObj. There is no constructor, so every
 * list and section field stays null until assigned. All nested types implement Serializable; the
 * outer class does not.
 */
package com.fentedor.android.entity.resbody;

import com.fentedor.android.entity.object.ShareInfoObj;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 获取课程详情响应体
 *
 */
public class GetCourseDetailResBody {
	public String isSignUpCourse;
	public CourseInfoObj courseInfo;
	public ArrayList<PhotoObj> photoList;
	public CostDescObj courseIntroduction;
	public CostDescObj recommendation;
	public ArrayList<ScheduleInfoObj> scheduleList;
	public CostDescObj training;
	public DiscountInfoObj discount;
	public ArrayList<PriceInfo> priceList;
	public ArrayList<StoreInfoObj> storeList;
	public ArrayList<String> contactList;
	public TeacherIntroductionObj tearchIntroduction;

	/**
	 * Declared as List, unlike the other collection fields, which are declared as ArrayList.
	 */
	public List<TeacherInfo> courseTeacherList;

	public CommentInfo commentInfo;

	public CostDescObj costDescription;
	
	/**
	 * 分享信息
	 */
	public ShareInfoObj shareInfo;

	public static class CourseInfoObj implements Serializable {
		public String title;
		public PriceInfo priceInfo;
		public String ageRange;
		public String classSize;
	}

	public static class PriceInfo implements Serializable {
		public String price;
		public String unit;
	}

	public static class CostDescObj implements Serializable {
		public String title;
		public String content;
	}

	public static class PhotoObj implements Serializable {
		public String thumbnailPic;
		public String middlePic;
		public String largePic;
	}

	/**
	 * A titled schedule whose classList holds time and content rows.
	 */
	public static class ScheduleInfoObj implements Serializable {
		public String title;
		public ArrayList<ClassObj> classList;
	}

	public static class ClassObj implements Serializable {
		public String time;
		public String content;
	}

	/**
	 * Discount text plus notes that reuse the CostDescObj title-and-content shape.
	 */
	public static class DiscountInfoObj implements Serializable {
		public String content;
		public ArrayList<CostDescObj> noteList;
	}

	/**
	 * Store location; latitude, longitude and distance are strings, so a caller must parse them
	 * before any numeric use.
	 */
	public static class StoreInfoObj implements Serializable {
		public String imageUrl;
		public String title;
		public String address;
		public String storeId;
		public String storeName;
		public String latitude;
		public String longitude;
		public String storeDistance;
	}

	public static class TeacherIntroductionObj implements Serializable {
		public String title;
		public String teacherName;
		public String star;
		public String imgUrl;
		public ArrayList<LabelObj> labelList;
		public String introduction;
	}

	public static class LabelObj implements Serializable {
		public String labelId;
		public String count;
		public String name;
	}

	/**
	 * Reuses CommentObj from QueryClassTeacherCommentsResBody for its comment entries; totalCount
	 * and satisfactoryRate are strings.
	 */
	public static class CommentInfo implements Serializable {
		public String totalCount;
		public String satisfactoryRate;
		public ArrayList<QueryClassTeacherCommentsResBody.CommentObj> queryClassTeacherCommentList;
	}
	
	public static class TeacherInfo implements Serializable {

		/** 老师 id */
		public String teacherId;

		/** 老师 手机号码 */
		public String teacherMobile;

		/** 老师头像路径 */
		public String imgUrl;

		/** 老师姓名 */
		public String teacherName;
	}


}
