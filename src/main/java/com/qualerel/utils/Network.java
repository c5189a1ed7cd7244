/*
 * Reports the device's network state from the active NetworkInfo of ConnectivityManager, and the
 * SIM operator from TelephonyManager. getNetworkInfo is the shared entry point: it returns null
 * when there is no context or no ACCESS_NETWORK_STATE permission, and every classifier treats that
 * null as no network. The classifiers map connection type and mobile subtype either to the
 * TYPE_NET_* int codes or to string labels. getNetworkType reuses the string form, while
 * getTypeName and getSimOperatorString turn int codes back into display text. getPsdnIp works
 * separately, by scanning local network interfaces.
 */
package com.qualerel.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * 网络工具类
 *
 */
public class Network {

    /**
     * Int codes returned by getType and getNetworkType; getNetWorkEnum uses its own scheme of raw
     * subtypes and -1.
     */
    public static final int TYPE_NET_NONE = 0;
    public static final int TYPE_NET_2G = 1;
    public static final int TYPE_NET_3G = 2;
    public static final int TYPE_NET_4G = 3;
    public static final int TYPE_NET_WIFI = 4;
    /**
     * Only getType returns this code, for connection types or mobile subtypes it does not list.
     */
    public static final int TYPE_NET_UNKNOWN = 5;


    /**
     * 获取网络连接信息
     *
     * @param context 上下文
     * @return 网络连接信息
     */
    public static NetworkInfo getNetworkInfo(Context context) {
        NetworkInfo networkinfo = null;
        // A non-null context and the ACCESS_NETWORK_STATE permission are both required; otherwise
        // null is returned without touching ConnectivityManager.
        if (context != null && AppUtils.checkPermissions(context, "android.permission.ACCESS_NETWORK_STATE")) {
            ConnectivityManager localConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (localConnectivityManager != null) {
                // getActiveNetworkInfo is null when no network is active, so every caller
                // null-checks the result.
                networkinfo = localConnectivityManager.getActiveNetworkInfo();
            }
        }
        return networkinfo;
    }

    public static boolean isConnected(Context context) {
        if (context != null) {
            NetworkInfo networkInfo = getNetworkInfo(context);
            // A missing context, a missing permission and no active network all count as not
            // connected.
            if (networkInfo != null)
                return networkInfo.isConnected();
        }

        return false;
    }

    public static String getTypeName(Context context) {
        // The INTERNET permission and availability check runs first, so without that permission
        // the no-network label is returned even on a live link.
        if (!isNetworkAvailable(context))
            return "无网络";

        // The fallback label covers TYPE_NET_UNKNOWN, which has no case below; for example, a
        // connected mobile link with an unlisted subtype gets this label.
        String name = "其他网络";
        int netType = getType(context);
        switch (netType) {
            case TYPE_NET_NONE:
                name = "无网络";
                break;
            case TYPE_NET_2G:
                name = "2G";
                break;
            case TYPE_NET_3G:
                name = "3G";
                break;
            case TYPE_NET_4G:
                name = "4G";
                break;
            case TYPE_NET_WIFI:
                name = "wifi";
                break;
        }

        return name;
    }

    public static int getType(Context context) {
        int type = TYPE_NET_UNKNOWN;
        NetworkInfo localNetworkInfo = getNetworkInfo(context);
        // A connecting link counts as up here, so it is classified by its type rather than as
        // none.
        if ((localNetworkInfo == null) || (!localNetworkInfo.isConnectedOrConnecting())) {
            return TYPE_NET_NONE;
        }
        switch (localNetworkInfo.getType()) {
            case ConnectivityManager.TYPE_WIFI:
            // WiMAX and Ethernet are grouped with Wi-Fi, so all three report TYPE_NET_WIFI.
            case ConnectivityManager.TYPE_WIMAX:
            case ConnectivityManager.TYPE_ETHERNET:
                type = TYPE_NET_WIFI;
                break;
            case ConnectivityManager.TYPE_MOBILE:
                // Mobile subtypes are bucketed by generation; any unlisted subtype, and any
                // connection type not matched above, leaves type at TYPE_NET_UNKNOWN.
                switch (localNetworkInfo.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        type = TYPE_NET_2G;
                        break;
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                        type = TYPE_NET_3G;
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        type = TYPE_NET_4G;
                        break;
                }
                break;
        }
        return type;
    }

    /**
     * 获取当前所处的网络（"unreachable"：无网络连接，"wifi":WIFI网络，"2G","3G","4G",其它移动网络"wwan"）
     *
     * @param context 上下文
     * @return 当前所处的网络
     */
    public static String getNetWorkType(Context context) {
        // Uses the same classification as getType but returns strings; unlike getType, an unlisted
        // mobile subtype becomes wwan and any other connection type becomes unknown.
        String netType = "unreachable";
        NetworkInfo localNetworkInfo = getNetworkInfo(context);
        if ((localNetworkInfo == null) || (!localNetworkInfo.isConnectedOrConnecting())) {
            return netType;
        }
        switch (localNetworkInfo.getType()) {
            case ConnectivityManager.TYPE_WIFI:
            case ConnectivityManager.TYPE_WIMAX:
            case ConnectivityManager.TYPE_ETHERNET:
                netType = "wifi";
                break;
            case ConnectivityManager.TYPE_MOBILE:
                switch (localNetworkInfo.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        netType = "2G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                        netType = "3G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        netType = "4G";
                        break;
                    default:
                        netType = "wwan";
                        break;
                }
                break;
            default:
                netType = "unknown";
                break;
        }
        return netType;
    }

    /**
     * Maps the label from getNetWorkType back to an int code; unreachable, wwan and unknown all
     * map to 0, which equals TYPE_NET_NONE, so this never returns TYPE_NET_UNKNOWN.
     */
    public static int getNetworkType(Context context) {
        int type = 0;
        String netType = getNetWorkType(context);
        if (!TextUtils.isEmpty(netType)) {
            if(TextUtils.equals(netType, "2G")) {
                type = TYPE_NET_2G;
            } else if(TextUtils.equals(netType, "3G")){
                type = TYPE_NET_3G;
            } else if(TextUtils.equals(netType, "4G")) {
                type = TYPE_NET_4G;
            } else if(TextUtils.equals(netType, "wifi")){
                type = TYPE_NET_WIFI;
            }
        }
        return type;
    }

    /**
     * 获取当前所处的网络
     *
     * @param context 上下文
     * @return 当前所处的网络
     */
    public static int getNetWorkEnum(Context context) {
        // Returns 0 when offline, the raw TelephonyManager subtype for mobile links, -1 for Wi-Fi,
        // Ethernet or WiMAX, and 0 for any other connection type.
        int type = 0;
        NetworkInfo localNetworkInfo = getNetworkInfo(context);
        if ((localNetworkInfo == null) || (!localNetworkInfo.isConnectedOrConnecting())) {
            return type;
        }
        switch (localNetworkInfo.getType()) {
            case ConnectivityManager.TYPE_MOBILE:
                type = localNetworkInfo.getSubtype();
                break;
            case ConnectivityManager.TYPE_WIFI:
            case ConnectivityManager.TYPE_ETHERNET:
            case ConnectivityManager.TYPE_WIMAX:
                type = -1;
                break;
        }
        return type;
    }

    /**
     * 获取PSDN IP
     *
     * @return psdn ip
     */
    public static String getPsdnIp() {
        // The loopback address is the fallback when no interface has a non-loopback IPv4 address,
        // or when enumeration throws.
        String address = "127.0.0.1";
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                        // The first non-loopback IPv4 address in enumeration order is returned, so
                        // with several active interfaces the choice depends on that order.
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return address;
    }

    public static boolean isNetworkAvailable(Context context) {
        boolean flag = false;
        // Without the INTERNET permission, false is returned before any network state is read.
        if (!AppUtils.checkPermissions(context, "android.permission.INTERNET"))
            return flag;

        NetworkInfo localNetworkInfo = getNetworkInfo(context);
        // isAvailable is looser than isConnected: it can be true while no connection has been made
        // yet.
        if ((localNetworkInfo != null) && (localNetworkInfo.isAvailable())) {
            flag = true;
        }
        return flag;
    }

    /**
     * Codes returned by getSimOperatorType; it also returns 0 when no operator string could be
     * read.
     */
    public static final int TYPE_SIM_UNKNOW = 4;
    public static final int TYPE_SIM_MOBILE = 1;
    public static final int TYPE_SIM_UNI_COM = 2;
    public static final int TYPE_SIM_TELE_COM = 3;

    public static int getSimOperatorType(Context context) {
        TelephonyManager mTelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operatorString = mTelephonyMgr.getSimOperator();
        String operator;
        // A null operator string returns 0 at once; any other code outside the listed ones maps to
        // the unknown label and so to TYPE_SIM_UNKNOW.
        if (operatorString == null) {
            return 0;
        } else {
            // mobile sim: 46000 46002
            // unicom sim: 46001
            // telecom sim: 46003
            if (operatorString.equals("46000") || operatorString.equals("46002"))
                operator = "中国移动";
            else if (operatorString.equals("46001"))
                operator = "中国联通";
            else if (operatorString.equals("46003"))
                operator = "中国电信";
            else
                operator = "未知";
        }

        int type;
        // The label from the first step is mapped to an int here; for example, 46001 gives the
        // second label and then TYPE_SIM_UNI_COM, which is 2.
        switch (operator) {
            case "中国移动":
                type = TYPE_SIM_MOBILE;
                break;
            case "中国联通":
                type = TYPE_SIM_UNI_COM;
                break;
            case "中国电信":
                type = TYPE_SIM_TELE_COM;
                break;
            case "未知":
                type = TYPE_SIM_UNKNOW;
                break;
            default:
                type = 0;

        }
        return type;
    }

    public static String getSimOperatorString(Context context) {
        String simOperator;
        // Turns the type code back into a display label; 0, which comes from a null operator
        // string, gets the not-obtained label.
        switch (getSimOperatorType(context)) {
            case TYPE_SIM_MOBILE:
                simOperator = "中国移动";
                break;
            case TYPE_SIM_UNI_COM:
                simOperator = "中国联通";
                break;
            case TYPE_SIM_TELE_COM:
                simOperator = "中国电信";
                break;
            case TYPE_SIM_UNKNOW:
                simOperator = "未知";
                break;
            default:
                simOperator = "未获取";
        }
        return simOperator;
    }

}
