/*
 * Holds the thresholds and switches for the ID-card recognition state machine as a plain mutable
 * bean with defaults. Turn, reset and stop thresholds come in two parallel sets, suffixed _03 and
 * _18, one per card version named in the field comments. Exposure, dark, lost-count and mode
 * settings are shared by both sets. Every getter returns its field directly and every setter
 * overwrites it, so an instance changed after being handed to a consumer changes what that
 * consumer reads.
 */
package com.vellalor.ocr.bean;

/**
 * 证件状态机-阈值参数(自定义)
 */
public class DSLOcrSdkConfiger {

    // 证件版本，0: default，1: 2003 版，2: 2018 版，3: 港澳台居住证
    private int isNewOrOldVersion;

    // true : 开启遮挡检测，false : 关闭遮挡检测
    private boolean occlusion_check;

    // ↓...........................check│-front........................↓
    // 证件向上转倾斜 前景到背景概率差值，98% 多选 大
    private float turn_t1_03 = 0.91f;

    // 证件向上转倾斜 前景到背景概率倾斜值，90% 多选 小
    private float turn_t2_03 = 0.86f;

    // 证件向下重置状态 前景到背景概率倾斜值，20% 多选 大 与 turn_t2 做差得到阈值
    private float reset_t_03 = 0.97f;

    // 证件向上转倾斜 前景到背景概率差值，90% 多选 小
    private float stop_t1_03 = 0.90f;

    // 证件向上转倾斜 前景到背景概率差值，90% 多选 小
    private float stop_t2_03 = 0.80f;

    //  ↓...........................2018____check│-front........................↓
    // 证件向上转倾斜 前景到背景概率差值，98% 多选 大
    private float turn_t1_18 = 0.90f;

    // 证件向上转倾斜 前景到背景概率倾斜值，90% 多选 小
    private float turn_t2_18 = 0.83f;

    // 证件向下重置状态 前景到背景概率倾斜值，20% 多选 大 与 turn_t2 做差得到阈值
    private float reset_t_18 = 0.97f;

    // 证件向上转倾斜 前景到背景概率差值，90% 多选 小
    private float stop_t1_18 = 0.90f;

    // 证件向上转倾斜 前景到背景概率差值，90% 多选 小
    private float stop_t2_18 = 0.80f;

    // 过闪值 大于0.2算过闪 少选小
    private float exposure_t = 0.2f;

    // 暗值 小于0.9算太暗 多选大
    private float dark_t = 0.9f;

    // 离开检测次数
    private int lost_cnt = 3;

    //0: 黑白模式， 1: lite 模式，2: rgb 通道模式
    private int isLite = 0;

    public float getDark_t() {
        return dark_t;
    }

    public float getExposure_t() {
        return exposure_t;
    }

    /**
     * Defaults to 0 through its explicit initializer, which the field comment lists as the
     * black-and-white mode.
     */
    public int getIsLite() {
        return isLite;
    }

    /**
     * Returns 0 until set, because the field has no initializer; 0 is the default entry in the
     * field comment.
     */
    public int getIsNewOrOldVersion() {
        return isNewOrOldVersion;
    }

    public int getLost_cnt() {
        return lost_cnt;
    }

    /**
     * The 2003 and 2018 reset defaults are both 0.97, unlike the turn defaults, which differ (0.91
     * against 0.90 and 0.86 against 0.83).
     */
    public float getReset_t_03() {
        return reset_t_03;
    }

    public float getReset_t_18() {
        return reset_t_18;
    }

    public float getStop_t1_03() {
        return stop_t1_03;
    }

    public float getStop_t1_18() {
        return stop_t1_18;
    }

    public float getStop_t2_03() {
        return stop_t2_03;
    }

    public float getStop_t2_18() {
        return stop_t2_18;
    }

    public float getTurn_t1_03() {
        return turn_t1_03;
    }

    public float getTurn_t1_18() {
        return turn_t1_18;
    }

    public float getTurn_t2_03() {
        return turn_t2_03;
    }

    public float getTurn_t2_18() {
        return turn_t2_18;
    }

    /**
     * Returns false until set, because a boolean field without an initializer starts false, so
     * occlusion checking is off by default.
     */
    public boolean isOcclusion_check() {
        return occlusion_check;
    }

    public void setDark_t(float dark_t) {
        this.dark_t = dark_t;
    }

    public void setExposure_t(float exposure_t) {
        this.exposure_t = exposure_t;
    }

    public void setIsLite(int isLite) {
        this.isLite = isLite;
    }

    /**
     * Stores the value unchanged; the field comment lists 0 to 3 as the meaningful codes.
     */
    public void setIsNewOrOldVersion(int isNewOrOldVersion) {
        this.isNewOrOldVersion = isNewOrOldVersion;
    }

    /**
     * Stores the count unchanged; the default is 3.
     */
    public void setLost_cnt(int lost_cnt) {
        this.lost_cnt = lost_cnt;
    }

    public void setOcclusion_check(boolean occlusion_check) {
        this.occlusion_check = occlusion_check;
    }

    public void setReset_t_03(float reset_t_03) {
        this.reset_t_03 = reset_t_03;
    }

    public void setReset_t_18(float reset_t_18) {
        this.reset_t_18 = reset_t_18;
    }

    public void setStop_t1_03(float stop_t1_03) {
        this.stop_t1_03 = stop_t1_03;
    }

    public void setStop_t1_18(float stop_t1_18) {
        this.stop_t1_18 = stop_t1_18;
    }

    public void setStop_t2_03(float stop_t2_03) {
        this.stop_t2_03 = stop_t2_03;
    }

    public void setStop_t2_18(float stop_t2_18) {
        this.stop_t2_18 = stop_t2_18;
    }

    public void setTurn_t1_03(float turn_t1_03) {
        this.turn_t1_03 = turn_t1_03;
    }

    public void setTurn_t1_18(float turn_t1_18) {
        this.turn_t1_18 = turn_t1_18;
    }

    public void setTurn_t2_03(float turn_t2_03) {
        this.turn_t2_03 = turn_t2_03;
    }

    public void setTurn_t2_18(float turn_t2_18) {
        this.turn_t2_18 = turn_t2_18;
    }

}
