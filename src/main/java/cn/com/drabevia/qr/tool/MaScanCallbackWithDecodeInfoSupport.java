package cn.com.drabevia.qr.tool;

import com.alipay.mobile.mascanengine.IOnMaSDKDecodeInfo;
import com.alipay.mobile.mascanengine.MaScanCallback;

/**
 * 兼容底层识别结果接口和扫码结果回调两个功能
 *
 */
public interface MaScanCallbackWithDecodeInfoSupport extends MaScanCallback, IOnMaSDKDecodeInfo {

}
