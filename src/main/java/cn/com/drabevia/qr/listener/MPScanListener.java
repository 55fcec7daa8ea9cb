package cn.com.drabevia.qr.listener;

import cn.com.drabevia.qr.adapter.MPScanError;
import cn.com.drabevia.qr.adapter.MPScanResult;

/**
 * 扫码监听器
 *
 */
public interface MPScanListener {

    /**
     * 准备配置扫码/扫卡组件，设置扫码/扫卡相关的参数
     */
    void onConfiguration();

    /**
     * 开始扫码/扫卡
     */
    void onStart();

    /**
     * 扫码/扫卡成功
     *
     * @param result 扫码/扫卡结果
     */
    void onSuccess(MPScanResult result);

    /**
     * 扫码/扫卡失败
     *
     * @param error 错误类型
     */
    void onError(MPScanError error);
}
