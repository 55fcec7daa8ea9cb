/*
 * Signals a failure by carrying an integer error code, optionally with a message, which callers
 * read back through getErrorNum. The codes are grouped in numeric ranges that are not declared in
 * order, and all of them are currently distinct.
 */
package com.valravel.webpin.crypto;

public class WPException extends Exception {
    public static final int ERRID_InvalidPIN = 11;
    public static final int ERRID_InvalidAccountNumber = 12;
    public static final int ERRID_InvalidRSAPublicKey = 13;
    public static final int ERRID_InvalidSignatureLen = 21;
    public static final int ERRID_EncryptionFailure = 22;
    public static final int ERRID_NullRSAPublicKey = 30;
    public static final int ERRID_NullData = 31;
    public static final int ERRID_NullKey = 32;
    public static final int ERRID_NullCipher = 33;
    public static final int ERRID_InvalidHashType = 40;
    public static final int ERRID_InvalidEnvelopeType = 41;
    public static final int ERRID_InvalidMode = 42;
    public static final int ERRID_InvalidIVLength = 50;
    public static final int ERRID_InvalidKeyLength = 51;
    public static final int ERRID_InvalidHashMode = 43;
    public static final int ERRID_BufferTooSmall = 73;
    public static final int ERRID_ExceedMaxMsgLength = 62;
    public static final int ERRID_InvalidMsgLength = 61;
    public static final int ERRID_NullIV = 63;
    public static final int ERRID_InvalidIV = 64;
    public static final int ERRID_InvalidKey = 65;
    public static final int ERRID_InvalidMessageVersion = 70;
    public static final int ERRID_Invalid_WP_Hashmode = 72;
    public static final int ERRID_InvalidTokenDataLength = 71;
    public static final int ERRID_InvalidMajorVersion = 75;
    public static final int ERRID_InvalidMinorVersion = 76;
    public static final int ERRID_NullPtr = 74;

    /**
     * Package-private, so code in this package can change it after construction.
     */
    int errorNum;

    public WPException(int errorNum) {
        super();
        this.errorNum = errorNum;
    }

    /**
     * The code and the message are stored separately, so getErrorNum never parses the message.
     */
    public WPException(int errorNum, String msg) {
        super(msg);
        this.errorNum = errorNum;
    }

    public int getErrorNum(){
        return this.errorNum;
    }

}
