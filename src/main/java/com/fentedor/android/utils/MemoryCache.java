/*
 * Process-wide session state is held in one mutable singleton, Instance, created when the class
 * loads. It covers host, device and tracking IDs, location, login and badge flags, and the
 * signed-in Account with its children. setBundle writes Instance into a Bundle, and get reads it
 * back and replaces Instance, so the two are used as a pair. The account getters turn an unset
 * field into "" so callers need no null check.
 */
package com.fentedor.android.utils;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.qualerel.lib.location.LocationInfo;
import com.fentedor.android.entity.object.Account;
import com.fentedor.android.entity.object.ProcessSubject;
import com.fentedor.android.entity.resbody.GetVersionInfoResBody;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 记录运行的重要信息
 */
public class MemoryCache implements Serializable{
    /**
     * setBundle and get must both use this same key.
     */
    private static final String KEY_SERIALIZABLE = "memory_cache";

    /**
     * The field is not final: get() swaps in the restored object, so any earlier stored reference
     * keeps reading the old state; read through Instance each time.
     */
    public static MemoryCache Instance;

    //最大接收半径 米
    public String radiusThreshold = "0";

    //主机地址
    public String host = "";

    //推送种子
    public String pushInfo = "";

    public String clientId;

    //门店ID
    public String storeId;

    //是否已开通
    public String isSignedUp;

    //年级
    public String gradeRegular;

    //多个孩子
    public ArrayList<Account.ChildInfo> childrenList = new ArrayList<>();

    //跟踪码
    private String refId;

    //设备号
    public String mDeviceId;

    public boolean needExit;

    //消息红点
    public int myMessageCount;

    //是否登录
    public boolean isLogin;

    private String childId;

    /**
     * Being transient, this is left out of serialization and comes back null after get() restores
     * an instance, so it must be set again.
     */
    public transient DisplayMetrics dm;

    //首页是否有数据
    public boolean isHomeHasData = false;

    //获取引导页地址
    public String mIntroduceUrl;

    /**
     * 标记是否需要管理小红点写在此处
     */
    public boolean isNeedShowRetPoint=false;

    /**
     * 插码策略
     */
    public boolean isTrackable;

    /**
     * 记录升级信息
     */
    public GetVersionInfoResBody mUpdateResBody;

    public String getHost()
    {
        return host;
    }

    public String getRadiusThreshold()
    {
        return radiusThreshold;
    }

    public void setRadiusThreshold(String radiusThreshold)
    {
        this.radiusThreshold = radiusThreshold;
    }

    public void setHost(String host)
    {
        this.host = host;
    }

    public String getChildId() {
        return childId;
    }

    public void setChildId(String childId) {
        this.childId = childId;
    }

    static {
        // Runs once at class load, so Instance is non-null even when get() finds no saved copy.
        Instance = new MemoryCache();
    }

    public String getDeviceId(){
        return  mDeviceId;
    }

    public void setDeviceId(String deviceId){
        mDeviceId = deviceId;
    }

    public String getRefId(){
        // An unset or empty refId falls back to a fixed code, so this never returns null or "".
        return TextUtils.isEmpty(refId) ?"217858956" :refId;
    }

    public void setRefId(String refId){
        this.refId =  refId;
    }
    /**
     * 保存到Bundle，防止被系统回收后丢失
     */
    public static void setBundle(Bundle outState){
        // Serializing Instance requires every non-transient field type, such as Account and
        // LocationInfo, to be Serializable itself.
        outState.putSerializable(KEY_SERIALIZABLE,Instance);
    }

    public void setUpdateResBody(GetVersionInfoResBody body) {
        mUpdateResBody = body;
    }

    @Nullable
    public GetVersionInfoResBody getUpdateResBody() {
        return mUpdateResBody;
    }

    /**
     * 从Bundle恢复被系统回收前保存的实例
     */
    public static void get(Bundle savedInstanceState){
        if(savedInstanceState != null){
            MemoryCache serializable = (MemoryCache)savedInstanceState.getSerializable(MemoryCache.KEY_SERIALIZABLE);
            // A missing entry leaves the current Instance in place.
            if(serializable != null)
                Instance = serializable;
        }
    }

    /**********************************************************************************************/
    // 用户信息

    private Account account = new Account();

    // 设置帐号信息
    public void setAccount(Account info) {
        // Null (log out) leaves an empty account, as at start: the getters below then return empty
        // strings and getAccount() is never null.
        account = info == null ? new Account() : info;
    }

    public String getMobile()
    {
        if (account != null && !TextUtils.isEmpty(account.mobile))
            return account.mobile;
        else
            return "";
    }

    public String getSignedUp()
    {
        // This returns the account's isSignedUp as stored, so it can be null, and it does not read
        // this class's own isSignedUp field.
        if (account == null)
            return "";
        return account.isSignedUp;
    }
    

    public LocationInfo getLocationInfo(){
        // The location is created lazily on first read, so this never returns null.
        if(mLocationInfo == null){
            mLocationInfo = new LocationInfo();
        }
        return mLocationInfo;
    }
    public void setLocationInfo(LocationInfo locationInfo){
        // Null is ignored, so a location can be replaced but never cleared.
        if(locationInfo != null)
            mLocationInfo = locationInfo;
    }

    private LocationInfo mLocationInfo;

    public Account getAccount() {
        return account;
    }

    public String getTeacherSchoolName(){
        // Only the first store's name is used; a null teacherInfo or an empty store list gives "".
        if (account != null && account.teacherInfo!=null && !EduUtils.isListEmpty(account.teacherInfo.storeList))
            return account.teacherInfo.storeList.get(0).storeName;
        else
            return "";
    }

    public String getName()
    {
        if (account != null && !TextUtils.isEmpty(account.userRealName))
            return account.userRealName;
        else
            return "";
    }

    public String getIMTeacherName()
    {
        if (account != null && !TextUtils.isEmpty(account.imDisplayName))
            return account.imDisplayName;
        else
            return "";
    }

    public String getMemberId()
    {
        if (account != null && !TextUtils.isEmpty(account.userId))
            return account.userId;
        else
            return "";
    }

    public String getHomeAddress()
    {
        if (account != null && !TextUtils.isEmpty(account.address))
            return account.address;
        else
            return "";
    }

    /**
     * 获取来源ID,用于不同账号的标识
     */
    public String getExternalMemberId(){
        // Logs the resolved ID under the "Track" tag, with the same fallback, before returning it.
        LogCat.i("Track","memberId==>"+(account != null && !TextUtils.isEmpty(account.externalMemberId) ? account.externalMemberId : ""));
        if (account != null && !TextUtils.isEmpty(account.externalMemberId)) {
            return account.externalMemberId;
        } else {
            return "";
        }
    }

    public String getUserType()
    {
        if (account != null && !TextUtils.isEmpty(account.userType))
            return account.userType;
        else
            return "";
    }

    public String getTeacherType()
    {
        if (account != null && !TextUtils.isEmpty(account.teacherType))
            return account.teacherType;
        else
            return "";
    }


    public String getParentType()
    {
        if (account != null && !TextUtils.isEmpty(account.parentType))
            return account.parentType;
        else
            return "";
    }

    public String getIconUrl()
    {
        if (account != null && !TextUtils.isEmpty(account.userPhotoUrl))
            return account.userPhotoUrl;
        else
            return "";
    }

    /**
     * Walks account.childrenList, not this class's childrenList, and returns the first child whose
     * activity equals "1". TextUtils.equals tolerates a null activity. The result is null when no
     * child matches.
     */
    public Account.ChildInfo getActiveChild(){
        if (account != null && account.childrenList != null) {
            final int size = account.childrenList.size();
            for (int i = 0; i < size; i++) {
                Account.ChildInfo child = account.childrenList.get(i);
                if (TextUtils.equals(child.activity,"1")) {
                    return child;
                }
            }
        }
        return null;
    }

    public void setIconUrl(String url)
    {
        // Writes into the current Account object, so the change is lost when setAccount replaces
        // that object.
        if (account != null)
            account.userPhotoUrl = url;
    }

    public void setTeacherInfo(Account.TeacherInfo info){
        if(account != null){
            account.teacherInfo = info;
        }
    }

    //学习过程科目
    public ArrayList<ProcessSubject> processSubjects;

    //折线图用这个科目排列方式，饼图用另一种
    public ArrayList<ProcessSubject> processChartSubjects;

}
