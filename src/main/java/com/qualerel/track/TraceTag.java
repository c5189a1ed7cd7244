/*
 * Keeps a global, static tag hierarchy (levels 0–4 and 10) plus a code and a web tag, and joins
 * them into one pipe-separated string. Setting a level first clears it and the levels above it.
 * getTag uses the highest non-empty level.
 */
package com.qualerel.track;

import android.text.TextUtils;

import java.net.URLDecoder;

/**
 * 标签
 */
public class TraceTag {

	public static String code = "";
	private static String TAG0 = "";
	private static String TAG1 = "";
	private static String TAG2 = "";
	private static String TAG3 = "";
	private static String TAG4 = "";
	private static String TAG10 = "";
	
	public static String WEBTAG = "";
	
	/**
	 * Checks level 10 first, then 4 down to 0. Returns null when all are empty.
	 */
	private static String getNewTag() {
		String tag = null;
		if (!TextUtils.isEmpty(TAG10)) {
			tag = TAG10;
		} else if (!TextUtils.isEmpty(TAG4)) {
			tag = TAG4;
		} else if (!TextUtils.isEmpty(TAG3)) {
			tag = TAG3;
		} else if (!TextUtils.isEmpty(TAG2)) {
			tag = TAG2;
		} else if (!TextUtils.isEmpty(TAG1)) {
			tag = TAG1;
		} else if (!TextUtils.isEmpty(TAG0)) {
			tag = TAG0;
		}
		return tag;
	}

	/**
	 * Examples: code "A", tag "t", web "w" gives "A|t|w"; code "A" with no tag or web gives "A||";
	 * only web "w" gives "||w"; all empty gives "". A malformed escape leaves the string
	 * undecoded.
	 */
	public static String getTag() {
		String tag = getNewTag();
		String eleTag="";
		if (TextUtils.isEmpty(tag)) {
			if (!TextUtils.isEmpty(code)) {
				eleTag = code + "|";
			}
		} else {
			eleTag = code + "|" + tag;
		}
		if (!TextUtils.isEmpty(WEBTAG)) {
			if (TextUtils.isEmpty(eleTag)) {
				eleTag = "||" + WEBTAG;
			} else {
				eleTag = eleTag + "|" + WEBTAG;
			}
		}else{
			if(!TextUtils.isEmpty(eleTag))
			eleTag = eleTag + "|" ;
		}
		
		
		if(!TextUtils.isEmpty(eleTag)){
			try {
				eleTag =URLDecoder.decode(eleTag);
			} catch (IllegalArgumentException e) {
				// keep the undecoded tag
			}
		}

		return eleTag;
	}

	/**
	 * WEBTAG is replaced even when an empty tag made setTagWithLevel do nothing.
	 */
	public static void setTagWithLevelAndWebTag(int level,String tag,String web) {
		setTagWithLevel(level, tag);
		WEBTAG =web;
	}
	/**
	 * Empty tags are ignored, so clearing happens only when a new tag is stored. Levels outside
	 * the switch store nothing.
	 */
	public static void setTagWithLevel(int level, String tag) {
		if (!TextUtils.isEmpty(tag)) {
			clearTag(level);
			switch(level){
			case 4:
				TAG4 = tag; break;
			case 3:
				TAG3 = tag; break;
			case 2:
				TAG2 = tag; break;
			case 1:
				TAG1 = tag; break;
			case 0:
				TAG0 = tag; break;
			case 10:
				TAG10 = tag; break;
			}
			
		}

	}

	public enum ETagLevel {
		_level0(0), _level1(1), _level2(2), _level3(3), _level4(4), _level10(10);
		private int level;

		ETagLevel(int level) {
			setLevel(level);
		}

		public int getLevel() {
			return level;
		}

		public void setLevel(int level) {
			this.level = level;
		}
	}

	public static void setTagWithLevel(ETagLevel level, String tag) {
		if (level != null) {
			setTagWithLevel(level.getLevel(), tag);
		}

	}

	public static void clearTag(ETagLevel level) {
		if (level != null) {
			clearTag(level.getLevel());
		}
	}

	/**
	 * Clears the given level and those above it up to 4. TAG10, TAG0 and WEBTAG clear only for
	 * level 0 or below. For example, clearTag(2) empties TAG2–TAG4 but keeps TAG10.
	 */
	public static void clearTag(int level) {
		if(level <= 0)
		TAG10="";
		if (level <= 4)
			TAG4 = "";
		if (level <= 3)
			TAG3 = "";
		if (level <= 2)
			TAG2 = "";
		if (level <= 1)
			TAG1 = "";
		if (level <= 0){
			TAG0 = "";
			WEBTAG = "";
		}

	}
}
