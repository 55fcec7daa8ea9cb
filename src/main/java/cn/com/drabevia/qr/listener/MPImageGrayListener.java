package cn.com.drabevia.qr.listener;

/**
 * 图像灰度回调
 *
 */
public interface MPImageGrayListener {

    /**
     * 图像灰度回调
     *
     * @param imageGray 回调灰度值 区间为0-255, 值越高越亮
     */
    void onGetImageGray(int imageGray);


    //低于50判断为过暗
    public static final int LOW_IMAGE_GRAY = 50;
    //高于140判断为过曝
    public static final int HIGH_IMAGE_GRAY = 140;
}
