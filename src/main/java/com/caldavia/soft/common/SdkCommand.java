package com.caldavia.soft.common;

/**
 * All commands supported by the SDK, each with a 2-digit hex code.
 *
 */
public enum SdkCommand {

  SUCCESS,
  SET_CONFIG,           // Set configurations
  SET_LANGUAGE,         // Set language
  GET_CALDAVIA_ID,        // Get CaldaVia ID
  GET_SERVER_STATUS,    // Get CaldaVia server status
  VERIFY_DEVICE,        // Device verification request
  CHECK_BIO_AVAIL,      // Check biometric availability
  CHECK_BIO_HASH,       // Check biometric data hash
  GEN_OFFLINE_OTP,      // Generate Offline OTP code
  REGISTER,             // Registration
  SET_AUTH_TYPE,        // Set authentication type
  VERIFY_FOR_CHANGE,    // Verification for setting changes
  CHANGE_SETTING,       // Change settings
  DEREGISTER,           // Deregister
  DEL_PERSOFILE,        // Delete persofile
  VERIFY_LOGIN,         // Verify login
  VERIFY_TXN,           // Verify transaction
  GET_TXN_LIST,         // Get list of transactions
  GET_TXN,              // Get a transaction
  CANCEL_TXN,           // Cancel txn
  REGISTER_PUSH,        // Register push
  ENCRYPT_UI,           // Encrypt UI
  UNKNOWN;

  /**
   * Gets the 2-digit hexadecimal representation (String) of the given command.
   *
   * @param command the SDK command to convert
   * @return the 2-digit hex string
   */
  public static String toCode(SdkCommand command) {
    String code;

    switch (command) {
      case SUCCESS:
        code = "00";
        break;
      case SET_CONFIG:
        code = "01";
        break;
      case SET_LANGUAGE:
        code = "02";
        break;
      case GET_CALDAVIA_ID:
        code = "03";
        break;
      case GET_SERVER_STATUS:
        code = "04";
        break;
      case VERIFY_DEVICE:
        code = "05";
        break;
      case CHECK_BIO_AVAIL:
        code = "06";
        break;
      case CHECK_BIO_HASH:
        code = "07";
        break;
      case GEN_OFFLINE_OTP:
        code = "08";
        break;

      case REGISTER:
        code = "09";
        break;
      case SET_AUTH_TYPE:
        code = "0A";
        break;
      case VERIFY_FOR_CHANGE:
        code = "0B";
        break;
      case CHANGE_SETTING:
        code = "0C";
        break;

      case DEREGISTER:
        code = "0D";
        break;
      case DEL_PERSOFILE:
        code = "0E";
        break;

      case VERIFY_LOGIN:
        code = "0F";
        break;
      case VERIFY_TXN:
        code = "10";
        break;
      case GET_TXN_LIST:
        code = "11";
        break;
      case GET_TXN:
        code = "12";
        break;
      case CANCEL_TXN:
        code = "13";
        break;

      case REGISTER_PUSH:
        code = "14";
        break;
      case ENCRYPT_UI:
        code = "15";
        break;

      default:
        code = "FF";
        break;
    }

    return code;
  }

}
