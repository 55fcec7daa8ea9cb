/*
 * Carries one instant-messaging message as a mutable set of mostly optional string fields, all
 * public, with plain getters and setters alongside them. The object has two wire forms. fastjson
 * annotations rename a few JSON keys. The Android Parcelable methods flatten a fixed subset of
 * fields into a Parcel. writeToParcel and the Parcel constructor must visit that subset in the
 * same order and with the same types, because a Parcel stores values by position, not by name. Any
 * field missing from writeToParcel comes back as null, 0 or false on a copy rebuilt from a Parcel.
 */
package com.valtetix.remotebank.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * IM消息实体
 *
 */

public class EscapedMessage implements Parcelable {
    /**
     * Written first in the Parcel form and read back first by the Parcel constructor. getContent
     * and setContent expose it under the name content.
     */
    public String mContent;
    /**消息类型*/
    public String mType;
    /**
     * Reached only through getState and setState. It is the third value in the Parcel order, right
     * after mType.
     */
    public String mState;
    public String clientName;
    /**
     * Plain int set through setWidth, like height further down. Neither width nor height has a
     * Parcel slot, so both read 0 on a copy rebuilt from a Parcel.
     */
    public int width;
    public String channelId;
    /**
     * Separate from verificationCode: setVerificationCode writes verificationCode, and only
     * getCode and setCode touch this field. It is not part of the Parcel form.
     */
    public String code;
    public String title;
    public String roomId;
    public String router;
    public String tellerId;
    public String lat;
    public String img;
    public String typeName;
    public String balance;
    public String bankAuthorization;
    public String idType;
    public String oneDayLimit;
    public String phoneNumber;
    public String validity;
    public String accountName;
    public String accountNumber;
    public int height;
    public String muteStatus;
    public String autographResult;
    public String confirmationResult;
    public String loanAmount;
    public String launchUserAccount;
    public String signType;
    /**
     * Distinct from title. getTitled and setTitled use this field, getTitle and setTitle use
     * title, and the two are parcelled at different positions.
     */
    public String mTitled;
    public String serialNo;
    public String phone;
    public String productName;
    public String workType;
    public String launchUserId;
    public String verificationResult;
    public String payeeName;
    public String project;
    public String expirationdDate;
    public String passWordResult;
    public String address;
    /**是否投屏*/
    @JSONField(name = "isScreen")
    public boolean mScreen;
    public String gender;
    public String tellerAccount;
    public String loanDate;
    public String orderNumber;
    public String businessNo;
    public String certificatesNumber;
    public String jobNo;
    /**
     * The JSON key long cannot be a Java field name because long is a keyword, so the value is
     * held in the field Long and renamed here. It stays a String, like lat.
     */
    @JSONField(name = "long")
    public String Long;
    /**
     * Parcelled with writeStringList and read back with createStringArrayList. A rebuilt copy
     * therefore holds an ArrayList whatever List type was set, and a null list stays null.
     */
    public List<String> mBankCards;
    public String verificationCode;
    public String signResult;
    /**
     * Organization and RegionCode start with a capital letter, so their setters assign them
     * without this. Both are parcelled, right after validity.
     */
    public String Organization;
    public String RegionCode;
    public String businessType;
    public boolean determine;
    /**
     * One of three separate card-number fields, with cardNumber and cardNo, each with its own
     * getter and setter. cardNmber and cardNumber are parcelled; cardNo is not.
     */
    public String cardNmber;
    public String certificatesType;
    public String result;
    /**
     * Nested payload. writeToParcel stores it with writeParcelable, so ReqData must implement
     * Parcelable. The constructor reads it back using ReqData's own class loader.
     */
    public ReqData data;
    public String cardNumber;
    public String bankCard;
    public String payeeAccount;
    public String mtoken;
    public String fuName;
    public String oldPhone;
    public String outstandingAmount;
    public String singleLimit;
    public String purpose;
    public String signAccount;
    public String signPhone;
    public String amount;
    /**
     *窗口切换
     */
    public String mSwitchingOlabel;
    public String IDNumber;
    /**
     * An int rather than a boolean, with a plain getter and setter. It has no Parcel slot.
     */
    public int isRealFaceVerify;
    public String customer;
    public String occupation;
    public String companyName;
    /**
     * An int, unlike the boolean mScreen. It is the only value written with writeInt in the Parcel
     * form, so its read must stay readInt.
     */
    public int sharedScreen;
    public String screenConf;
    public String cardNo;
    public String bankNumber;
    /** 新的手机号 */
    public String newPhone;
    public String name;
    public String failureReasons;
    public String payeeBank;
    public String homeAdress;
    public String addressDetails;
    public String idCard;
    public String loanEndDate;
    public String customerName;
    public String reason;
    /**
     * 控制IPPT
     */
    public boolean mPopoutPPTand;
    public String mSessionId;
    /**
     * Leaves every field at its Java default: null for objects, 0 for ints, false for booleans.
     * Callers then fill it through setters or the public fields.
     */
    public EscapedMessage() {
    }

    public String mImgUrl;
    public String mUrl;
    public String birthday;

    /**
     * The JSON key userId maps to mUserId. The accessors are getUserId and setmUserId, so the
     * setter name does not mirror the getter.
     */
    @JSONField(name = "userId")
    public String mUserId;

    //营业网点
    public String  bankBranch;
    //申请金额
    public String  applicationAmount;
    //申请期限
    public String  endDate;
    //应留言
    public String  leavingMessage;
    //同意贷款金额
    public String  agreedAmount;
    //同意贷款利率
    public String  agreedRate;

    /**
     * Rebuilds a message by reading values strictly in the order writeToParcel wrote them. Adding,
     * removing or moving a read without the same change in writeToParcel shifts every later value
     * into the wrong field or reads past the data. Fields not read here keep their Java defaults.
     */
    public EscapedMessage(Parcel in) {
        mContent = in.readString();
        mType = in.readString();
        mState = in.readString();
        // mSessionId is declared far down the class but sits fourth in the Parcel order. Position
        // here must follow writeToParcel, not declaration order.
        mSessionId = in.readString();
        mImgUrl = in.readString();
        mUrl = in.readString();
        mUserId = in.readString();
        mTitled = in.readString();
        // Booleans travel as one byte: writeToParcel stores 1 for true and 0 for false, and any
        // non-zero byte reads back as true.
        mScreen = in.readByte() != 0;
        // Pairs with writeStringList. It returns a new ArrayList, or null when a null list was
        // written.
        mBankCards = in.createStringArrayList();
        customerName = in.readString();
        idCard = in.readString();
        phoneNumber = in.readString();
        bankCard = in.readString();
        validity = in.readString();
        Organization = in.readString();
        RegionCode = in.readString();
        // Passing ReqData's class loader lets the Parcel resolve the class name stored by
        // writeParcelable. A null written there reads back as null.
        data = in.readParcelable(ReqData.class.getClassLoader());
        phone = in.readString();
        occupation = in.readString();
        address = in.readString();
        // Second byte-encoded boolean, decoded the same way as mScreen.
        mPopoutPPTand = in.readByte() != 0;
        mSwitchingOlabel = in.readString();
        gender = in.readString();
        homeAdress = in.readString();
        verificationCode = in.readString();
        accountNumber = in.readString();
        balance = in.readString();
        amount = in.readString();
        payeeName = in.readString();
        payeeAccount = in.readString();
        payeeBank = in.readString();
        purpose = in.readString();
        name = in.readString();
        IDNumber = in.readString();
        customer = in.readString();
        productName = in.readString();
        title = in.readString();
        expirationdDate = in.readString();
        loanDate = in.readString();
        loanEndDate = in.readString();
        loanAmount = in.readString();
        outstandingAmount = in.readString();
        cardNumber = in.readString();
        accountName = in.readString();
        companyName = in.readString();
        certificatesType = in.readString();
        certificatesNumber = in.readString();
        reason = in.readString();
        birthday = in.readString();
        cardNmber = in.readString();
        bankNumber = in.readString();
        addressDetails = in.readString();
        bankAuthorization = in.readString();
        // Third and last byte-encoded boolean, after mScreen and mPopoutPPTand.
        determine = in.readByte() != 0;
        orderNumber = in.readString();
        agreedAmount = in.readString();
        agreedRate = in.readString();
        endDate = in.readString();
        bankBranch = in.readString();
        applicationAmount = in.readString();
        leavingMessage = in.readString();
        project = in.readString();
        jobNo = in.readString();
        // The field Long, JSON key long, is parcelled as a plain string, just like lat on the next
        // line.
        Long = in.readString();
        lat = in.readString();
        result = in.readString();
        channelId = in.readString();
        mtoken = in.readString();
        fuName = in.readString();
        // Read with readInt to match writeInt. Reading it as a string here would misalign tellerId
        // after it.
        sharedScreen = in.readInt();
        // Last value read, matching the last write in writeToParcel. A new field must be appended
        // at the end of both methods, or inserted at the same position in each.
        tellerId = in.readString();
    }

    /**
     * Android looks up this public static field named CREATOR to rebuild messages from a Parcel.
     * createFromParcel hands the Parcel straight to the Parcel constructor.
     */
    public static final Creator<EscapedMessage> CREATOR = new Creator<EscapedMessage>() {
        @Override
        public EscapedMessage createFromParcel(Parcel in) {
            return new EscapedMessage(in);
        }

        @Override
        public EscapedMessage[] newArray(int size) {
            // Returns an array of the requested size whose slots are all null.
            return new EscapedMessage[size];
        }
    };

    /**
     * workType has no Parcel slot, so a value set here is not carried into a copy rebuilt from a
     * Parcel. It still travels through the JSON form as a public field.
     */
    public String getWorkType() {
        return workType;
    }

    public void setWorkType(String workType) {
        this.workType = workType;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getIDNumber() {
        return IDNumber;
    }

    public void setIDNumber(String IDNumber) {
        this.IDNumber = IDNumber;
    }

    /**
     * Returns the string stored in the field Long, which fastjson maps to the JSON key long.
     */
    public String getLong() {
        return Long;
    }

    public void setLong(String aLong) {
        // Assigns without this. because the parameter aLong does not shadow the field Long.
        Long = aLong;
    }

    public String getLeavingMessage() {
        return leavingMessage;
    }

    public void setLeavingMessage(String leavingMessage) {
        this.leavingMessage = leavingMessage;
    }

    public String getApplicationAmount() {
        return applicationAmount;
    }

    public void setApplicationAmount(String applicationAmount) {
        this.applicationAmount = applicationAmount;
    }

    public String getBankBranch() {
        return bankBranch;
    }

    public void setBankBranch(String bankBranch) {
        this.bankBranch = bankBranch;
    }

    /**
     * Boolean accessor using the is prefix. The value it returns is one of the three booleans
     * stored as a byte in the Parcel.
     */
    public boolean isDetermine() {
        return determine;
    }

    public void setDetermine(boolean determine) {
        this.determine = determine;
    }

    /**
     * result is separate from autographResult, signResult, verificationResult, confirmationResult
     * and passWordResult. Of these, only result is parcelled.
     */
    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getAgreedRate() {
        return agreedRate;
    }

    public void setAgreedRate(String agreedRate) {
        this.agreedRate = agreedRate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getAgreedAmount() {
        return agreedAmount;
    }

    public void setAgreedAmount(String agreedAmount) {
        this.agreedAmount = agreedAmount;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getBankAuthorization() {
        return bankAuthorization;
    }

    public void setBankAuthorization(String bankAuthorization) {
        this.bankAuthorization = bankAuthorization;
    }

    public String getAddressDetails() {
        return addressDetails;
    }

    public void setAddressDetails(String addressDetails) {
        this.addressDetails = addressDetails;
    }

    public String getBankNumber() {
        return bankNumber;
    }

    public void setBankNumber(String bankNumber) {
        this.bankNumber = bankNumber;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getCertificatesNumber() {
        return certificatesNumber;
    }

    public void setCertificatesNumber(String certificatesNumber) {
        this.certificatesNumber = certificatesNumber;
    }

    public String getCertificatesType() {
        return certificatesType;
    }

    public void setCertificatesType(String certificatesType) {
        this.certificatesType = certificatesType;
    }

    public String getCardNmber() {
        return cardNmber;
    }

    public void setCardNmber(String cardNmber) {
        this.cardNmber = cardNmber;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getOutstandingAmount() {
        return outstandingAmount;
    }

    public void setOutstandingAmount(String outstandingAmount) {
        this.outstandingAmount = outstandingAmount;
    }

    public String getLoanAmount() {
        return loanAmount;
    }

    public void setLoanAmount(String loanAmount) {
        this.loanAmount = loanAmount;
    }

    public String getLoanEndDate() {
        return loanEndDate;
    }

    public void setLoanEndDate(String loanEndDate) {
        this.loanEndDate = loanEndDate;
    }

    public String getLoanDate() {
        return loanDate;
    }

    public void setLoanDate(String loanDate) {
        this.loanDate = loanDate;
    }

    public String getExpirationdDate() {
        return expirationdDate;
    }

    public void setExpirationdDate(String expirationdDate) {
        this.expirationdDate = expirationdDate;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getCustomer() {
        return customer;
    }

    public void setCustomer(String customer) {
        this.customer = customer;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPurpose() {
        return purpose;
    }

    public void setPurpose(String purpose) {
        this.purpose = purpose;
    }

    public String getPayeeBank() {
        return payeeBank;
    }

    public void setPayeeBank(String payeeBank) {
        this.payeeBank = payeeBank;
    }

    public String getPayeeAccount() {
        return payeeAccount;
    }

    public void setPayeeAccount(String payeeAccount) {
        this.payeeAccount = payeeAccount;
    }

    public String getPayeeName() {
        return payeeName;
    }

    public void setPayeeName(String payeeName) {
        this.payeeName = payeeName;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    /**
     * Writes verificationCode, not the field code, even though the parameter is named code.
     */
    public void setVerificationCode(String code) {
        this.verificationCode = code;
    }

    public String getVerificationCode() {
        return verificationCode;
    }

    public void setSignType(String signType) {
        this.signType = signType;
    }

    public String getSignType() {
        return signType;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getImg() {
        return img;
    }

    public void setBankCard(String bankCard) {
        this.bankCard = bankCard;
    }

    public String getBankCard() {
        return bankCard;
    }

    public void setValidity(String validity) {
        this.validity = validity;
    }

    public String getValidity() {
        return validity;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setMuteStatus(String muteStatus) {
        this.muteStatus = muteStatus;
    }

    public String getMuteStatus() {
        return muteStatus;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public String getClientName() {
        return clientName;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setOneDayLimit(String oneDayLimit) {
        this.oneDayLimit = oneDayLimit;
    }

    public String getOneDayLimit() {
        return oneDayLimit;
    }

    public void setSingleLimit(String singleLimit) {
        this.singleLimit = singleLimit;
    }

    public String getSingleLimit() {
        return singleLimit;
    }

    public void setAutographResult(String autographResult) {
        this.autographResult = autographResult;
    }

    public String getAutographResult() {
        return autographResult;
    }

    public void setRouter(String router) {
        this.router = router;
    }

    public String getRouter() {
        return router;
    }

    public void setPassWordResult(String passWordResult) {
        this.passWordResult = passWordResult;
    }

    public String getPassWordResult() {
        return passWordResult;
    }

    public void setVerificationResult(String verificationResult) {
        this.verificationResult = verificationResult;
    }

    public String getVerificationResult() {
        return verificationResult;
    }

    public void setSignResult(String signResult) {
        this.signResult = signResult;
    }

    public String getSignResult() {
        return signResult;
    }

    public void setConfirmationResult(String confirmationResult) {
        this.confirmationResult = confirmationResult;
    }

    public String getConfirmationResult() {
        return confirmationResult;
    }

    public void setIdType(String idType) {
        this.idType = idType;
    }

    public String getIdType() {
        return idType;
    }

    public void setOldPhone(String oldPhone) {
        this.oldPhone = oldPhone;
    }

    public String getOldPhone() {
        return oldPhone;
    }

    public void setNewPhone(String newPhone) {
        this.newPhone = newPhone;
    }

    public String getNewPhone() {
        return newPhone;
    }

    /**
     * Stores the caller's list itself without copying, so later changes the caller makes to that
     * list are seen through this message.
     */
    public void setBankCards(List<String> bankCards) {
        this.mBankCards = bankCards;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made by the caller alter this
     * message.
     */
    public List<String> getBankCards() {
        return mBankCards;
    }

    public void setPhone(String phone){
        this.phone = phone;
    }

    public String getPhone(){
        return phone;
    }

    /**
     * The parameter jobName is stored in occupation. The separate jobNo field is untouched.
     */
    public void setOccupation(String jobName){
        this.occupation = jobName;
    }

    public String getOccupation(){
        return occupation;
    }

    public void setAddress(String address){
        this.address = address;
    }

    public String getAddress(){
        return address;
    }

    /**
     * Height and width are set only here or through the public fields; the Parcel constructor
     * never restores them.
     */
    public void setHeight(int height){
        this.height = height;
    }

    public int getHeight(){
        return height;
    }

    public void setWidth(int width){
        this.width = width;
    }

    public int getWidth(){
        return width;
    }

    /**
     * mtoken is parcelled, between channelId and fuName.
     */
    public void setMtoken(String mtoken){
        this.mtoken = mtoken;
    }

    public String getMtoken(){
        return mtoken;
    }

    public void setChannelId(String channelId){
        this.channelId = channelId;
    }

    public String getChannelId(){
        return channelId;
    }

    public void setHomeAdress(String homeAdress){
        this.homeAdress = homeAdress;
    }

    public String getHomeAdress(){
        return homeAdress;
    }

    /**
     * Stores the flag in mPopoutPPTand despite the parameter name modeId. It is parcelled as one
     * byte.
     */
    public void setPopoutPPTand(boolean modeId) {
        this.mPopoutPPTand = modeId;
    }

    public boolean isPopoutPPTand() {
        return mPopoutPPTand;
    }

    /**
     * Stores the parameter modeId in mSwitchingOlabel. It is parcelled right after mPopoutPPTand.
     */
    public void setSwitchingOlabel(String modeId) {
        this.mSwitchingOlabel = modeId;
    }

    public String getSwitchingOlabel() {
        return mSwitchingOlabel;
    }

    public void setContent(String content) {
        this.mContent = content;
    }

    public String getContent() {
        return mContent;
    }

    /**
     * The type id is kept in mType. getTypeId and setTypeId are the only accessors for it, and it
     * is the second value in the Parcel.
     */
    public void setTypeId(String typeId) {
        this.mType = typeId;
    }

    public String getTypeId() {
        return mType;
    }

    public void setState(String state) {
        this.mState = state;
    }

    public String getState() {
        return mState;
    }

    public void setSessionId(String sessionId) {
        this.mSessionId = sessionId;
    }

    public String getSessionId() {
        return mSessionId;
    }

    public int getSharedScreen() {
        return sharedScreen;
    }

    public void setSharedScreen(int sharedScreen) {
        this.sharedScreen = sharedScreen;
    }

    public String getFuName() {
        return fuName;
    }

    public void setFuName(String fuName) {
        this.fuName = fuName;
    }

    /**
     * Stores the ReqData reference without copying. It is nested in the Parcel through
     * writeParcelable.
     */
    public void setData(ReqData data) {
        this.data = data;
    }

    public ReqData getData() {
        return data;
    }

    public String getOrganization() {
        return Organization;
    }

    public void setOrganization(String organization) {
        // Assigns without this. because the parameter organization differs in case from the field
        // Organization.
        Organization = organization;
    }

    public String getProject() {
        return project;
    }

    /**
     * Stores the parameter bankName in project, which is parcelled after leavingMessage.
     */
    public void setProject(String bankName) {
        this.project = bankName;
    }

    public String getTellerId() {
        return tellerId;
    }

    public void setTellerId(String tellerId) {
        this.tellerId = tellerId;
    }

    /**
     * Returns mUserId, the field behind the JSON key userId. Its setter is setmUserId.
     */
    public String getUserId() {
        return mUserId;
    }

    public void setmUserId(String userId) {
        this.mUserId = userId;
    }

    public String getImgUrl() {
        return mImgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.mImgUrl = imgUrl;
    }

    public String getTitled() {
        return mTitled;
    }

    public void setTitled(String titled) {
        this.mTitled = titled;
    }

    public String getJobNo() {
        return jobNo;
    }

    public void setJobNo(String jobNo) {
        this.jobNo = jobNo;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getSignAccount() {
        return signAccount;
    }

    public void setSignAccount(String signAccount) {
        this.signAccount = signAccount;
    }

    public String getSignPhone() {
        return signPhone;
    }

    public void setSignPhone(String signPhone) {
        this.signPhone = signPhone;
    }

    public String getBusinessType() {
        return businessType;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    /**
     * Returns mScreen, which the JSON form names isScreen. It is parcelled as a byte.
     */
    public boolean isScreen() {
        return mScreen;
    }

    public void setScreen(boolean screen) {
        this.mScreen = screen;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }

    public String getScreenConf() {
        return screenConf;
    }

    public void setScreenConf(String screenConf) {
        this.screenConf = screenConf;
    }

    public String getLaunchUserAccount() {
        return launchUserAccount;
    }

    public void setLaunchUserAccount(String launchUserAccount) {
        this.launchUserAccount = launchUserAccount;
    }

    public String getBusinessNo() {
        return businessNo;
    }

    public void setBusinessNo(String businessNo) {
        this.businessNo = businessNo;
    }

    public String getTellerAccount() {
        return tellerAccount;
    }

    public void setTellerAccount(String tellerAccount) {
        this.tellerAccount = tellerAccount;
    }

    /**
     * roomId has no Parcel slot, so it is null on a copy rebuilt from a Parcel.
     */
    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public int getIsRealFaceVerify() {
        return isRealFaceVerify;
    }

    public void setIsRealFaceVerify(int isRealFaceVerify) {
        this.isRealFaceVerify = isRealFaceVerify;
    }

    public String getRegionCode() {
        return RegionCode;
    }

    /**
     * Assigns the capitalised field RegionCode directly, as setOrganization does for Organization.
     */
    public void setRegionCode(String regionCode) {
        RegionCode = regionCode;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getLaunchUserId() {
        return launchUserId;
    }

    public void setLaunchUserId(String launchUserId) {
        this.launchUserId = launchUserId;
    }

    public String getFailureReasons() {
        return failureReasons;
    }

    public void setFailureReasons(String failureReasons) {
        this.failureReasons = failureReasons;
    }

    @Override
    public int describeContents() {
        // Returns 0, declaring no special objects such as file descriptors among the flattened
        // contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Flattens the parcelled subset in a fixed order that the Parcel constructor reads back
        // one for one. The flags are passed on only to the nested ReqData. Fields such as
        // workType, code, width, height, roomId and cardNo are not written.
        dest.writeString(mContent);
        dest.writeString(mType);
        dest.writeString(mState);
        dest.writeString(mSessionId);
        dest.writeString(mImgUrl);
        dest.writeString(mUrl);
        dest.writeString(mUserId);
        dest.writeString(mTitled);
        // true becomes byte 1 and false becomes byte 0. The constructor treats any non-zero byte
        // as true.
        dest.writeByte((byte) (mScreen ? 1 : 0));
        // writeStringList accepts null and writes a marker that createStringArrayList turns back
        // into null.
        dest.writeStringList(mBankCards);
        dest.writeString(customerName);
        dest.writeString(idCard);
        dest.writeString(phoneNumber);
        dest.writeString(bankCard);
        dest.writeString(validity);
        dest.writeString(Organization);
        dest.writeString(RegionCode);
        // writeParcelable stores the class name before the object's own data. readParcelable uses
        // that name to find ReqData's CREATOR.
        dest.writeParcelable(data, flags);
        dest.writeString(phone);
        dest.writeString(occupation);
        dest.writeString(address);
        dest.writeByte((byte) (mPopoutPPTand ? 1 : 0));
        dest.writeString(mSwitchingOlabel);
        dest.writeString(gender);
        dest.writeString(homeAdress);
        dest.writeString(verificationCode);
        dest.writeString(accountNumber);
        dest.writeString(balance);
        dest.writeString(amount);
        dest.writeString(payeeName);
        dest.writeString(payeeAccount);
        dest.writeString(payeeBank);
        dest.writeString(purpose);
        dest.writeString(name);
        dest.writeString(IDNumber);
        dest.writeString(customer);
        dest.writeString(productName);
        dest.writeString(title);
        dest.writeString(expirationdDate);
        dest.writeString(loanDate);
        dest.writeString(loanEndDate);
        dest.writeString(loanAmount);
        dest.writeString(outstandingAmount);
        dest.writeString(cardNumber);
        dest.writeString(accountName);
        dest.writeString(companyName);
        dest.writeString(certificatesType);
        dest.writeString(certificatesNumber);
        dest.writeString(reason);
        dest.writeString(birthday);
        dest.writeString(cardNmber);
        dest.writeString(bankNumber);
        dest.writeString(addressDetails);
        dest.writeString(bankAuthorization);
        // determine is written as the third boolean byte, matching its read position in the
        // constructor.
        dest.writeByte((byte) (determine ? 1 : 0));
        dest.writeString(orderNumber);
        dest.writeString(agreedAmount);
        dest.writeString(agreedRate);
        dest.writeString(endDate);
        dest.writeString(bankBranch);
        dest.writeString(applicationAmount);
        dest.writeString(leavingMessage);
        dest.writeString(project);
        dest.writeString(jobNo);
        // The field Long is written as a string at the same position the constructor reads it.
        dest.writeString(Long);
        dest.writeString(lat);
        dest.writeString(result);
        dest.writeString(channelId);
        dest.writeString(mtoken);
        dest.writeString(fuName);
        // The one int in the Parcel form. Its readInt in the constructor sits at the same
        // position.
        dest.writeInt(sharedScreen);
        // Final write. The constructor's final read is tellerId as well, so both ends stay
        // aligned.
        dest.writeString(tellerId);
    }
}
