/*
 * Carries one recognition result as public fields with matching getters and setters. It holds
 * binary chunks with their length info, a success flag, a size, a status code and description, a
 * version and a tilt value.
 */
package com.vellalor.ocr.bean;

public class OCRResult {
	public java.util.ArrayList<byte[]> data; // 返回的二进制结果
	public int[] idx; // 二进制结果长度信息
	public boolean result; // 识别结果
	public int size;// 列表size
	public String desc; // 识别结果状态描述
	public String resCode; // 识别结果状态码
	public int version;
	public String delta = ""; // 倾斜角

	/**
	 * Desc, resCode and delta start as empty strings, so they read as "" rather than null until
	 * set. Data and idx stay null, size and version 0, and result false.
	 */
	public OCRResult() {
		desc = "";
		resCode = "";
		delta = "";
	}

	/**
	 * Returns the stored list itself, so changes made through it show up in this object.
	 */
	public java.util.ArrayList<byte[]> getData() {
		return data;
	}

	public String getDelta() {
		return delta;
	}

	public String getDesc() {
		return desc;
	}

	public int[] getIdx() {
		return idx;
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

	public void setData(java.util.ArrayList<byte[]> data) {
		this.data = data;
	}

	public void setDelta(String delta) {
		this.delta = delta;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setIdx(int[] idx) {
		this.idx = idx;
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
