/*
 * Describes one skill entry through five string fields, id, skillCode, nameZh, orgName and
 * createdTime, with plain getters and setters. createdTime is kept as a String, so no date parsing
 * or format check happens here.
 */
package com.valtetix.remotebank.sdk.model;

public class SkillInfo {
    public String createdTime;
    public String id;
    public String nameZh;
    public String orgName;
    /**
     * Has the same name as UserInfo.skillCode, but nothing in this class links the two.
     */
    public String skillCode;

    public String getCreatedTime() {
        return this.createdTime;
    }

    public String getId() {
        return this.id;
    }

    public String getNameZh() {
        return this.nameZh;
    }

    public String getOrgName() {
        return this.orgName;
    }

    public String getSkillCode() {
        return this.skillCode;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setNameZh(String nameZh) {
        this.nameZh = nameZh;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public void setSkillCode(String skillCode) {
        this.skillCode = skillCode;
    }
}
