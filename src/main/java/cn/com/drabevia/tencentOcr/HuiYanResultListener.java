/*
 * Receives notice to show a waiting page, then the final comparison result.
 */
package cn.com.drabevia.tencentOcr;

import cn.com.drabevia.tencentOcr.model.CompareShowResult;

public interface HuiYanResultListener {

    /**
     * 显示中间等待页面
     */
    void sendingWaitingPage();

    void onResultShow(CompareShowResult compareShowResult);
}
