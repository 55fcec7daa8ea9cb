/*
 * Carries one recognition result from the native engine to the listener: an outcome flag, a
 * description that McvNative maps to a code in resCode, the template index and version, and the
 * recognised image bytes with their size. The string fields default to empty, and data stays null
 * until it is set.
 */
package com.vellalor.mcv.bean;

import java.util.ArrayList;

public class McvResult {
    //结果状态
    public boolean result;
    //描述信息
    public String desc = "";
    //任务结束状态码
    public String resCode = "";
    //第几个模版
    public String delta = "";
    //识别到的图片结果
    public ArrayList<byte[]> data;
    //图片结果大小
    public int size;
    //模版版本号
    public int version;


    public ArrayList<byte[]> getData() {
        return data;
    }

    public String getDelta() {
        return delta;
    }

    public String getDesc() {
        return desc;
    }

    public String getResCode() {
        return resCode;
    }

    public int getSize() {
        return size;
    }

    public int getVersion() {
        return version;
    }

    public boolean isResult() {
        return result;
    }

    public void setData(ArrayList<byte[]> data) {
        this.data = data;
    }

    public void setDelta(String delta) {
        this.delta = delta;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setResCode(String resCode) {
        this.resCode = resCode;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
