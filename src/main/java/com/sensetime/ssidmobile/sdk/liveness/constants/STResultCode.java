package com.sensetime.ssidmobile.sdk.liveness.constants;

/**
 * These are plain int codes, not bit flags, so compare them with ==. Names in different groups may
 * share nothing but meaning.
 */
public @interface STResultCode {

    /**
     * 请使用支持 arm64-v8a 或armeabi-v7a 架构的设备运行此 app
     */
    int UNSUPPORTED_SYSTEM_ARCH = 415;
    /**
     * 请使用授权过的 appId，或者确认激活授权已完成
     */
    int LICENSE_NOT_ACTIVATED = 6037;
    /**
     * 请确认系统设置的时间是否正确，激活授权时需要保持网络畅通
     */
    int LICENSE_NOT_ACTIVE = 6036;
    /**
     * 请采购更多权限的授权（license）
     */
    int LICENSE_NO_MATCH_CAPABILITY = 6006;
    /**
     * 请获取新的不过期的授权，或者系统时间设置到正常的时间
     */
    int LICENSE_EXPIRED = 6031;
    /**
     * 请重新获取与之匹配的正确授权
     */
    int LICENSE_APPID_NOT_MATCH = 6033;
    /**
     * 请使用当前 app 所运行的平台获取授权
     */
    int LICENSE_PLATFORM_UNSUPPORTED = 6035;
    /**
     * 请设置 uuid，或者移除 uuid，再激活，然后移除 uuid 或者再设置 uuid 激活
     */
    int LICENSE_NO_MATCH_UUID = 6032;
    /**
     * 请确认授权和密钥正确。若确认是非权限问题，请重新尝试初始化
     */
    int LOAD_LICENSE_OTHER_ERROR = 101;
    /**
     * 请确认授权已打开
     */
    int LICENSE_NOT_FOUND = 100;
    /**
     * 注意针对实时视频流，不需要每一帧图片都要求返回成功
     */
    int TRACKING_LOST = 6002;
    /**
     * 请确保配置文件位于正确的文件路径并正确读取，或者检查传入的 setting 字符串是否正确
     */
    int LICENSE_MISS_CRITICAL_KEY = 6008;
    /**
     * 防伪检测帧数不足
     */
    int DEFAKE_FRAMES_NOT_ENOUGH = 109;

    /**
     * LIVENESS_HACK 活体检测攻击
     * 可能出现的场景：检测到了活体攻击行为，如翻拍、面具等。
     * 解决方案：接触到该错误码时，请不要再继续尝试和前面类似的攻击行为。
     * 软件需要处理：1、告知用户不友好行为，请终止。
     */
    int LIVENESS_HACK = 1000;

    /**
     * DEFAKE_HACK 防伪检测攻击
     * 可能出现的场景：检测到了防伪攻击行为，如翻拍、面具等。
     * 解决方案：接触到该错误码时，请不要再继续尝试和前面类似的攻击行为。
     * 软件需要处理：1、告知用户不友好行为，请终止。
     */
    int DEFAKE_HACK = 108;

    /**
     * LIVE_COLOR_HACK 炫彩活体攻击
     * 可能出现的场景：检测到了炫彩活体攻击行为，如翻拍、面具等。
     * 解决方案：接触到该错误码时，请不要再继续尝试和前面类似的攻击行为。
     * 软件需要处理：1、告知用户不友好行为，请终止。
     */
    int LIVE_COLOR_HACK = 1102;

    /**
     * LIVE_COLOR_HACK_LIGHT_CAPTCHA 炫彩光盖活体攻击
     * 可能出现的场景：检测到了炫彩光盖活体攻击行为，如翻拍、面具、专门采集信息进行攻击的专业设备等。
     * 解决方案：接触到该错误码时，请不要再继续尝试和前面类似的攻击行为。
     * 软件需要处理：1、告知用户不友好行为，请终止。
     */
    int LIVE_COLOR_HACK_LIGHT_CAPTCHA = 1103;

    /**
     * LIVE_COLOR_HACK_LIVENESS_AGNOSTIC 炫彩光活无关炫彩活体攻击
     * 可能出现的场景：检测到了炫彩光活无关炫彩活体攻击行为，如翻拍、面具、专门采集信息进行攻击的专业设备等。
     * 解决方案：接触到该错误码时，请不要再继续尝试和前面类似的攻击行为。
     * 软件需要处理：1、告知用户不友好行为，请终止。
     */
    int LIVE_COLOR_HACK_LIVENESS_AGNOSTIC = 1104;

    /**
     * LIVE_COLOR_HACK_LIGHT_CAPTCHA_SAMPLE_FAILED 光盖采样校验失败
     * 可能出现的场景：采集质量差或者存在其他攻击行为。
     * 解决方案：稍后重新校验即可。
     */
    int LIVE_COLOR_HACK_LIGHT_CAPTCHA_SAMPLE_FAILED = 1105;

    /**
     * LIVE_COLOR_HACK_COLOR_SAMPLE_FAILED 颜色采样校验失败
     * 可能出现的场景：采集质量差或者存在其他攻击行为。
     * 解决方案：稍后重新校验即可。
     */
    int LIVE_COLOR_HACK_COLOR_SAMPLE_FAILED = 1106;

    /**
     * LIVE_COLOR_HACK_WEAK_LIGHT 亮屏环境太弱
     * 可能出现的场景：黑暗场景亮屏环境太弱，或者其他原因导致的亮屏采集太弱。
     * 解决方案：增强环境光即可
     * 软件需要处理：1、向用户提示当前光太弱。
     */
    int LIVE_COLOR_HACK_WEAK_LIGHT = 1107;

    /**
     * The timeout codes below carry no docs. Only their values are fixed here: 408, 110, 107 and
     * 105.
     */
    int LIVENESS_TIME_OUT = 408;

    /**
     * This is 106, while STLivenessStage.SYSTEM_ERROR is 0. The two constants are not
     * interchangeable.
     */
    int SYSTEM_ERROR = 106;

    int LIVE_COLOR_TIME_OUT = 110;

    int ONLINE_TIME_OUT = 107;

    int READY_TIME_OUT = 105;

    /**
     * The config check() methods throw this code (2000) for bad motions, bad timeouts and empty
     * model paths.
     */
    int OTHER_ERROR = 2000;

    int OK = 0;
}
