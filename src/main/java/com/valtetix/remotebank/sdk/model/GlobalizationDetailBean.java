/*
 * Stores a flat set of text values, each in its own public String field with a public getter and
 * setter of matching name, so one object can carry a whole set of texts and hand them out one at a
 * time. Nothing is computed, checked or defaulted. Every field starts null, keeps whatever
 * reference was last written to it, and has no link to any other field. Reads and writes may go
 * through the accessors or straight to the public fields with the same result, and no call order
 * is required. The fields fall into a key-prefixed group, a hint-prefixed group and a few with
 * neither prefix.
 */
package com.valtetix.remotebank.sdk.model;

/**
 * No constructor is declared, so Java supplies the public no-argument one, which leaves every
 * field null. Code that builds an instance field by field, or creates it reflectively, depends on
 * that constructor existing; adding a constructor with parameters removes it unless a no-argument
 * one is declared as well. The class declares no equals, hashCode or toString, so two instances
 * holding identical texts still compare unequal and cannot be found by value in a set or map. The
 * fields are neither final nor volatile, so an instance filled on one thread should reach other
 * threads through some synchronized hand-off.
 */
public class GlobalizationDetailBean {
    /**
     * Every key-prefixed field, like every other field here, is public with no guard, so code
     * anywhere can assign it without calling its setter. The setters add nothing to a plain
     * assignment, so both routes leave the same state. Any check later added to a setter would not
     * see direct writes to the field.
     */
    public String keyVideoCallInProgress;
    public String keyCallingInPPDNR;
    public String keyPleaseETTPassword;
    public String keyNoAddress;
    public String keyCurrentlyFloatingWindowState;
    public String keyStartProjecting;
    public String keyStopProjecting;
    public String keyCancel;
    public String keyExit;
    public String keyWrongPassword;
    public String keyPausedByTeller;
    public String keyThankComments;
    public String keyBack;
    public String keyAverage;
    public String keyExcellent;
    public String keyPoor;
    public String keyPleaseSelectADate;
    public String keyFaildeToGetSignature;
    public String keyGetVerificationCode;
    public String keyOtherCAS;
    public String keyLoggedOutByAC;
    public String keyLoginFailed;
    public String keyLoading;
    public String keyOK;
    public String keySubmittedSuccessfully;
    /**
     * keyLoadingX, keyCancelX and keyOKX, and the numbered keyOK2, keyOK2X, keyOK3 and keyOK3X,
     * are slots of their own, apart from keyLoading, keyCancel and keyOK. No getter falls back
     * from one to another. A set that fills only keyOK therefore leaves getKeyOKX returning null.
     */
    public String keyLoadingX;
    public String keyCancelX;
    public String keyOKX;
    public String keyOK2;
    public String keyOK2X;
    public String keyOK3;
    public String keyOK3X;
    public String keyGotIt;
    public String keyIX;
    public String keyLike;
    public String keyIsProvidingService;
    public String keyContinue;
    public String keySubmitX;
    public String keyExitTheMeeting;
    public String keyExitX;
    public String keyRefuse;
    public String keyRefuseX;
    public String keyFaildeToGetCallData;
    public String keyTellerBusyPDL;
    public String keyVoiceCallStarted;
    public String keyUnknownMode;
    public String keyConnectingTTPWP;
    public String keyConnectingTTPWPX;
    public String keyConnectionIsUnstable;
    public String keyWelcomeToVideoBanking;
    public String keyTheApplicationForPassed;
    public String keyAddressLocationInformationNotFound;
    public String keyProfessional;
    public String keyPatient;
    public String keyResponsible;
    public String keySweetVoice;
    public String keyVerySatisfied;
    public String keyGoodAGS;
    public String keyFluent;
    public String keySwitchToVoiceCall;
    public String keySwitchToVideoCall;
    public String keyWaitingForResponse;
    public String keyWaitingForResponseX;
    public String keyUHD;
    public String keyYouAreMutePTOMBS;
    public String keyYouAreTOOLITCM;
    public String keyContinueWaiting;
    public String keyCurrentQueueX;
    public String keyCustomersInQX;
    public String keyContinueToWait;
    public String keyFailedToStartProjecting;
    public String keySharingScreen;
    public String keyHD;
    public String keySwitchCamera;
    public String keyMute;
    public String keySpeakerMode;
    public String keyHangUp;
    public String keySpeaker;
    public String keyApplyAgain;
    public String keyMessage;
    /**
     * keyCustomersInQX, this field, keyCustomersInQXEWT and hintCustomersInQXEWT further down are
     * four separate slots. The class never chooses among them, so the caller alone decides which
     * one is shown.
     */
    public String keyCustomersInQXX;
    public String keySend;
    public String keyTransactionPassword;
    public String keyCustomersInQXEWT;
    public String keySubmitEvaluation;
    public String keySubmit;
    public String keyInputText;
    public String keyNotificationForISEC;
    public String keyResetPassword;
    public String keyPasswordResetFailed;
    public String keyPasswordResetSuccessfully;
    public String keyOpenAnAccount;
    public String keyFaceAuthentication;
    public String keyRiskAssessment;
    public String keyFinish;
    public String keyFailedSign;
    public String keyTheApplicationForFailed;
    public String keyFinishX;
    public String keyFinishXX;
    public String keyIWTCheckTheBalance;
    public String keyIWTTransferMoney;
    public String keyIWTOAccountt;
    public String keyMore;
    public String keyLogOut;
    public String keyFailedTETRoomPTryA;
    public String keyInvalidAppkey;
    public String keyResign;

    /**
     * isService holds a String, not a boolean, so its accessors are getIsService and setIsService
     * rather than a boolean is-style getter. The bean property derived from getIsService is named
     * isService. Any test against it must compare text, and an unset value is null, not false.
     */
    public String isService;
    /**
     * This is the only field whose name starts with a capital letter. Its accessors getAreYouSWRS
     * and setAreYouSWRS give the bean property areYouSWRS. Code that binds by field name therefore
     * sees AreYouSWRS, and code that binds by bean property sees areYouSWRS: the two names differ
     * only in the case of the first letter.
     */
    public String AreYouSWRS;
    /**
     * The field, its getter and its setter all use the spelling hinrVideoEnable, so the derived
     * property is hinrVideoEnable too. Renaming it means changing the field, both accessors and
     * every caller together, or bindings by name stop matching.
     */
    public String hinrVideoEnable;
    public String hintSignTop;
    public String hintElectronicSignature;
    public String hintTransfer;
    public String hintVoiceEnabled;
    public String hintTurnNetWork;
    public String hintEmployeeNoIsProvidingService;
    public String hintScreenIsSharing;
    public String hintScreencastOn;
    public String hintScreencastOff;
    public String hintHasBeenMuted;
    public String hintUnmuteYourSpeech;
    public String hintCancelMute;
    public String hintTellerAudioCall;
    public String hintVhareSupportHint;
    public String hintNowNow;
    public String hintTemporarilyNoOpen;
    public String hintNowOpenNot;
    public String hintNowOpen;
    public String hintUploadImgFail;
    public String hintUploadImgSuccess;
    public String hintFailToSetting;
    public String hintPermissionFail;
    public String hintOperationResult;
    public String hintGroupIDEmpty;
    public String hintPasswordIncorrect;
    public String hintInputPaymentPassword;
    public String hintPaymentPassword;
    /**
     * hintResetPassword and keyResetPassword are distinct fields, and so are hintPaymentPassword
     * and hintInputPaymentPassword. Writing one of a pair never fills the other.
     */
    public String hintResetPassword;
    public String hintVerifyPassword;
    public String hintSignAndSubmit;
    public String hintOnlyOneToClose;
    public String hintTakingScreenShort;
    public String hintInputEcaluationText;
    public String hintCustomersInQXEWT;
    public String hintVeryAttentiveAtWork;
    public String hintPayforOrder;
    public String hintChooseBrowser;
    public String hintPermissionFloatFail;
    /**
     * exitXX has neither the key nor the hint prefix and is separate from keyExit and keyExitX.
     * Its accessors getExitXX and setExitXX yield the bean property exitXX.
     */
    public String exitXX;

    /**
     * Returns the field's current reference, which is null until a setter or a direct assignment
     * has written it. Under the JavaBeans decapitalization rule, the text after "get" keeps its
     * case only when its first two letters are both upper case. Here it starts with "Ar", so the
     * property becomes areYouSWRS. The same rule turns getKeyOK into keyOK and getIsService into
     * isService.
     */
    public String getAreYouSWRS() {
        return AreYouSWRS;
    }

    /**
     * The assignment has no "this." prefix yet still reaches the field. Java names are
     * case-sensitive, so the parameter areYouSWRS does not shadow the field AreYouSWRS. If the
     * parameter were renamed to AreYouSWRS, this line would assign the parameter to itself and the
     * field would stay unchanged with no error. Add "this." before any such rename.
     */
    public void setAreYouSWRS(String areYouSWRS) {
        AreYouSWRS = areYouSWRS;
    }

    /**
     * Returns exactly what exitXX holds. When it is null there is no fallback to keyExit or
     * keyExitX.
     */
    public String getExitXX() {
        return exitXX;
    }

    /**
     * Stores the reference as given, null and empty text included. String is immutable, so keeping
     * the caller's reference cannot let later changes leak in, and no copy is needed.
     */
    public void setExitXX(String exitXX) {
        this.exitXX = exitXX;
    }

    /**
     * The class never formats, inspects or substitutes into the text it returns. Any filling-in of
     * values happens in the caller.
     */
    public String getHintCustomersInQXEWT() {
        return hintCustomersInQXEWT;
    }

    /**
     * The last write wins. Calling this with "a" and then "b" leaves getHintCustomersInQXEWT
     * returning "b", and a later call with null puts the field back to its initial null.
     */
    public void setHintCustomersInQXEWT(String hintCustomersInQXEWT) {
        this.hintCustomersInQXEWT = hintCustomersInQXEWT;
    }

    public String getHintVeryAttentiveAtWork() {
        return hintVeryAttentiveAtWork;
    }

    public void setHintVeryAttentiveAtWork(String hintVeryAttentiveAtWork) {
        this.hintVeryAttentiveAtWork = hintVeryAttentiveAtWork;
    }

    /**
     * Like every getter here, it has no side effect. Repeated calls, in any order relative to
     * other getters, return the same reference until a write intervenes.
     */
    public String getHintPayforOrder() {
        return hintPayforOrder;
    }

    public void setHintPayforOrder(String hintPayforOrder) {
        this.hintPayforOrder = hintPayforOrder;
    }


    public String getHintChooseBrowser() {
        return hintChooseBrowser;
    }

    public void setHintChooseBrowser(String hintChooseBrowser) {
        this.hintChooseBrowser = hintChooseBrowser;
    }

    /**
     * After setHintPermissionFloatFail(s), this returns s itself, so getHintPermissionFloatFail()
     * == s holds. Nothing is copied or trimmed on the way in or out.
     */
    public String getHintPermissionFloatFail() {
        return hintPermissionFloatFail;
    }

    public void setHintPermissionFloatFail(String hintPermissionFloatFail) {
        this.hintPermissionFloatFail = hintPermissionFloatFail;
    }

    /**
     * The accessor names match the field hintInputEcaluationText letter for letter. Code that maps
     * by getter name and code that writes the public field both rely on that spelling, so all
     * three must change together if the name ever changes.
     */
    public String getHintInputEcaluationText() {
        return hintInputEcaluationText;
    }

    public void setHintInputEcaluationText(String hintInputEcaluationText) {
        this.hintInputEcaluationText = hintInputEcaluationText;
    }

    public String getHintTakingScreenShort() {
        return hintTakingScreenShort;
    }

    public void setHintTakingScreenShort(String hintTakingScreenShort) {
        this.hintTakingScreenShort = hintTakingScreenShort;
    }

    /**
     * An empty string stays empty and is not turned into null. A caller that checks only for null
     * will treat "" as a present text and display nothing.
     */
    public String getHintOnlyOneToClose() {
        return hintOnlyOneToClose;
    }

    public void setHintOnlyOneToClose(String hintOnlyOneToClose) {
        this.hintOnlyOneToClose = hintOnlyOneToClose;
    }

    public String getHintSignAndSubmit() {
        return hintSignAndSubmit;
    }

    public void setHintSignAndSubmit(String hintSignAndSubmit) {
        this.hintSignAndSubmit = hintSignAndSubmit;
    }

    /**
     * Surrounding spaces are kept. Storing "  x " returns "  x " unchanged, so any trimming must
     * happen before the set or after the get.
     */
    public String getHintVerifyPassword() {
        return hintVerifyPassword;
    }

    public void setHintVerifyPassword(String hintVerifyPassword) {
        this.hintVerifyPassword = hintVerifyPassword;
    }

    public String getHintResetPassword() {
        return hintResetPassword;
    }

    public void setHintResetPassword(String hintResetPassword) {
        this.hintResetPassword = hintResetPassword;
    }

    public String getHintPaymentPassword() {
        return hintPaymentPassword;
    }

    public void setHintPaymentPassword(String hintPaymentPassword) {
        this.hintPaymentPassword = hintPaymentPassword;
    }

    public String getHintInputPaymentPassword() {
        return hintInputPaymentPassword;
    }

    public void setHintInputPaymentPassword(String hintInputPaymentPassword) {
        this.hintInputPaymentPassword = hintInputPaymentPassword;
    }

    /**
     * hintPasswordIncorrect and keyWrongPassword are separate slots. Filling one leaves the other
     * null, so each must be supplied on its own.
     */
    public String getHintPasswordIncorrect() {
        return hintPasswordIncorrect;
    }

    public void setHintPasswordIncorrect(String hintPasswordIncorrect) {
        this.hintPasswordIncorrect = hintPasswordIncorrect;
    }

    public String getHintGroupIDEmpty() {
        return hintGroupIDEmpty;
    }

    public void setHintGroupIDEmpty(String hintGroupIDEmpty) {
        this.hintGroupIDEmpty = hintGroupIDEmpty;
    }


    public String getHintOperationResult() {
        return hintOperationResult;
    }

    /**
     * Like every setter here, it returns void, so fills cannot be chained. Each must be a separate
     * statement on the same instance.
     */
    public void setHintOperationResult(String hintOperationResult) {
        this.hintOperationResult = hintOperationResult;
    }

    public String getHintPermissionFail() {
        return hintPermissionFail;
    }

    public void setHintPermissionFail(String hintPermissionFail) {
        this.hintPermissionFail = hintPermissionFail;
    }

    public String getHintFailToSetting() {
        return hintFailToSetting;
    }

    public void setHintFailToSetting(String hintFailToSetting) {
        this.hintFailToSetting = hintFailToSetting;
    }

    /**
     * hintUploadImgSuccess and hintUploadImgFail sit side by side with no result flag between
     * them. The caller must pick the getter that matches the outcome it already knows.
     */
    public String getHintUploadImgSuccess() {
        return hintUploadImgSuccess;
    }

    public void setHintUploadImgSuccess(String hintUploadImgSuccess) {
        this.hintUploadImgSuccess = hintUploadImgSuccess;
    }

    public String getHintUploadImgFail() {
        return hintUploadImgFail;
    }

    public void setHintUploadImgFail(String hintUploadImgFail) {
        this.hintUploadImgFail = hintUploadImgFail;
    }

    /**
     * hintNowOpen, hintNowOpenNot and hintTemporarilyNoOpen are three unrelated fields. The class
     * keeps no boolean or state to choose among them.
     */
    public String getHintNowOpen() {
        return hintNowOpen;
    }

    public void setHintNowOpen(String hintNowOpen) {
        this.hintNowOpen = hintNowOpen;
    }

    public String getHintNowOpenNot() {
        return hintNowOpenNot;
    }

    public void setHintNowOpenNot(String hintNowOpenNot) {
        this.hintNowOpenNot = hintNowOpenNot;
    }

    public String getHintTemporarilyNoOpen() {
        return hintTemporarilyNoOpen;
    }

    public void setHintTemporarilyNoOpen(String hintTemporarilyNoOpen) {
        this.hintTemporarilyNoOpen = hintTemporarilyNoOpen;
    }

    public String getHintNowNow() {
        return hintNowNow;
    }

    public void setHintNowNow(String hintNowNow) {
        this.hintNowNow = hintNowNow;
    }

    public String getHintVhareSupportHint() {
        return hintVhareSupportHint;
    }

    public void setHintVhareSupportHint(String hintVhareSupportHint) {
        this.hintVhareSupportHint = hintVhareSupportHint;
    }

    public String getHintTellerAudioCall() {
        return hintTellerAudioCall;
    }

    public void setHintTellerAudioCall(String hintTellerAudioCall) {
        this.hintTellerAudioCall = hintTellerAudioCall;
    }

    /**
     * hintCancelMute, hintUnmuteYourSpeech, hintHasBeenMuted, keyMute and keyYouAreMutePTOMBS are
     * all separate. No mute state is tracked here; the caller reads whichever matches the state it
     * keeps elsewhere.
     */
    public String getHintCancelMute() {
        return hintCancelMute;
    }

    public void setHintCancelMute(String hintCancelMute) {
        this.hintCancelMute = hintCancelMute;
    }

    public String getHintUnmuteYourSpeech() {
        return hintUnmuteYourSpeech;
    }

    public void setHintUnmuteYourSpeech(String hintUnmuteYourSpeech) {
        this.hintUnmuteYourSpeech = hintUnmuteYourSpeech;
    }

    public String getHintHasBeenMuted() {
        return hintHasBeenMuted;
    }

    public void setHintHasBeenMuted(String hintHasBeenMuted) {
        this.hintHasBeenMuted = hintHasBeenMuted;
    }

    public String getHintScreencastOff() {
        return hintScreencastOff;
    }

    public void setHintScreencastOff(String hintScreencastOff) {
        this.hintScreencastOff = hintScreencastOff;
    }

    /**
     * hintScreencastOn and hintScreencastOff are independent slots. Setting one does not clear the
     * other, and the object never records which one applies.
     */
    public String getHintScreencastOn() {
        return hintScreencastOn;
    }

    public void setHintScreencastOn(String hintScreencastOn) {
        this.hintScreencastOn = hintScreencastOn;
    }

    public String getHintScreenIsSharing() {
        return hintScreenIsSharing;
    }

    public void setHintScreenIsSharing(String hintScreenIsSharing) {
        this.hintScreenIsSharing = hintScreenIsSharing;
    }

    /**
     * hintEmployeeNoIsProvidingService and keyIsProvidingService are different fields. A set that
     * fills only one leaves the other getter returning null.
     */
    public String getHintEmployeeNoIsProvidingService() {
        return hintEmployeeNoIsProvidingService;
    }

    public void setHintEmployeeNoIsProvidingService(String hintEmployeeNoIsProvidingService) {
        this.hintEmployeeNoIsProvidingService = hintEmployeeNoIsProvidingService;
    }

    public String getHintTurnNetWork() {
        return hintTurnNetWork;
    }

    public void setHintTurnNetWork(String hintTurnNetWork) {
        this.hintTurnNetWork = hintTurnNetWork;
    }

    /**
     * hintVoiceEnabled and hinrVideoEnable hold text independently, so both may be non-null at
     * once. Nothing here enforces that only one applies.
     */
    public String getHintVoiceEnabled() {
        return hintVoiceEnabled;
    }

    public void setHintVoiceEnabled(String hintVoiceEnabled) {
        this.hintVoiceEnabled = hintVoiceEnabled;
    }

    public String getHintTransfer() {
        return hintTransfer;
    }

    public void setHintTransfer(String hintTransfer) {
        this.hintTransfer = hintTransfer;
    }

    public String getHintElectronicSignature() {
        return hintElectronicSignature;
    }

    public void setHintElectronicSignature(String hintElectronicSignature) {
        this.hintElectronicSignature = hintElectronicSignature;
    }

    public String getHintSignTop() {
        return hintSignTop;
    }

    public void setHintSignTop(String hintSignTop) {
        this.hintSignTop = hintSignTop;
    }

    public String getIsService() {
        return isService;
    }

    public void setIsService(String isService) {
        this.isService = isService;
    }

    public String getHinrVideoEnable() {
        return hinrVideoEnable;
    }

    public void setHinrVideoEnable(String hinrVideoEnable) {
        this.hinrVideoEnable = hinrVideoEnable;
    }

    public String getKeyResign() {
        return keyResign;
    }

    public void setKeyResign(String keyResign) {
        this.keyResign = keyResign;
    }

    public String getKeyInvalidAppkey() {
        return keyInvalidAppkey;
    }

    public void setKeyInvalidAppkey(String keyInvalidAppkey) {
        this.keyInvalidAppkey = keyInvalidAppkey;
    }

    /**
     * Returns the field unchanged. The class offers no lookup by name, such as a map from key
     * string to text, so code that receives a name at run time must route it to the matching
     * getter itself.
     */
    public String getKeyFailedTETRoomPTryA() {
        return keyFailedTETRoomPTryA;
    }

    public void setKeyFailedTETRoomPTryA(String keyFailedTETRoomPTryA) {
        this.keyFailedTETRoomPTryA = keyFailedTETRoomPTryA;
    }

    public String getKeyLogOut() {
        return keyLogOut;
    }

    public void setKeyLogOut(String keyLogOut) {
        this.keyLogOut = keyLogOut;
    }

    public String getKeyMore() {
        return keyMore;
    }

    public void setKeyMore(String keyMore) {
        this.keyMore = keyMore;
    }

    /**
     * keyIWTOAccountt, keyIWTTransferMoney and keyIWTCheckTheBalance share a prefix but are not
     * grouped or ordered in code. A caller listing them together must call each getter by name.
     */
    public String getKeyIWTOAccountt() {
        return keyIWTOAccountt;
    }

    public void setKeyIWTOAccountt(String keyIWTOAccountt) {
        this.keyIWTOAccountt = keyIWTOAccountt;
    }

    public String getKeyIWTTransferMoney() {
        return keyIWTTransferMoney;
    }

    public void setKeyIWTTransferMoney(String keyIWTTransferMoney) {
        this.keyIWTTransferMoney = keyIWTTransferMoney;
    }

    public String getKeyIWTCheckTheBalance() {
        return keyIWTCheckTheBalance;
    }

    public void setKeyIWTCheckTheBalance(String keyIWTCheckTheBalance) {
        this.keyIWTCheckTheBalance = keyIWTCheckTheBalance;
    }

    /**
     * keyFinish, keyFinishX and keyFinishXX are three slots with no fallback between them. An
     * instance that fills only keyFinish returns null here.
     */
    public String getKeyFinishXX() {
        return keyFinishXX;
    }

    public void setKeyFinishXX(String keyFinishXX) {
        this.keyFinishXX = keyFinishXX;
    }

    public String getKeyFinishX() {
        return keyFinishX;
    }

    public void setKeyFinishX(String keyFinishX) {
        this.keyFinishX = keyFinishX;
    }

    public String getKeyTheApplicationForFailed() {
        return keyTheApplicationForFailed;
    }

    public void setKeyTheApplicationForFailed(String keyTheApplicationForFailed) {
        this.keyTheApplicationForFailed = keyTheApplicationForFailed;
    }

    /**
     * keyFailedSign and keyFaildeToGetSignature are distinct fields, each keeping its own
     * spelling. Writing one never writes the other.
     */
    public String getKeyFailedSign() {
        return keyFailedSign;
    }

    public void setKeyFailedSign(String keyFailedSign) {
        this.keyFailedSign = keyFailedSign;
    }

    public String getKeyFinish() {
        return keyFinish;
    }

    public void setKeyFinish(String keyFinish) {
        this.keyFinish = keyFinish;
    }

    public String getKeyRiskAssessment() {
        return keyRiskAssessment;
    }

    public void setKeyRiskAssessment(String keyRiskAssessment) {
        this.keyRiskAssessment = keyRiskAssessment;
    }

    public String getKeyFaceAuthentication() {
        return keyFaceAuthentication;
    }

    public void setKeyFaceAuthentication(String keyFaceAuthentication) {
        this.keyFaceAuthentication = keyFaceAuthentication;
    }

    public String getKeyOpenAnAccount() {
        return keyOpenAnAccount;
    }

    public void setKeyOpenAnAccount(String keyOpenAnAccount) {
        this.keyOpenAnAccount = keyOpenAnAccount;
    }

    /**
     * keyPasswordResetSuccessfully and keyPasswordResetFailed are stored side by side. Which one
     * is shown depends on an outcome the caller tracks, since this object holds no result.
     */
    public String getKeyPasswordResetSuccessfully() {
        return keyPasswordResetSuccessfully;
    }

    public void setKeyPasswordResetSuccessfully(String keyPasswordResetSuccessfully) {
        this.keyPasswordResetSuccessfully = keyPasswordResetSuccessfully;
    }

    public String getKeyPasswordResetFailed() {
        return keyPasswordResetFailed;
    }

    public void setKeyPasswordResetFailed(String keyPasswordResetFailed) {
        this.keyPasswordResetFailed = keyPasswordResetFailed;
    }

    public String getKeyResetPassword() {
        return keyResetPassword;
    }

    public void setKeyResetPassword(String keyResetPassword) {
        this.keyResetPassword = keyResetPassword;
    }

    public String getKeyNotificationForISEC() {
        return keyNotificationForISEC;
    }

    public void setKeyNotificationForISEC(String keyNotificationForISEC) {
        this.keyNotificationForISEC = keyNotificationForISEC;
    }

    public String getKeyInputText() {
        return keyInputText;
    }

    public void setKeyInputText(String keyInputText) {
        this.keyInputText = keyInputText;
    }

    public String getKeySubmit() {
        return keySubmit;
    }

    public void setKeySubmit(String keySubmit) {
        this.keySubmit = keySubmit;
    }

    public String getKeySubmitEvaluation() {
        return keySubmitEvaluation;
    }

    public void setKeySubmitEvaluation(String keySubmitEvaluation) {
        this.keySubmitEvaluation = keySubmitEvaluation;
    }

    public String getKeyCustomersInQXEWT() {
        return keyCustomersInQXEWT;
    }

    public void setKeyCustomersInQXEWT(String keyCustomersInQXEWT) {
        this.keyCustomersInQXEWT = keyCustomersInQXEWT;
    }

    /**
     * keyTransactionPassword, keyPleaseETTPassword and hintPaymentPassword are three separate
     * slots. None is derived from another, so each needs its own value.
     */
    public String getKeyTransactionPassword() {
        return keyTransactionPassword;
    }

    public void setKeyTransactionPassword(String keyTransactionPassword) {
        this.keyTransactionPassword = keyTransactionPassword;
    }

    /**
     * Example: after setKeySend(s), getKeySend() == s is true and getKeyMessage() is still null
     * unless written separately. Each pair touches only its own field.
     */
    public String getKeySend() {
        return keySend;
    }

    public void setKeySend(String keySend) {
        this.keySend = keySend;
    }

    public String getKeyCustomersInQXX() {
        return keyCustomersInQXX;
    }

    public void setKeyCustomersInQXX(String keyCustomersInQXX) {
        this.keyCustomersInQXX = keyCustomersInQXX;
    }

    public String getKeyMessage() {
        return keyMessage;
    }

    public void setKeyMessage(String keyMessage) {
        this.keyMessage = keyMessage;
    }

    public String getKeyApplyAgain() {
        return keyApplyAgain;
    }

    public void setKeyApplyAgain(String keyApplyAgain) {
        this.keyApplyAgain = keyApplyAgain;
    }

    public String getKeySpeaker() {
        return keySpeaker;
    }

    public void setKeySpeaker(String keySpeaker) {
        this.keySpeaker = keySpeaker;
    }

    public String getKeyHangUp() {
        return keyHangUp;
    }

    public void setKeyHangUp(String keyHangUp) {
        this.keyHangUp = keyHangUp;
    }

    /**
     * keySpeakerMode and keySpeaker are independent fields, and neither reflects an audio state.
     * They hold only whatever text was written.
     */
    public String getKeySpeakerMode() {
        return keySpeakerMode;
    }

    public void setKeySpeakerMode(String keySpeakerMode) {
        this.keySpeakerMode = keySpeakerMode;
    }

    public String getKeyMute() {
        return keyMute;
    }

    public void setKeyMute(String keyMute) {
        this.keyMute = keyMute;
    }

    public String getKeySwitchCamera() {
        return keySwitchCamera;
    }

    public void setKeySwitchCamera(String keySwitchCamera) {
        this.keySwitchCamera = keySwitchCamera;
    }

    /**
     * Decapitalizing "KeyHD" lowers only its first letter, because "Ke" is not two capitals. The
     * bean property is therefore keyHD, and getKeyUHD likewise yields keyUHD, matching the field
     * names exactly.
     */
    public String getKeyHD() {
        return keyHD;
    }

    public void setKeyHD(String keyHD) {
        this.keyHD = keyHD;
    }

    public String getKeySharingScreen() {
        return keySharingScreen;
    }

    public void setKeySharingScreen(String keySharingScreen) {
        this.keySharingScreen = keySharingScreen;
    }

    /**
     * keyStartProjecting, keyStopProjecting and keyFailedToStartProjecting are separate texts. The
     * object keeps no flag saying whether projecting is under way.
     */
    public String getKeyFailedToStartProjecting() {
        return keyFailedToStartProjecting;
    }

    public void setKeyFailedToStartProjecting(String keyFailedToStartProjecting) {
        this.keyFailedToStartProjecting = keyFailedToStartProjecting;
    }

    public String getKeyContinueToWait() {
        return keyContinueToWait;
    }

    public void setKeyContinueToWait(String keyContinueToWait) {
        this.keyContinueToWait = keyContinueToWait;
    }

    public String getKeyCustomersInQX() {
        return keyCustomersInQX;
    }

    public void setKeyCustomersInQX(String keyCustomersInQX) {
        this.keyCustomersInQX = keyCustomersInQX;
    }

    public String getKeyCurrentQueueX() {
        return keyCurrentQueueX;
    }

    public void setKeyCurrentQueueX(String keyCurrentQueueX) {
        this.keyCurrentQueueX = keyCurrentQueueX;
    }

    public String getKeyContinueWaiting() {
        return keyContinueWaiting;
    }

    public void setKeyContinueWaiting(String keyContinueWaiting) {
        this.keyContinueWaiting = keyContinueWaiting;
    }

    public String getKeyYouAreTOOLITCM() {
        return keyYouAreTOOLITCM;
    }

    public void setKeyYouAreTOOLITCM(String keyYouAreTOOLITCM) {
        this.keyYouAreTOOLITCM = keyYouAreTOOLITCM;
    }

    public String getKeyYouAreMutePTOMBS() {
        return keyYouAreMutePTOMBS;
    }

    public void setKeyYouAreMutePTOMBS(String keyYouAreMutePTOMBS) {
        this.keyYouAreMutePTOMBS = keyYouAreMutePTOMBS;
    }

    public String getKeyUHD() {
        return keyUHD;
    }

    public void setKeyUHD(String keyUHD) {
        this.keyUHD = keyUHD;
    }

    public String getKeyWaitingForResponseX() {
        return keyWaitingForResponseX;
    }

    public void setKeyWaitingForResponseX(String keyWaitingForResponseX) {
        this.keyWaitingForResponseX = keyWaitingForResponseX;
    }

    public String getKeyWaitingForResponse() {
        return keyWaitingForResponse;
    }

    public void setKeyWaitingForResponse(String keyWaitingForResponse) {
        this.keyWaitingForResponse = keyWaitingForResponse;
    }

    /**
     * keySwitchToVideoCall, keySwitchToVoiceCall and keyVoiceCallStarted are independent. No call
     * mode is stored here, so the caller decides which applies.
     */
    public String getKeySwitchToVideoCall() {
        return keySwitchToVideoCall;
    }

    public void setKeySwitchToVideoCall(String keySwitchToVideoCall) {
        this.keySwitchToVideoCall = keySwitchToVideoCall;
    }

    public String getKeySwitchToVoiceCall() {
        return keySwitchToVoiceCall;
    }

    public void setKeySwitchToVoiceCall(String keySwitchToVoiceCall) {
        this.keySwitchToVoiceCall = keySwitchToVoiceCall;
    }

    public String getKeyFluent() {
        return keyFluent;
    }

    public void setKeyFluent(String keyFluent) {
        this.keyFluent = keyFluent;
    }

    public String getKeyGoodAGS() {
        return keyGoodAGS;
    }

    public void setKeyGoodAGS(String keyGoodAGS) {
        this.keyGoodAGS = keyGoodAGS;
    }

    /**
     * keyVerySatisfied sits among keyProfessional, keyPatient, keyResponsible, keySweetVoice,
     * keyGoodAGS and keyFluent with no array or list tying them together. A caller showing them as
     * a set must call each getter itself, and a new one needs a new field, both accessors and a
     * change in that caller.
     */
    public String getKeyVerySatisfied() {
        return keyVerySatisfied;
    }

    public void setKeyVerySatisfied(String keyVerySatisfied) {
        this.keyVerySatisfied = keyVerySatisfied;
    }

    public String getKeySweetVoice() {
        return keySweetVoice;
    }

    public void setKeySweetVoice(String keySweetVoice) {
        this.keySweetVoice = keySweetVoice;
    }

    public String getKeyResponsible() {
        return keyResponsible;
    }

    public void setKeyResponsible(String keyResponsible) {
        this.keyResponsible = keyResponsible;
    }

    public String getKeyPatient() {
        return keyPatient;
    }

    public void setKeyPatient(String keyPatient) {
        this.keyPatient = keyPatient;
    }

    public String getKeyProfessional() {
        return keyProfessional;
    }

    public void setKeyProfessional(String keyProfessional) {
        this.keyProfessional = keyProfessional;
    }

    public String getKeyAddressLocationInformationNotFound() {
        return keyAddressLocationInformationNotFound;
    }

    public void setKeyAddressLocationInformationNotFound(String keyAddressLocationInformationNotFound) {
        this.keyAddressLocationInformationNotFound = keyAddressLocationInformationNotFound;
    }

    public String getKeyTheApplicationForPassed() {
        return keyTheApplicationForPassed;
    }

    public void setKeyTheApplicationForPassed(String keyTheApplicationForPassed) {
        this.keyTheApplicationForPassed = keyTheApplicationForPassed;
    }

    public String getKeyWelcomeToVideoBanking() {
        return keyWelcomeToVideoBanking;
    }

    public void setKeyWelcomeToVideoBanking(String keyWelcomeToVideoBanking) {
        this.keyWelcomeToVideoBanking = keyWelcomeToVideoBanking;
    }

    public String getKeyConnectionIsUnstable() {
        return keyConnectionIsUnstable;
    }

    public void setKeyConnectionIsUnstable(String keyConnectionIsUnstable) {
        this.keyConnectionIsUnstable = keyConnectionIsUnstable;
    }

    public String getKeyConnectingTTPWPX() {
        return keyConnectingTTPWPX;
    }

    public void setKeyConnectingTTPWPX(String keyConnectingTTPWPX) {
        this.keyConnectingTTPWPX = keyConnectingTTPWPX;
    }

    public String getKeyConnectingTTPWP() {
        return keyConnectingTTPWP;
    }

    public void setKeyConnectingTTPWP(String keyConnectingTTPWP) {
        this.keyConnectingTTPWP = keyConnectingTTPWP;
    }

    public String getKeyUnknownMode() {
        return keyUnknownMode;
    }

    public void setKeyUnknownMode(String keyUnknownMode) {
        this.keyUnknownMode = keyUnknownMode;
    }

    public String getKeyVoiceCallStarted() {
        return keyVoiceCallStarted;
    }

    public void setKeyVoiceCallStarted(String keyVoiceCallStarted) {
        this.keyVoiceCallStarted = keyVoiceCallStarted;
    }

    public String getKeyTellerBusyPDL() {
        return keyTellerBusyPDL;
    }

    public void setKeyTellerBusyPDL(String keyTellerBusyPDL) {
        this.keyTellerBusyPDL = keyTellerBusyPDL;
    }

    /**
     * The getter and setter keep the field's spelling keyFaildeToGetCallData. Property binding by
     * getter name and direct field access both use it.
     */
    public String getKeyFaildeToGetCallData() {
        return keyFaildeToGetCallData;
    }

    public void setKeyFaildeToGetCallData(String keyFaildeToGetCallData) {
        this.keyFaildeToGetCallData = keyFaildeToGetCallData;
    }

    public String getKeyRefuseX() {
        return keyRefuseX;
    }

    public void setKeyRefuseX(String keyRefuseX) {
        this.keyRefuseX = keyRefuseX;
    }

    public String getKeyRefuse() {
        return keyRefuse;
    }

    public void setKeyRefuse(String keyRefuse) {
        this.keyRefuse = keyRefuse;
    }

    /**
     * keyExitX is separate from keyExit, keyExitTheMeeting and exitXX. Setting one of the four
     * changes none of the others.
     */
    public String getKeyExitX() {
        return keyExitX;
    }

    public void setKeyExitX(String keyExitX) {
        this.keyExitX = keyExitX;
    }

    public String getKeyExitTheMeeting() {
        return keyExitTheMeeting;
    }

    public void setKeyExitTheMeeting(String keyExitTheMeeting) {
        this.keyExitTheMeeting = keyExitTheMeeting;
    }

    public String getKeySubmitX() {
        return keySubmitX;
    }

    public void setKeySubmitX(String keySubmitX) {
        this.keySubmitX = keySubmitX;
    }

    public String getKeyContinue() {
        return keyContinue;
    }

    public void setKeyContinue(String keyContinue) {
        this.keyContinue = keyContinue;
    }

    public String getKeyStopProjecting() {
        return keyStopProjecting;
    }

    public void setKeyStopProjecting(String keyStopProjecting) {
        this.keyStopProjecting = keyStopProjecting;
    }

    public String getKeyIsProvidingService() {
        return keyIsProvidingService;
    }

    public void setKeyIsProvidingService(String keyIsProvidingService) {
        this.keyIsProvidingService = keyIsProvidingService;
    }

    public String getKeyLike() {
        return keyLike;
    }

    public void setKeyLike(String keyLike) {
        this.keyLike = keyLike;
    }

    public String getKeyIX() {
        return keyIX;
    }

    public void setKeyIX(String keyIX) {
        this.keyIX = keyIX;
    }

    public String getKeyGotIt() {
        return keyGotIt;
    }

    public void setKeyGotIt(String keyGotIt) {
        this.keyGotIt = keyGotIt;
    }

    public String getKeyOK3X() {
        return keyOK3X;
    }

    public void setKeyOK3X(String keyOK3X) {
        this.keyOK3X = keyOK3X;
    }

    public String getKeyOK3() {
        return keyOK3;
    }

    public void setKeyOK3(String keyOK3) {
        this.keyOK3 = keyOK3;
    }

    public String getKeyOK2X() {
        return keyOK2X;
    }

    public void setKeyOK2X(String keyOK2X) {
        this.keyOK2X = keyOK2X;
    }

    public String getKeyOK2() {
        return keyOK2;
    }

    public void setKeyOK2(String keyOK2) {
        this.keyOK2 = keyOK2;
    }

    public String getKeyOKX() {
        return keyOKX;
    }

    public void setKeyOKX(String keyOKX) {
        this.keyOKX = keyOKX;
    }

    public String getKeyCancelX() {
        return keyCancelX;
    }

    public void setKeyCancelX(String keyCancelX) {
        this.keyCancelX = keyCancelX;
    }

    public String getKeyLoadingX() {
        return keyLoadingX;
    }

    public void setKeyLoadingX(String keyLoadingX) {
        this.keyLoadingX = keyLoadingX;
    }

    public String getKeyVideoCallInProgress() {
        return keyVideoCallInProgress;
    }

    public void setKeyVideoCallInProgress(String keyVideoCallInProgress) {
        this.keyVideoCallInProgress = keyVideoCallInProgress;
    }

    public String getKeyCallingInPPDNR() {
        return keyCallingInPPDNR;
    }

    public void setKeyCallingInPPDNR(String keyCallingInPPDNR) {
        this.keyCallingInPPDNR = keyCallingInPPDNR;
    }

    public String getKeyPleaseETTPassword() {
        return keyPleaseETTPassword;
    }

    public void setKeyPleaseETTPassword(String keyPleaseETTPassword) {
        this.keyPleaseETTPassword = keyPleaseETTPassword;
    }

    public String getKeyNoAddress() {
        return keyNoAddress;
    }

    public void setKeyNoAddress(String keyNoAddress) {
        this.keyNoAddress = keyNoAddress;
    }

    public String getKeyCurrentlyFloatingWindowState() {
        return keyCurrentlyFloatingWindowState;
    }

    public void setKeyCurrentlyFloatingWindowState(String keyCurrentlyFloatingWindowState) {
        this.keyCurrentlyFloatingWindowState = keyCurrentlyFloatingWindowState;
    }

    public String getKeyStartProjecting() {
        return keyStartProjecting;
    }

    public void setKeyStartProjecting(String keyStartProjecting) {
        this.keyStartProjecting = keyStartProjecting;
    }

    public String getKeyCancel() {
        return keyCancel;
    }

    public void setKeyCancel(String keyCancel) {
        this.keyCancel = keyCancel;
    }

    public String getKeyExit() {
        return keyExit;
    }

    public void setKeyExit(String keyExit) {
        this.keyExit = keyExit;
    }

    public String getKeyWrongPassword() {
        return keyWrongPassword;
    }

    public void setKeyWrongPassword(String keyWrongPassword) {
        this.keyWrongPassword = keyWrongPassword;
    }

    public String getKeyPausedByTeller() {
        return keyPausedByTeller;
    }

    public void setKeyPausedByTeller(String keyPausedByTeller) {
        this.keyPausedByTeller = keyPausedByTeller;
    }

    public String getKeyThankComments() {
        return keyThankComments;
    }

    public void setKeyThankComments(String keyThankComments) {
        this.keyThankComments = keyThankComments;
    }

    public String getKeyBack() {
        return keyBack;
    }

    public void setKeyBack(String keyBack) {
        this.keyBack = keyBack;
    }

    /**
     * keyAverage, keyExcellent and keyPoor have no order, index or score attached. Any ranking
     * among them has to come from the caller.
     */
    public String getKeyAverage() {
        return keyAverage;
    }

    public void setKeyAverage(String keyAverage) {
        this.keyAverage = keyAverage;
    }

    public String getKeyExcellent() {
        return keyExcellent;
    }

    public void setKeyExcellent(String keyExcellent) {
        this.keyExcellent = keyExcellent;
    }

    public String getKeyPoor() {
        return keyPoor;
    }

    public void setKeyPoor(String keyPoor) {
        this.keyPoor = keyPoor;
    }

    public String getKeyPleaseSelectADate() {
        return keyPleaseSelectADate;
    }

    public void setKeyPleaseSelectADate(String keyPleaseSelectADate) {
        this.keyPleaseSelectADate = keyPleaseSelectADate;
    }

    public String getKeyFaildeToGetSignature() {
        return keyFaildeToGetSignature;
    }

    public void setKeyFaildeToGetSignature(String keyFaildeToGetSignature) {
        this.keyFaildeToGetSignature = keyFaildeToGetSignature;
    }

    public String getKeyGetVerificationCode() {
        return keyGetVerificationCode;
    }

    public void setKeyGetVerificationCode(String keyGetVerificationCode) {
        this.keyGetVerificationCode = keyGetVerificationCode;
    }

    public String getKeyOtherCAS() {
        return keyOtherCAS;
    }

    public void setKeyOtherCAS(String keyOtherCAS) {
        this.keyOtherCAS = keyOtherCAS;
    }

    public String getKeyLoggedOutByAC() {
        return keyLoggedOutByAC;
    }

    public void setKeyLoggedOutByAC(String keyLoggedOutByAC) {
        this.keyLoggedOutByAC = keyLoggedOutByAC;
    }

    /**
     * keyLoginFailed, keyLoggedOutByAC and keyInvalidAppkey are independent slots. The object
     * records no login state or reason that would pick one.
     */
    public String getKeyLoginFailed() {
        return keyLoginFailed;
    }

    public void setKeyLoginFailed(String keyLoginFailed) {
        this.keyLoginFailed = keyLoginFailed;
    }

    public String getKeyLoading() {
        return keyLoading;
    }

    public void setKeyLoading(String keyLoading) {
        this.keyLoading = keyLoading;
    }

    public String getKeyOK() {
        return keyOK;
    }

    public void setKeyOK(String keyOK) {
        this.keyOK = keyOK;
    }

    public String getKeySubmittedSuccessfully() {
        return keySubmittedSuccessfully;
    }

    /**
     * This is the last accessor pair. Nothing in the class generates or discovers fields, so a new
     * text needs a field plus a getter and setter written here. The filling code must also call
     * the new setter or assign the field, or it stays null.
     */
    public void setKeySubmittedSuccessfully(String keySubmittedSuccessfully) {
        this.keySubmittedSuccessfully = keySubmittedSuccessfully;
    }
}
