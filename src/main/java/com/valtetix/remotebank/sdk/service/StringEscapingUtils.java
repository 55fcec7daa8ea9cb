/*
 * Holds the string codes and key names for escaped messages, and converts between JSON text and
 * EscapedMessage with fastjson. Incoming text goes through getRaw, and each getter reads one field
 * of the parsed object. The typeId found this way is then compared by the is* checks, each against
 * a single code. getEscapedText goes the other way, wrapping plain text in a typed message;
 * nothing is cached.
 */
package com.valtetix.remotebank.sdk.service;

import com.alibaba.fastjson.JSON;
import com.valtetix.remotebank.sdk.model.EscapedMessage;

public final class StringEscapingUtils {

    public static final String CDMQ = "cdmq";

    public static final String IS_MINIMIZED = "IS_MINIMIZED";

    /**
     * The tj-prefixed constants, including TYPE_AGREEMENT_PICTURE further down, hold text like
     * "tj30011" rather than a bare number. They therefore never equal the numeric codes that the
     * is* checks compare.
     */
    public static final String TJ_TYPE_30011 = "tj30011";//回传征信授权书信息类型

    public static final String TJ_TYPE_30015 = "tj30015";//客户端闪退事件

    public static final String TJ_TYPE_30021 = "tj30021";//视频确认中调用照相机

    public static final String TJ_TYPE_30025 = "tj30025";//回传价值的相册相片

    public static final String TJ_TYPE_40021 = "tj40021";//坐席侧进入电子保险合同进度

    public static final String TJ_TYPE_40025 = "tj40025";//做醒点视频确认中的照相机事件

    public static final String TRANSFER_SIGN = "TRANSFER_SIGN";
    public static final String TRANSFER_WEB = "TRANSFER_WEB";

    public static final String TYPE = "TYPE";

    public static final String TYPE_AGREEMENT_PICTURE = "tj30027";//回传需要协议签署的协议

    public static final String TYPE_SCREEN_CONF = "screenConf";

    public static final String TYPE_NAME = "TYPE_NAME";
    public static final String BUSINESSTYPE = "businessType";
    public static final String TYPEID = "typeId";//用于存储自定义消息的类型
    /**
     * Along with TYPE_CHANGE_RESOLUTION and TYPE_TOGGLE_SCREEN, this shares its value with the
     * matching MESSAGE_ constant in StringCustomEscapingUtils. Changing one without the other
     * makes the two classes classify the same code differently.
     */
    public static final String TYPE_TOGGLE_PPT = "2003";//切换PPT
    public static final String TYPE_AGREEMENT_CONFIRM = "3016";
    public static final String TYPE_ANSWER_REJECT = "1007";
    /**
     * Several business codes pair by name with a CONFIRM code, such as TYPE_AGREEMENT 2016 with
     * 3016, or TYPE_BUSINESS_PASSWORD_RESET 2004 with 3001. Nothing in this class maps one code to
     * the other.
     */
    public static final String TYPE_AGREEMENT = "2016";

    public static final String TYPE_BUSINESS_ASSESSMENT = "2012";

    public static final String TYPE_BUSINESS_CARD_SELECT = "2006";//对公账户选择银行卡
    public static final String TYPE_BUSINESS_CARD_TRANSFER = "2008";
    public static final String TYPE_BUSINESS_CARD_TRANSFER_CONFIRM = "3009";
    /**
     * Five-digit codes like 20081 are separate values: equals never treats 20081 as 2008, so
     * isTransfer and isTransferInfo cannot both be true for one code.
     */
    public static final String TYPE_BUSINESS_CARD_TRANSFER_INFO = "20081";
    public static final String TYPE_BUSINESS_CARD_SIGNING = "2009";
    public static final String TYPE_BUSINESS_CARD_TRANSFER_CONFIRM0 = "3018";

    //传输对公账户信息
    public static final String TYPE_BUSINESS_CORPORATE_ACCOUNT = "2007";
    //对公账户选择银行卡号信息确认
    public static final String TYPE_BUSINESS_CORPORATE_CHOOSE_CARDS = "3004";
    //对公账户传入信息后确认
    public static final String TYPE_BUSINESS_CORPORATE_ACCOUNT_CONFIRM = "3007";
    //信用卡业务
    public static final String TYPE_BUSINESS_CREDITCARD = "2011";
    //信用卡信息确认
    public static final String TYPE_BUSINESS_CONFIRM_CREDITCARD = "3011";
    public static final String TYPE_BUSINESS_CONFIRM_ASSESSMENT = "3012";
    public static final String TYPE_BUSINESS_INFORMATION = "2010";
    //信息确认
    public static final String TYPE_BUSINESS_CONFIRM_INFORMATION = "3010";
    public static final String TYPE_BUSINESS_PASSWORD_RESET = "2004";
    public static final String TYPE_BUSINESS_PASSWORD_RESET_COMFIRM = "3001";
    public static final String TYPE_BUSINESS_REFUND = "2015";
    public static final String TYPE_BUSINESS_CONFIRM_REFUND = "3015";

    public static final String TYPE_CHANGE_RESOLUTION = "2001";//切换分辨率
    public static final String TYPE_ESCAPE_AD = "1006";
    public static final String TYPE_ESCAPE_IMAGE = "1004";
    public static final String TYPE_ESCAPE_REMIND = "1005";
    public static final String TYPE_ESCAPE_TEXT = "1003";
    public static final String TYPE_PAUSE = "1011";
    public static final String TYPE_REMOTE_AUDIO = "1012";
    public static final String TYPE_REMOTE_MUTE = "1013";
    /**
     * isRemoteScreenSharing checks this code while isTogglingScreen checks 2005; isScreenSharing
     * reads a flag from the JSON instead of any code.
     */
    public static final String TYPE_PC_SCREEN_SHARING = "2030";
    public static final String TYPE_REMOTE_SIGN = "2000";
    public static final String TYPE_TOGGLE_SCREEN = "2005";//切换屏幕共享
    public static final String TYPE_SHUTDOWN = "1008";
    public static final String TYPE_USER_AUDIOONLY = "3005";//传输音频信息
    public static final String TYPE_USER_VIDEO_AUDIO = "3006";//传输音频视频状态信息
    public static final String TYPE_USER_VIDEO_MUTE = "3100";

    //二要素校验
    public static final String TYPE_VERIFY = "2019";

    //人脸
    public static final String TYPE_FACE_ORT = "2017";
    //人脸识别结果
    public static final String TYPE_FACE_ORT_CONFIRM = "3017";

    public static final String TYPE_SIGN_ZX_CODE = "3019";
    //签署投保人信息
    public static final String TYPE_SIGN_OWNER = "2014";
    //获取签署投保人信息
    public static final String TYPE_SIGN_OWNER_SEC_CONFIRM = "20141";
    //发送建工所
    public static final String TYPE_SIGN_OWNER_FIRST_CONFIRM = "30141";

    //和建工所第一次交互
    public static final String TYPE_SIGN_VIDEO_REMOTE_FIRST = "20131";
    //建工所响应第一次建联
    public static final String TYPE_SIGN_VIDEO_REMOTE_FIRST_CONFIRM = "30131";
    //建工所响应第二次建联
    public static final String TYPE_SIGN_VIDEO_REMOTE_SEC_CONFIRM = "30132";
    //和建工所第二次交互
    public static final String TYPE_SIGN_VIDEO_REMOTE_SEC = "20132";

    public static final String TYPE_CARLOAN = "30031";
    public static final String TYPE_CARLOAN_INFO = "30032";
    public static final String TYPE_CARLOAN_INFO_CONFIRM = "30033";
    public static final String TYPE_CARLOAN_COMPLETE = "30034";

    public static final String TYPE_LOCATION = "4000";//定位请求类型

    public static final String TYPE_STOP_SHARING = "4001";//开启和停止屏幕定位请求

    /**
     * Shares its comment with TYPE_STOP_SHARING; only the values tell them apart, 4002 here
     * against 4001.
     */
    public static final String TYPE_START_SHARING = "4002";//开启和停止屏幕定位请求

    /**
     * Route names are lower-case or snake_case text rather than numeric codes, and no method in
     * this class compares against them.
     */
    public static final String WEB_ROUTER_OPEN_AN_ACCOUNT = "openAnAccount";

    public static final String WEB_ROUTER_CARLOAN = "carloan";

    public static final String WEB_ROUTER_TRANSFER = "transfer";

    public static final String WEB_ROUTER_TRANSFER_RECEIPT_ROUTER = "transfer_receipt";

    public static final String WEB_ROUTER_EVALUATION = "evaluation";

    public static final String WEB_SIGN = "WEB_SIGN";//建工所的URL

    public static final String WHITE_BOARD_BUSINESS_NO = "WHITE_BOARD_BUSINESS_NO";

    public static final String IS_WHITE_BOARD = "IS_WHITE_BOARD";

    /**
     * The value drops the IS_ prefix of the constant's name, so the string to match is
     * SIGN_FORM_WEB_BUSINESS.
     */
    public static final String IS_SIGN_FORM_WEB_BUSINESS = "SIGN_FORM_WEB_BUSINESS";

    /**
     * Every getter calls getRaw and so parses the full text again, once per field read. A null
     * parse result makes the getter throw NullPointerException.
     */
    public static String getContent(String data) {
        return getRaw(data).getContent();
    }

    /**
     * getEscapedText("hi") serializes an EscapedMessage whose content is "hi" and whose typeId is
     * 1003. getType on the result then gives "1003", and isText of that is true.
     */
    public static String getEscapedText(String data) {
        EscapedMessage message = new EscapedMessage();
        message.setContent(data);
        message.setTypeId(TYPE_ESCAPE_TEXT);
        return JSON.toJSONString(message);
    }

    /**
     * Both getImageUrl and getPPTImageUrl read the same imgUrl field, so for the same input they
     * return the same value.
     */
    public static String getImageUrl(String data) {
        return getRaw(data).getImgUrl();
    }

    public static String getPPTImageUrl(String data) {
        return getRaw(data).getImgUrl();
    }

    public static EscapedMessage getRaw(String data) {
        return JSON.parseObject(data, EscapedMessage.class);
    }

    public static String getSessionId(String data) {
        return getRaw(data).getSessionId();
    }

    public static String getState(String data) {
        return getRaw(data).getState();
    }

    public static String getSwitchingOlabel(String raw) {
        return getRaw(raw).getSwitchingOlabel();
    }

    public static String getTitled(String data) {
        return getRaw(data).getTitled();
    }

    /**
     * Its result is the usual input to the is* checks: for a message with typeId 1008,
     * isShutdown(getType(data)) is true.
     */
    public static String getType(String data) {
        return getRaw(data).getTypeId();
    }

    public static String getUrl(String data) {
        return getRaw(data).getUrl();
    }

    public static String getUserId(String data) {
        return getRaw(data).getUserId();
    }

    /**
     * Each is* code check calls equals on raw, so raw must be non-null, or a NullPointerException
     * follows; these checks have no null guard, unlike those in StringCustomEscapingUtils.
     * Matching is exact and case-sensitive.
     */
    public static boolean isAD(String raw) {
        return raw.equals(TYPE_ESCAPE_AD);
    }

    public static boolean isAnswerReject(String raw) {
        return raw.equals(TYPE_ANSWER_REJECT);
    }

    public static boolean isChangingResolution(String raw) {
        return raw.equals(TYPE_CHANGE_RESOLUTION);
    }

    public static boolean isImage(String raw) {
        return raw.equals(TYPE_ESCAPE_IMAGE);
    }

    /**
     * 是否为JSONObject
     */
    public static boolean isJSON(String data) {
        // Any exception from parsing becomes false instead of propagating, so this probe never
        // throws from parsing.
        try {
            JSON.parseObject(data);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isPause(String raw) {
        return raw.equals(TYPE_PAUSE);
    }

    public static boolean isPptOn(String data) {
        return getRaw(data).isPopoutPPTand();
    }

    public static boolean isRemind(String raw) {
        return raw.equals(TYPE_ESCAPE_REMIND);
    }

    public static boolean isRemoteAudio(String raw) {
        return raw.equals(TYPE_REMOTE_AUDIO);
    }

    public static boolean isRemoteMute(String raw) {
        return raw.equals(TYPE_REMOTE_MUTE);
    }

    public static boolean isRemoteScreenSharing(String raw) {
        return raw.equals(TYPE_PC_SCREEN_SHARING);
    }

    public static boolean isRemoteSign(String raw) {
        return raw.equals(TYPE_REMOTE_SIGN);
    }

    /**
     * Reads the screen flag from the parsed JSON rather than a type code, so it takes the whole
     * message, not a typeId.
     */
    public static boolean isScreenSharing(String data) {
        return getRaw(data).isScreen();
    }

    public static boolean isShutdown(String raw) {
        return raw.equals(TYPE_SHUTDOWN);
    }

    public static boolean isSigning(String raw) {
        return raw.equals(TYPE_BUSINESS_CARD_SIGNING);
    }

    public static boolean isText(String raw) {
        return raw.equals(TYPE_ESCAPE_TEXT);
    }

    public static boolean isToggingPpt(String raw) {
        return raw.equals(TYPE_TOGGLE_PPT);
    }

    public static boolean isTogglingScreen(String raw) {
        return raw.equals(TYPE_TOGGLE_SCREEN);
    }

    public static boolean isTransfer(String raw) {
        return raw.equals(TYPE_BUSINESS_CARD_TRANSFER);
    }

    public static boolean isTransferInfo(String raw) {
        return raw.equals(TYPE_BUSINESS_CARD_TRANSFER_INFO);
    }

}
