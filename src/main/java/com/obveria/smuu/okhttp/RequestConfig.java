/*
 * Holds the constants for the app's HTTP API: endpoint URLs built from one base address, and
 * message-type strings that name each request and the response expected back. Every _POST constant
 * ends in _REQ and every _RETURN constant ends in _RSP with the same stem, so each operation is a
 * matched pair. The URL constants pick the server script, while the message types label what is
 * being asked of it.
 */
package com.obveria.smuu.okhttp;

/**
 * 网络请求参数配置文件
 */
public class RequestConfig {

    /**
     * Every endpoint URL below except UPDATE_VERSION is formed by appending a script name to this
     * base, so changing it moves all of them at once; the version file sits one level up and is
     * written out in full.
     */
    public static final String URL_Request = "http://203.0.113.1/app/";

    //登录地址
    public static final String LOGIN_URL =URL_Request+"userLogin.php";
    //注册
    public static final String REGISTER_URL =URL_Request+"userReg.php";
    //重置密码
    public static final String RESET_PWD_URL=URL_Request+"userResetPwd.php";
    //获取验证码
    public static final String GET_REGISTER_URL=URL_Request+"getRegcode.php";
    /**
     * Reset-password codes come from a different script than registration codes, so the two kinds
     * of verification code are requested at separate addresses.
     */
    public static final String GET_RESET_PWD_URL=URL_Request+"getResetPwdCode.php";
    //注销
    public static final String LOGOUT_URL=URL_Request+"userLogout.php";
    //用户信息
    public static final String GET_INFO_URL=URL_Request+"getInfo.php";
    //修改用户信息
    public static final String CHANGER_INFO_URL=URL_Request+"userUpdateInfo.php";
    //修改用户头像或信息背景
    public static final String CHANGER_INFOPIC_URL=URL_Request+"userUpdateUserPic.php";
    //修改密码
    public static final String CHANGER_PWD_URL=URL_Request+"userUpdatePwd.php";
    //经期
    public static final String GET_GIRL_URL=URL_Request+"periodset.php";
    /**
     * This is the same script as GET_GIRL_URL; reading and updating period data share one address,
     * and the GET_GIRL and CHANGER_GIRL message types are the values that differ between the two.
     */
    public static final String CHANGER_GIRL_URL=URL_Request+"periodset.php";
    //下载OTA
    public static final String UPDATE_OTA=URL_Request+"ota.php";
    //软件升级
    public static final String UPDATE_VERSION="http://203.0.113.1/version.json";
    //获取所有运动
    public static final String ALL_RUN_URL=URL_Request+"deviceSport.php";
    //获取所有睡眠
    public static final String ALL_SLEEP_URL=URL_Request+"deviceSleepInfo.php";
    //获取所有心率
    public static final String ALL_HEART_URL=URL_Request+"deviceHeartRate.php";
    //获取所有血压
    public static final String ALL_BLOOD_URL=URL_Request+"deviceBlood.php";
    //获取所有血氧
    public static final String ALL_OXYGEN_URL=URL_Request+"deviceOxygen.php";
    //获取所有设备基本设置
    public static final String ALL_DEVICE_SET_URL=URL_Request+"deviceSet.php";
    //手机信息
    public static final String UPDATE_PHONE_INFO=URL_Request+"phoneInfo.php";
    //下载OTA
    public static final String GET_OTA_SET_POST = "DOWNDLOAD_OTA_REQ";
    /**
     * The OTA request and response types go with the UPDATE_OTA URL declared above.
     */
    public static final String GET_OTA_SET_RETURN = "DOWNDLOAD_OTA_RSP";
    //请求和返回类型============================================
    public static final String LOGIN_POST = "USER_LOGIN_REQ";
    /**
     * From here on each request type is directly followed by its response type, and the two
     * strings differ only in the trailing _REQ or _RSP.
     */
    public static final String LOGIN_RETURN = "USER_LOGIN_RSP";
    public static final String REGISTER_POST = "USER_REG_REQ";
    public static final String REGISTER_RETURN = "USER_REG_RSP";
    public static final String LOGOUT_POST = "USER_LOGOUT_REQ";
    public static final String LOGOUT_RETURN = "USER_LOGOUT_RSP";
    public static final String GET_REGISTER_POST = "USER_REG_GETREGCODE_REQ";
    public static final String GET_REGISTER_RETURN ="USER_REG_GETREGCODE_RSP";
    public static final String GET_RESET_PWD_POST ="USER_REG_GETPWDCODE_REQ";
    public static final String GET_RESET_PWD_RETURN = "USER_REG_GETPWDCODE_RSP";
    public static final String RESET_PWD_POST ="USER_RESETPWD_REQ";
    public static final String RESET_PWD_RETURN = "USER_RESETPWD_RSP";
    public static final String GET_INFO_POST ="USER_GET_INFORMATION_REQ";
    public static final String GET_INFO_RETURN = "USER_GET_INFORMATION_RSP";
    public static final String CHANGER_INFO_POST ="USER_UPDATE_INFORMATION_REQ";
    public static final String CHANGER_INFO_RETURN = "USER_UPDATE_INFORMATION_RSP";
    public static final String CHANGER_INFOPIC_POST ="USER_UPDATE_INFORMATION_USERPIC_REQ";
    public static final String CHANGER_INFOPIC_RETURN = "USER_UPDATE_INFORMATION_USERPIC_RSP";
    public static final String CHANGER_PWD_POST ="USER_UPDATEPWD_REQ";
    public static final String CHANGER_PWD_RETURN = "USER_UPDATEPWD_RSP";
    /**
     * Period-data uploads use UPDATE_ types and downloads use DOWN_ types; sport, heart, blood,
     * oxygen and sleep below follow the same UPDATE_/DOWN_ split.
     */
    public static final String CHANGER_GIRL_POST ="UPDATE_PERIOD_DATA_REQ";
    public static final String CHANGER_GIRL_RETURN = "UPDATE_PERIOD_DATA_RSP";
    public static final String GET_GIRL_POST ="DOWN_PERIOD_DATA_REQ";
    public static final String GET_GIRL_RETURN = "DOWN_PERIOD_DATA_RSP";
    /**
     * The RUN constants carry SPORT message types, matching the deviceSport script named by
     * ALL_RUN_URL.
     */
    public static final String GET_RUN_POST ="DOWN_SPORT_REQ";
    public static final String GET_RUN_RETURN = "DOWN_SPORT_RSP";
    public static final String CHANGER_RUN_POST ="UPDATE_SPORT_REQ";
    public static final String CHANGER_RUN_RETURN = "UPDATE_SPORT_RSP";
    public static final String GET_HEART_POST ="DOWN_HEART_REQ";
    public static final String GET_HEART_RETURN = "DOWN_HEART_RSP";
    public static final String CHANGER_HEART_POST ="UPDATE_HEART_REQ";
    public static final String CHANGER_HEART_RETURN = "UPDATE_HEART_RSP";
    public static final String GET_BLOOD_POST ="DOWN_BLOOD_REQ";
    public static final String GET_BLOOD_RETURN = "DOWN_BLOOD_RSP";
    public static final String CHANGER_BLOOD_POST ="UPDATE_BLOOD_REQ";
    public static final String CHANGER_BLOOD_RETURN = "UPDATE_BLOOD_RSP";
    public static final String GET_OXYGEN_POST ="DOWN_OXYGEN_REQ";
    public static final String GET_OXYGEN_RETURN = "DOWN_OXYGEN_RSP";
    public static final String CHANGER_OXYGEN_POST ="UPDATE_OXYGEN_REQ";
    public static final String CHANGER_OXYGEN_RETURN = "UPDATE_OXYGEN_RSP";
    public static final String GET_SLEEP_POST ="DOWN_SLEEP_REQ";
    public static final String GET_SLEEP_RETURN = "DOWN_SLEEP_RSP";
    public static final String CHANGER_SLEEP_POST ="UPDATE_SLEEP_REQ";
    public static final String CHANGER_SLEEP_RETURN = "UPDATE_SLEEP_RSP";
    public static final String GET_PHONE_SET_POST = "UPDATE_PHONE_REQ";
    public static final String GET_PHONE_SET_RETURN = "UPDATE_PHONE_RSP";

    //获取设备基本设置和升级
    public static final String GET_DEVICE_SET_POST = "USER_GET_INFODEVICE_REQ";
    /**
     * Device-setting reads and updates use INFODEVICE types with the USER_ prefix, like the
     * account operations, rather than the DOWN_/UPDATE_ style of the health data.
     */
    public static final String GET_DEVICE_SET_RETURN = "USER_GET_INFODEVICE_RSP";
    //修改设备基本设置和升级
    public static final String CHANGER_DEVICE_SET_POST = "USER_UPDATE_INFODEVICE_REQ";
    public static final String CHANGER_DEVICE_SET_RETURN = "USER_UPDATE_INFODEVICE_RSP";
}
