/*
 * Data holder for one contact built by CommonHelper.readContacts: display name, photo as Base64,
 * and email and phone lists that the query helpers add to through the getters. JScallbackModel
 * wraps the contact list that fastjson serializes for the web side.
 */
package cn.com.drabevia.goose;

import cn.com.drabevia.goose.base.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class ContactInfoModel implements BaseModel {
    public String name;

    public String photo; //base64

    /**
     * Both lists start empty, so callers can add to them without a null check unless a setter puts
     * null in.
     */
    public List<String> emailArr  = new ArrayList<>();

    public List<String> phoneNumArr  = new ArrayList<>();


    public List<String> getEmailArr() {
        return emailArr;
    }

    public String getName() {
        return name;
    }

    public List<String> getPhoneNumArr() {
        return phoneNumArr;
    }

    public String getPhoto() {
        return photo;
    }

    public void setEmailArr(List<String> emailArr) {
        this.emailArr = emailArr;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhoneNumArr(List<String> phoneNumArr) {
        this.phoneNumArr = phoneNumArr;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public static class JScallbackModel implements BaseModel {
        /**
         * readContacts swaps this list for its own through setContacts and then fills it.
         */
        List<ContactInfoModel> contacts=new ArrayList<>();

        public List<ContactInfoModel> getContacts() {
            return contacts;
        }
        public void setContacts(List<ContactInfoModel> contacts) {
            this.contacts = contacts;
        }
    }
}
