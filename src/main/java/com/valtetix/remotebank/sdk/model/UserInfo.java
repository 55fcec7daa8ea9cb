/*
 * Collects user-related values such as ids, phone, location, department, equipment number, server
 * address and a type code, as public fields with getters and setters. isLogin and isOpen both read
 * the type field, and toString renders most fields into one line.
 */
package com.valtetix.remotebank.sdk.model;

public final class UserInfo {
    public String appId;
    public String bizName;
    public CorporationDepartment department;
    public String equipmentNo;
    public String globalAppointmentNo;
    public String interviewId;
    public String location;
    /**
     * Starts at -1 rather than 0, so an instance whose mpassId was never set can be told apart
     * from one explicitly set to 0.
     */
    public int mpassId = -1;
    public String phone;
    public String serverAddr;
    public String skillCode;
    /**
     * Defaults to 0, so a fresh UserInfo reports isLogin() true and isOpen() false until setType
     * changes it.
     */
    public int type;
    public String userId;
    public String worksapceId;

    public String getAppId() {
        return this.appId;
    }

    public String getBizName() {
        return this.bizName;
    }

    public CorporationDepartment getDepartment() {
        return this.department;
    }

    public String getEquipmentNo() {
        return this.equipmentNo;
    }

    public String getGlobalAppointmentNo() {
        return this.globalAppointmentNo;
    }

    public String getInterviewId() {
        return this.interviewId;
    }

    public String getLocation() {
        return this.location;
    }

    public int getMpassId() {
        return this.mpassId;
    }

    public String getPhone() {
        return this.phone;
    }

    public String getServerAddr() {
        return this.serverAddr;
    }

    public String getSkillCode() {
        return this.skillCode;
    }

    public int getType() {
        return this.type;
    }

    public String getUserId() {
        return this.userId;
    }

    public String getWorksapceId() {
        return this.worksapceId;
    }

    /**
     * True only when type is 0; any other value, including 2 or -1, gives false.
     */
    public boolean isLogin() {
        return this.type == 0;
    }

    /**
     * True only when type is 1. isLogin and isOpen never both hold, and both are false for any
     * type other than 0 or 1.
     */
    public boolean isOpen() {
        return this.type == 1;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setBizName(String bizName) {
        this.bizName = bizName;
    }

    public void setDepartment(CorporationDepartment department) {
        this.department = department;
    }

    public void setEquipmentNo(String equipmentNo) {
        this.equipmentNo = equipmentNo;
    }

    public void setGlobalAppointmentNo(String globalAppointmentNo) {
        this.globalAppointmentNo = globalAppointmentNo;
    }

    public void setInterviewId(String interviewId) {
        this.interviewId = interviewId;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setMpassId(int mpassId) {
        this.mpassId = mpassId;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setServerAddr(String serverAddr) {
        this.serverAddr = serverAddr;
    }

    public void setSkillCode(String skillCode) {
        this.skillCode = skillCode;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setWorksapceId(String worksapceId) {
        this.worksapceId = worksapceId;
    }

    /**
     * Covers every field except globalAppointmentNo and interviewId. department is printed through
     * string conversion, and mpassId is quoted like a string even though it is an int, so an unset
     * id appears as mpassId='-1'.
     */
    @Override
    public String toString() {
        return "UserInfo{department=" + this.department + ", equipmentNo='" + this.equipmentNo + '\'' + ", type=" + this.type + ", userId='" + this.userId + '\'' + ", location='" + this.location + '\'' + ", skillCode='" + this.skillCode + '\'' + ", mpassId='" + this.mpassId + '\'' + ", appId='" + this.appId + '\'' + ", bizName='" + this.bizName + '\'' + ", serverAddr='" + this.serverAddr + '\'' + ", worksapceId='" + this.worksapceId + '\'' + ", phone='" + this.phone + '\'' + '}';
    }
}
