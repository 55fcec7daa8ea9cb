/*
 * Pairs an integer error code with a message for one video service failure, and also publishes
 * static code and tag values for each known failure kind. The codes fall in two bands: 5000 to
 * 5002 for the sign, call and file-upload interfaces, and 6000 to 6300 for connection, login and
 * lookup errors. Each ERROR_API_CODE_ field has a matching ERROR_API_TAG_ text.
 */
package com.valtetix.remotebank.sdk.model;

/**
 * <p>视频服务错误码相关</p>
 */
public class VideoSdkErrorStatus {
    /**
     * The instance fields are independent of the static tables; setErrorCode does not update
     * mErrorMessage, so changing only one of the two leaves the other as it was.
     */
    public int mErrorCode;
    public String mErrorMessage;

    /**
     * Stores the arguments as given; the constructor does not look up a tag for the code, so the
     * caller supplies the message.
     */
    public VideoSdkErrorStatus(int errorCode, String errorMessage) {
        this.mErrorMessage = errorMessage;
        this.mErrorCode = errorCode;
    }


    /**
     * OpenFire 连接错误
     */
    public static int ERROR_API_CODE_IM_CONN = 6000;

    /**
     * OpenFire 登录错误
     */
    public static int ERROR_API_CODE_IM = 6001;

    /**
     * OpenFire 账号在另一台设备登录
     */
    public static int ERROR_API_CODE_IM_BY_OTHER_CLIENT = 6002;

    /**
     * 服务连接错误
     */
    public static int ERROR_API_CODE_IM_SERVER = 6200;

    /**
     * 网易查询错误
     */
    public static int ERROR_API_CODE_IM_NET_SERVER = 6300;

    /**
     * 签名接口失败
     */
    public static int ERROR_API_CODE_SIGN = 5000;

    /**
     * 呼叫接口失败
     */
    public static int ERROR_API_CODE_TELLER = 5001;

    /**
     * 文件上传失败
     */
    public static int ERROR_API_CODE_FILE_UP = 5002;

    /**
     * OpenFire 连接错误
     */
    public static String ERROR_API_TAG_IM_CONN = "OpenFire 连接错误 ";

    /**
     * OpenFire 登录错误
     */
    public static String ERROR_API_TAG_IM = "OpenFire 登录错误 ";

    /**
     * OpenFire 账号在另一台设备登录
     */
    public static String ERROR_API_TAG_IM_BY_OTHER_CLIENT = "OpenFire 账号在另一台设备登录 ";

    /**
     * Server 连接错误
     */
    public static String ERROR_API_TAG_IM_SERVER = "Server 连接错误 ";

    /**
     * 网易查询错误
     */
    public static String ERROR_API_TAG_IM_NET_SERVER = "网易查询错误 ";

    /**
     * 签名接口错误
     */
    public static String ERROR_API_TAG_SIGN = "签名接口错误 ";

    /**
     * 呼叫接口错误
     */
    public static String ERROR_API_TAG_TELLER = "呼叫接口错误 ";

    /**
     * 上传文件接口错误
     */
    public static String ERROR_API_TAG_FILE_UP = "上传文件接口错误 ";

    public int getErrorCode() {
        return this.mErrorCode;
    }

    public String getErrorMessage() {
        return this.mErrorMessage;
    }

    public void setErrorCode(int errorCode) {
        this.mErrorCode = errorCode;
    }

    public void setErrorMessage(String errorMessage) {
        this.mErrorMessage = errorMessage;
    }

    /**
     * Prints the message first and then the code quoted like text, so code 6001 appears as
     * mErrorCode='6001'.
     */
    @Override
    public String toString() {
        return "VideoSdkErrorStatus{, mErrorMessage='" + this.mErrorMessage + '\'' + ", mErrorCode='" + this.mErrorCode + '\'' + '}';
    }

}
