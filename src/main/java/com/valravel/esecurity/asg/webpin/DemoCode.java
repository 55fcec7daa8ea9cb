/*
 * Runs a console demonstration of the WebPIN library. main calls each test method in turn. Each
 * test builds fixed inputs (an RSA modulus and exponent in hex, version numbers, key indexes,
 * PINs, account numbers and data), calls either an instance API (WPCrypto, WPProtect, WPTransact)
 * or a static WPManager function, and prints what comes back. Apart from testWP_getVersion, each
 * test wraps its main library calls in a try block, either directly or through a wrap_ helper, and
 * prints the error number and message of any caught WPException, so a failure ends only that test.
 * The instance tests depend on call order, because their getters read results left on the same
 * object by an earlier encrypt or decrypt call. byteToHex and hexStringToByteArray convert between
 * bytes and uppercase hex, so that one WPManager call's output can feed the next.
 */
package com.valravel.esecurity.asg.webpin;

import com.valravel.webpin.WPCrypto;
import com.valravel.webpin.WPManager;
import com.valravel.webpin.WPProtect;
import com.valravel.webpin.WPTransact;
import com.valravel.webpin.crypto.WPException;

import java.io.PrintStream;
import java.util.Arrays;
import java.util.Formatter;

// ----------------------------------------------------------------------
//
// Sample Code for WebPIN APIs.
//
// Note: All these WebPIN APIs throw WPException, and so the caller should
// catch that exception.
//////////////////////////////////////////////////////////////////////////
public final class DemoCode
{	   
	// converts byte array to hex string
	public static final String byteToHex( byte[] bytes )
	{
		// Formats each byte with %02X into one buffer. For a Byte argument the formatter treats
		// negative values as unsigned, so (byte) -1 gives "FF" and 10 gives "0A". Two digits per
		// byte means a 16-byte array yields 32 characters. An empty array yields an empty string,
		// and a null array fails at the loop.
		Formatter formatter = new Formatter(); 
		for (byte b : bytes) 
		{
			formatter.format("%02X", b);
		}
		String hex = formatter.toString();
		// The text is taken before closing, because toString on a closed Formatter throws
		// FormatterClosedException.
		formatter.close();
		return hex;
	}

	// converts hex string to byte array
	// No error checking is performed in this functionality.
	public static final byte[] hexStringToByteArray(String s) 
	{
		int len = s.length();
		// Two hex characters make one byte, so the array is half the string length. With an odd
		// length the division drops the last character, but the loop still reaches it, and
		// charAt(i+1) then throws StringIndexOutOfBoundsException.
		byte[] arr = new byte[len / 2];
		for (int i = 0 ; i < len ; i += 2) 
		{
			// For "A5" this computes (10 << 4) + 5 = 165, which the cast stores as (byte) -91, bit
			// pattern 0xA5. A non-hex character gives Character.digit -1, which produces a wrong
			// byte rather than an error.
			arr[i/2] = (byte) ((Character.digit(s.charAt(i),16) << 4) + Character.digit(s.charAt(i+1), 16));
		}
		return arr;
	}

	public static void main(String[] args)
	{  
		// No test passes data to another, so the order only sets the order of the output.
		// testWP_encryptAlphaPINAndGenerateMAC runs twice, once here and again near the end.
		DemoCode demoObj = new DemoCode();
		demoObj.testWP_getVersion();
		demoObj.testWP_encryptAlphaPINAndGenerateMAC();
		demoObj.testWP_encryptChangeAlphaPINAndGenerateMAC();
		demoObj.testWP_encryptMsg();
		demoObj.testWP_decryptMsgWithIV();
		demoObj.testWP_hashData();
    	demoObj.testWPCrypto();
    	demoObj.testWPTransact();
    	demoObj.testWPProtect();
    	demoObj.testWP_encryptAlphaPINAndGenerateMAC();
    	demoObj.testWP_encryptISOPINAndGenerateMAC();
    	demoObj.testWP_encryptChangeISOPINAndGenerateMAC();
	}


	public void testWPCrypto()
	{
		System.out.println("\n>> testWPCrypto:");

		// creates a wpc object to the WPCrypto class to test the encryption fuctionality
		WPCrypto wpc = new WPCrypto();
		
		// test the version number
		System.out.println("WPCrypto: getVersion = " + wpc.getVersion());
		
		// test the random seed function
		wpc.setRandomSeed("Demo test data used as seed for the WPCrypto.setRandomSeed functionality");
		
		// create an example message to test encryption functionality
		byte[] message = "WPCrypto test message".getBytes();

		// encryptMsg must run first, because getEncryptedMessage, getEncryptedKey, getIVHex and
		// getIV read results held by this same wpc instance. decryptMsg then takes the string
		// returned by getEncryptedMessage, and the response getters are checked against what
		// decryptMsg returned. A WPException from any call skips every later line in the block.
		try
		{
		   
			// test the RSA key functionality
			wpc.setRSAPKey("BA4318B1C46025FFA97142AE3D10A6E9030D0462D95002B7692DF37785728D6EA" +
					"3B06B848839B207536C86450531FF198AF8DA93862B92599ACCF741EBA8B9EA70" +
					"6C01D5100B03E7DAAB3BC03451174BD679478276C807E54E509880245421ADB8E" +
					"865B4B5EC363F394BC13187647AAB15FE75DE99AEAAAA463F7A4DA5BBC56284E0" +
					"C38AB2B26639E4D0DE494878BBB85E63EC5DB6F517F3C1CC474959354647376A5" +
					"DC17BCEE66FF0C14499C0964A4EC6565E61CB3FE6B3DCB9405F41DE3495A35AC6" +
					"D03219EB4A12BA35026011BC0B233352D4506374246884EB49ECEFA3367ED9A0A" +
					"6C9EAA444BB3DF25C36E66331D848FA38E32BA94ACD67E1E88976B3A9","010001");
			// test the encryptMsg function
			System.out.println("encryptMsg returns:  " + wpc.encryptMsg(2, 2, null, message));
			// test the getEncryptedMessage function
			String strCipher = wpc.getEncryptedMessage(); 
			// strCipher is kept in a variable because the same string is handed to decryptMsg
			// further down.
			System.out.println("getEncryptedMessage: " + strCipher);
			System.out.println("getEncryptedKey:     " + wpc.getEncryptedKey());  
			 
			System.out.println("getIVHex:            " + wpc.getIVHex());
			System.out.print("IV (same result):    ");
			byte iv1[] = wpc.getIV();
			for (byte element_ : iv1) 
			{
				// Masking with 0xFF turns a signed byte into 0 to 255. A single hex digit gets a
				// leading "0", so byte 0x0A prints as "0A" rather than "A". The result matches
				// what byteToHex would produce and can be compared with the getIVHex line above.
				int i = element_ & 0xFF;
				if ( Integer.toHexString(i).length() == 1 )
				{
					System.out.print("0");
				}
				System.out.print(Integer.toHexString(i).toUpperCase());
			}
			System.out.print("\n");
			// test the decryptMsg function 
			byte[] decryptedMessage = wpc.decryptMsg(2, strCipher);
			System.out.println("decryptMsg:          " + new String(decryptedMessage));
			
			//check usage of getResponse
			wpc.getResponse();
			// Arrays.equals compares contents rather than references, so the check passes even if
			// getResponse hands back a separate array holding the same decrypted bytes.
			if(Arrays.equals(decryptedMessage,wpc.getResponse())){
				System.out.println("getResponse() returns the same value as decryptMsg()");
			} else {
				System.out.println("ERROR! getResponse() returns different value from decryptMsg()");
			}
			
			// test the getResponseHex function
			System.out.println("getResponseHex:      " + wpc.getResponseHex());
			// test the getResponseString function
			System.out.println("getResponseString:   " + wpc.getResponseString());
			
		}
		catch(WPException e)
		{
			// getErrorNum is the library's numeric code for the failure. Only the statements after
			// the failing call inside this try are skipped.
			System.out.println( "Caught WPException. ErrCode = " + e.getErrorNum() + " (" + e.getMessage() + ")" );
		}
	}

	public void testWPProtect()
	{
		System.out.println("\n>> testWPProtect:");

		// create a protect object to the WPProtect class for testing encryption functionality
		WPProtect protect = new WPProtect();
		
		// test the version number
		System.out.println("WPProtect: getVersion = " + protect.getVersion());
		
		// test the random seed
		protect.setRandomSeed("Demo test data used as seed for the WPCrypto.setRandomSeed functionality");
		
		// test the RSA key functionality
		protect.setRSAPKey("BA4318B1C46025FFA97142AE3D10A6E9030D0462D95002B7692DF37785728D6EA" +
				"3B06B848839B207536C86450531FF198AF8DA93862B92599ACCF741EBA8B9EA70" +
				"6C01D5100B03E7DAAB3BC03451174BD679478276C807E54E509880245421ADB8E" +
				"865B4B5EC363F394BC13187647AAB15FE75DE99AEAAAA463F7A4DA5BBC56284E0" +
				"C38AB2B26639E4D0DE494878BBB85E63EC5DB6F517F3C1CC474959354647376A5" +
				"DC17BCEE66FF0C14499C0964A4EC6565E61CB3FE6B3DCB9405F41DE3495A35AC6" +
				"D03219EB4A12BA35026011BC0B233352D4506374246884EB49ECEFA3367ED9A0A" +
				"6C9EAA444BB3DF25C36E66331D848FA38E32BA94ACD67E1E88976B3A9","010001");
		
		// All four encrypt calls use the same protect object, and the getters below run only after
		// all of them. What the getters print therefore depends on the state those calls leave on
		// that object. If any call throws, the remaining calls and all getters are skipped.
		try
		{
			// test the encryptPINAndGenerateMAC function
			System.out.println("encryptPINAndGenerateMAC:     " + protect.encryptPINAndGenerateMAC("1234567890", "3323123", "testWPProtect sample test data"));
			// test the encryptChangePINAndGenerateMAC function
			System.out.println("encryptChangePINAndGenerateMAC: " + protect.encryptChangePINAndGenerateMAC("1234567890", "0987654321", "3323123", "testWPProtect sample test data"));
			// test the encryptAlphaPINAndGenerateMAC function
			System.out.println("encryptAlphaPINAndGenerateMAC:  " + protect.encryptAlphaPINAndGenerateMAC(1, 2, "01234567".getBytes(), "1234567890", "3323123", "testWPProtect sample test data"));
			// test the encryptChangeAlphaPINAndGenerateMAC function
			System.out.println("encryptChangeAlphaPINAndGenerateMAC: " + protect.encryptChangeAlphaPINAndGenerateMAC(1, 2, "87654321".getBytes(), "1234567890", "0987654321", "3323123", "testWPProtect sample test data"));
			
			// test the remaining WPProtect fuctionality
			System.out.println("getEncryptedKey:              " + protect.getEncryptedKey());
			System.out.println("getEncryptedPINBlock:         " + protect.getEncryptedPINBlock());
			System.out.println("getEncryptedNewPINBlock:      " + protect.getEncryptedNewPINBlock());
			System.out.print("getIV:               ");
			byte iv1[] = protect.getIV();
			for (int i = 0; i < iv1.length; i++)
			{
				// Same manual hex rendering as in testWPCrypto: mask to 0 to 255, then pad single
				// digits with "0". It is printed just before getIVHex so the two lines can be
				// compared.
				int i4 = iv1[i] & 0xFF;
				if ( Integer.toHexString(i4).length() == 1 )
				{
					System.out.print("0");
				}
				System.out.print(Integer.toHexString(i4).toUpperCase());   
			}
			System.out.print("\n");
			System.out.println("getIVHex:            " + protect.getIVHex());
			// These getters run after all four encrypt calls on protect have finished.
			System.out.println("getMessageData:      " + protect.getMessageData());
			System.out.println("getMessageMAC:       " + protect.getMessageMAC());
			System.out.println("getPackagedMessage:  " + protect.getPackagedMessage());
		}
		catch(WPException e)
		{
			System.out.println( "Caught WPException. ErrCode = " + e.getErrorNum() + " (" + e.getMessage() + ")" );
		}
	}

	public void testWPTransact()
	{
		System.out.println("\n>> testWPTransact:");

		// create a transact opbject to the WPTransact class to test transaction functionality
		WPTransact transact = new WPTransact();
		// test the version number
		System.out.println("WPTransact: getVersion = " + transact.getVersion());
		// test the random seed functionality
		transact.setRandomSeed("Demo test data used as seed for the WPCrypto.setRandomSeed functionality");
		// test the RSA key function
		transact.setRSAPKey("BA4318B1C46025FFA97142AE3D10A6E9030D0462D95002B7692DF37785728D6EA" +
				"3B06B848839B207536C86450531FF198AF8DA93862B92599ACCF741EBA8B9EA70" +
				"6C01D5100B03E7DAAB3BC03451174BD679478276C807E54E509880245421ADB8E" +
				"865B4B5EC363F394BC13187647AAB15FE75DE99AEAAAA463F7A4DA5BBC56284E0" +
				"C38AB2B26639E4D0DE494878BBB85E63EC5DB6F517F3C1CC474959354647376A5" +
				"DC17BCEE66FF0C14499C0964A4EC6565E61CB3FE6B3DCB9405F41DE3495A35AC6" +
				"D03219EB4A12BA35026011BC0B233352D4506374246884EB49ECEFA3367ED9A0A" +
				"6C9EAA444BB3DF25C36E66331D848FA38E32BA94ACD67E1E88976B3A9","010001");

		// generateMAC and the two hashData calls print their results directly. The getters at the
		// end read from the same transact instance only after these calls have run.
		try
		{
			// test the generateMAC function
			System.out.println("generateMAC:         " + transact.generateMAC("WPTransact sample test data"));

			
			// test the hashData function for MD5
			System.out.println("hashData (MD5):      " + transact.hashData(1, "WPTransact sample test data".getBytes()));
			// test the hashData function for SHA1
			System.out.println("hashData (SHA1):     " + transact.hashData(2, "WPTransact sample test data".getBytes()));

			// Both the signature and the data are arbitrary bytes. A line is printed only when the
			// method returns false, so a true result leaves no output at all.
			if (!transact.RSAVerifySignature("invalid signature".getBytes(), "invalid data".getBytes())) {
			    System.out.println("RSAVerifySignature returns false (expected)");
			}

			// test remaining WPTransact functionality
			System.out.println("getEncryptedKey:     " + transact.getEncryptedKey());
			// These are read after generateMAC, the hashData calls and RSAVerifySignature have run
			// on transact.
			System.out.println("getMessageData:      " + transact.getMessageData());
			System.out.println("getMessageMAC:       " + transact.getMessageMAC());
		}
		catch(WPException e)
		{
			System.out.println( "Caught WPException. ErrCode = " + e.getErrorNum() + " (" + e.getMessage() + ")" );
		}
	}


	// test the WP_decryptMsgWithIV exposed API
	public void testWP_decryptMsgWithIV()
	{
		System.out.println("\n>> testWP_decryptMsgWithIV:");

		// first encrypt sample data to get the encrypted output
		String strReturnValues[] = null; 
		int majorVersion = 4;
		int minorVersion = 0;
		// The version numbers, key index and RSA key match testWP_encryptMsg, but sourceAlgo here
		// is 2 instead of 1.
		int key_index_to_use_for_web_transaction = 6;
		String strRSAPK = "BA4318B1C46025FFA97142AE3D10A6E9030D0462D95002B7692DF37785728D6EA3B06B848839B207536C86450531FF198AF8DA93862B92599ACCF741EBA8B9EA706C01D5100B03E7DAAB3BC03451174BD679478276C807E54E509880245421ADB8E865B4B5EC363F394BC13187647AAB15FE75DE99AEAAAA463F7A4DA5BBC56284E0C38AB2B26639E4D0DE494878BBB85E63EC5DB6F517F3C1CC474959354647376A5DC17BCEE66FF0C14499C0964A4EC6565E61CB3FE6B3DCB9405F41DE3495A35AC6D03219EB4A12BA35026011BC0B233352D4506374246884EB49ECEFA3367ED9A0A6C9EAA444BB3DF25C36E66331D848FA38E32BA94ACD67E1E88976B3A9";
		String strRSAEXP = "010001";
		int sourceAlgo = 2;
		// strIV is 32 hex characters, or 16 bytes. It is printed later next to the recovered value
		// so the two can be compared by eye.
		String strIV = "FB06CB0EA6B00B8536657EB07076732B";
		byte[] byteData = "Testing Sample 123".getBytes();
		String strTimestamp = "2017-01-10-16:30-19231"; 
		// One encrypt call and two decrypt calls share this try, so a WPException from any of them
		// skips all the printing after it.
		try
		{
			strReturnValues = WPManager.WP_encryptMsg(majorVersion, minorVersion, strRSAPK, strRSAEXP, key_index_to_use_for_web_transaction, sourceAlgo, strIV, byteData, strTimestamp);

			// recover the raw IV from the encrypted output
			byte byteRawIV[] = null;
			
			// The slice from 515 to 547 is 32 hex characters, which hexStringToByteArray turns
			// into 16 bytes. It is passed with mode value 1, a null IV and strReturnValues[1], the
			// element testWP_encryptMsg prints as the raw key. The output needs at least 547
			// characters, or substring throws StringIndexOutOfBoundsException, which the
			// WPException handler does not catch.
			byteRawIV = WPManager.WP_decryptMsgWithIV(majorVersion, minorVersion, 1, hexStringToByteArray(strReturnValues[0].substring(515, 547)), null, strReturnValues[1]);
			// The returned bytes are turned into uppercase hex so the same value can be printed
			// and also passed as the IV string of the second call.
			String strRAWIV = byteToHex(byteRawIV);
			System.out.println("InputIV     = " + strIV);
			System.out.println("rawIVString = " + strRAWIV);
			// test to ensure the user selected IV is used correctly to decrypt the data
			byte[] outputbyteData = WPManager.WP_decryptMsgWithIV(majorVersion, minorVersion, 2, hexStringToByteArray(strReturnValues[0].substring(1123, strReturnValues[0].length() - 528)), strRAWIV /* IV */, strReturnValues[1]);

			// The second call decrypts the slice from 1123 up to 528 characters before the end, so
			// the encrypted output must be at least 1651 characters long. Only the first 18
			// characters are kept because "Testing Sample 123" is 18 long. A shorter decryption
			// result makes substring throw.
			String strOnly18CharsFromOutput = (new String(outputbyteData)).substring(0, 18);
			System.out.println("InputData     = Testing Sample 123");
			System.out.println("CompareString = " + strOnly18CharsFromOutput);
		}
		catch(WPException e)
		{
			System.out.println( "Caught WPException. ErrCode = " + e.getErrorNum() + " (" + e.getMessage() + ")" );
		}
	}

	public void testWP_encryptAlphaPINAndGenerateMAC()
	{
		System.out.println("\n>> testWP_encryptAlphaPINAndGenerateMAC:");

		int majorVersion = 4;
		int minorVersion = 0;
		int key_index_to_use_for_web_transaction = 5;
		int replyType = 2;
		String strRSAPK = "BA4318B1C46025FFA97142AE3D10A6E9030D0462D95002B7692DF37785728D6EA3B06B848839B207536C86450531FF198AF8DA93862B92599ACCF741EBA8B9EA706C01D5100B03E7DAAB3BC03451174BD679478276C807E54E509880245421ADB8E865B4B5EC363F394BC13187647AAB15FE75DE99AEAAAA463F7A4DA5BBC56284E0C38AB2B26639E4D0DE494878BBB85E63EC5DB6F517F3C1CC474959354647376A5DC17BCEE66FF0C14499C0964A4EC6565E61CB3FE6B3DCB9405F41DE3495A35AC6D03219EB4A12BA35026011BC0B233352D4506374246884EB49ECEFA3367ED9A0A6C9EAA444BB3DF25C36E66331D848FA38E32BA94ACD67E1E88976B3A9";
		String strRSAEXP = "010001";
		// Eight characters followed by four spaces, twelve in all. This value is the seventh
		// argument, which lands in the wrapper parameter named userData, while strUserData travels
		// separately as the last argument.
		String byteDataAndStrongPin = "abcd1234    "; 
		String strPrimaryAccountNumberNotNull = "12345678";
		String strTimestamp = "2017-01-03-12:48PM"; 
		String strUserData = "TestingData123456789"; 

		
		// The two wrapper calls differ only in the account number: 8 digits here and 12 digits in
		// the second call. The wrapper catches WPException itself, so the second call runs even if
		// the first fails.
		System.out.println("Invoking wrap_encryptAlphaPINAndGenerateMAC with invalid account number ...");
		
		wrap_encryptAlphaPINAndGenerateMAC(majorVersion, minorVersion, key_index_to_use_for_web_transaction, replyType, strRSAPK, strRSAEXP, byteDataAndStrongPin, strPrimaryAccountNumberNotNull, strTimestamp, strUserData);
		
		System.out.println("Invoking wrap_encryptAlphaPINAndGenerateMAC with valid account number ...");
		
		wrap_encryptAlphaPINAndGenerateMAC(majorVersion, minorVersion, key_index_to_use_for_web_transaction, replyType, strRSAPK, strRSAEXP, byteDataAndStrongPin, "123456789012", strTimestamp, strUserData);
	}
	

	public void testWP_encryptChangeAlphaPINAndGenerateMAC()
	{
		System.out.println("\n>> testWP_encryptChangeAlphaPINAndGenerateMAC:");

		int majorVersion = 4;
		int minorVersion = 0;
		int key_index_to_use_for_web_transaction = 5;
		int replyType = 2;
		String strRSAPK = "BA4318B1C46025FFA97142AE3D10A6E9030D0462D95002B7692DF37785728D6EA3B06B848839B207536C86450531FF198AF8DA93862B92599ACCF741EBA8B9EA706C01D5100B03E7DAAB3BC03451174BD679478276C807E54E509880245421ADB8E865B4B5EC363F394BC13187647AAB15FE75DE99AEAAAA463F7A4DA5BBC56284E0C38AB2B26639E4D0DE494878BBB85E63EC5DB6F517F3C1CC474959354647376A5DC17BCEE66FF0C14499C0964A4EC6565E61CB3FE6B3DCB9405F41DE3495A35AC6D03219EB4A12BA35026011BC0B233352D4506374246884EB49ECEFA3367ED9A0A6C9EAA444BB3DF25C36E66331D848FA38E32BA94ACD67E1E88976B3A9";
		String strRSAEXP = "010001";
		// The old and new alphanumeric PINs are 11 and 10 characters long. Unlike the single-PIN
		// alphanumeric test, this test makes only one call, using the 12-digit account number.
		String strOldAlphaPIN = "4ufdjdksssf"; 
		String strNewAlphaPIN = "8bczkk235d"; 
		String strPrimaryAccountNumberNotNull = "123456789012";
		String strTimestamp = "2017-01-03-12:48PM"; 
		String strUserData = "TestingData123456789"; 
		

		try
		{
			// The whole result comes back as one String, which is printed unchanged. A WPException
			// skips the success line.
			String strValueReturned = WPManager.WP_encryptChangeAlphaPINAndGenerateMAC(majorVersion, minorVersion, key_index_to_use_for_web_transaction, replyType, strRSAPK, strRSAEXP, strOldAlphaPIN, strNewAlphaPIN, strPrimaryAccountNumberNotNull, strTimestamp, strUserData);
			System.out.println("WP_encryptChangeAlphaPINAndGenerateMAC successful. Resultant string = " + strValueReturned);
		}
		catch(WPException e)
		{
			System.out.println( "Caught WPException. ErrCode = " + e.getErrorNum() + " (" + e.getMessage() + ")" );
		}
	}


	public void testWP_encryptChangeISOPINAndGenerateMAC()
	{
		System.out.println("\n>> testWP_encryptChangeISOPINAndGenerateMAC:");

		int majorVersion = 4;
		int minorVersion = 0;
		// Key index 8 and reply type 1 match testWP_encryptISOPINAndGenerateMAC, whereas both
		// alphanumeric PIN tests use 5 and 2.
		int key_index_to_use_for_web_transaction = 8;
		int replyType = 1;
		String strRSAPK = "BA4318B1C46025FFA97142AE3D10A6E9030D0462D95002B7692DF37785728D6EA3B06B848839B207536C86450531FF198AF8DA93862B92599ACCF741EBA8B9EA706C01D5100B03E7DAAB3BC03451174BD679478276C807E54E509880245421ADB8E865B4B5EC363F394BC13187647AAB15FE75DE99AEAAAA463F7A4DA5BBC56284E0C38AB2B26639E4D0DE494878BBB85E63EC5DB6F517F3C1CC474959354647376A5DC17BCEE66FF0C14499C0964A4EC6565E61CB3FE6B3DCB9405F41DE3495A35AC6D03219EB4A12BA35026011BC0B233352D4506374246884EB49ECEFA3367ED9A0A6C9EAA444BB3DF25C36E66331D848FA38E32BA94ACD67E1E88976B3A9";
		String strRSAEXP = "010001";
		// The old PIN has 4 digits and the new one 9. The RSA modulus is the same one most tests
		// use.
		String strOldISOPIN = "1234"; 
		String strNewISOPIN = "129834566"; 
		String strPrimaryAccountNumberNotNull = "123456789012";
		String strTimestamp = "2017-01-03-12:48PM"; 
		String strUserData = "TestingData123456789"; 

		try
		{
			String strValueReturned = WPManager.WP_encryptChangeISOPINAndGenerateMAC(majorVersion, minorVersion, key_index_to_use_for_web_transaction, replyType, strRSAPK, strRSAEXP, strOldISOPIN, strNewISOPIN, strPrimaryAccountNumberNotNull, strTimestamp, strUserData);
			System.out.println("WP_encryptChangeISOPINAndGenerateMAC successful. Resultant string = " + strValueReturned);
		}
		catch(WPException e)
		{
			System.out.println( "Caught WPException. ErrCode = " + e.getErrorNum() + " (" + e.getMessage() + ")" );
		}

	}

	public void testWP_encryptISOPINAndGenerateMAC()
	{
		System.out.println("\n>> testWP_encryptISOPINAndGenerateMAC:");

		int majorVersion = 4;
		int minorVersion = 0;
		int key_index_to_use_for_web_transaction = 8;
		int replyType = 1;
		// This test uses a different modulus string from every other test, paired with the same
		// exponent string.
		String strRSAPK = "C588940F5FD44E8D8FBC449DE2D8A6926FA075AECB0708909105C52E883BFCAAB2F09C2FF9B5F4CA4736F218E25285FBBF99EA733857111D0D4E816FD02868FDCA06DBEB6029B58C9C2E759C03CF9A1E8EAB67D534B7C46D66A1570A90984D9F76443DE5F116BE25995F1307D10B16B1D31346C76052617BBA16CFBBA191CFD1A776EDD9D7B756DD2793F7960256E3FA6B6512347E5D431A99F74069181DE614D1B9B723F848DB55B25249DBE43821B00A6FE6E4B16F19A3A2433DA56A3CF12C670C408AFF068CFBE78956232B164B1173787BA3D74E69F726D7821ECE4465269810981727CD80285155F4D96C349EF80ECE4BF690E6EE06C7E001615DC0876F";
		String strRSAEXP = "010001";
		String strISOPIN = "123456"; 
		String strPrimaryAccountNumberNotNull = "12345678";
		String strTimestamp = "2017-01-03-12:48PM"; 
		String strUserData = "Testdata"; 
		
		// As in the alphanumeric test, the two wrapper calls differ only in the account number, 8
		// digits and then 12 digits. Each call's failure is caught inside the wrapper.
		System.out.println("Invoking wrap_encryptISOPINAndGenerateMAC with invalid account number ...");
		
		wrap_encryptISOPINAndGenerateMAC(majorVersion, minorVersion, key_index_to_use_for_web_transaction, replyType, strRSAPK, strRSAEXP, strISOPIN, strPrimaryAccountNumberNotNull, strTimestamp, strUserData);

		System.out.println("Invoking wrap_encryptISOPINAndGenerateMAC with valid account number ...");
		
		wrap_encryptISOPINAndGenerateMAC(majorVersion, minorVersion, key_index_to_use_for_web_transaction, replyType, strRSAPK, strRSAEXP, strISOPIN, "123456789012", strTimestamp, strUserData);
	}

	public void testWP_encryptMsg()
	{
		System.out.println("\n>> testWP_encryptMsg:");

		String strReturnValues[] = null; 
		int majorVersion = 4;
		int minorVersion = 0;
		int key_index_to_use_for_web_transaction = 6;
		String strRSAPK = "BA4318B1C46025FFA97142AE3D10A6E9030D0462D95002B7692DF37785728D6EA3B06B848839B207536C86450531FF198AF8DA93862B92599ACCF741EBA8B9EA706C01D5100B03E7DAAB3BC03451174BD679478276C807E54E509880245421ADB8E865B4B5EC363F394BC13187647AAB15FE75DE99AEAAAA463F7A4DA5BBC56284E0C38AB2B26639E4D0DE494878BBB85E63EC5DB6F517F3C1CC474959354647376A5DC17BCEE66FF0C14499C0964A4EC6565E61CB3FE6B3DCB9405F41DE3495A35AC6D03219EB4A12BA35026011BC0B233352D4506374246884EB49ECEFA3367ED9A0A6C9EAA444BB3DF25C36E66331D848FA38E32BA94ACD67E1E88976B3A9";
		String strRSAEXP = "010001";
		// sourceAlgo is 1 here and 2 in testWP_decryptMsgWithIV, which otherwise passes the same
		// version numbers, key index and RSA key.
		int sourceAlgo = 1;
		String strIV = "CBA707A067D19C94D9647B29A0EF3CA1";
		byte[] byteData = "WebPIN Testing Code Hello World".getBytes();
		String strTimestamp = "2017-01-03-12:48PM"; 
		try
		{
			// The returned array is read at indexes 0 and 1, so it must hold at least two
			// elements. The length line shows how many actually came back.
			strReturnValues = WPManager.WP_encryptMsg(majorVersion, minorVersion, strRSAPK, strRSAEXP, key_index_to_use_for_web_transaction, sourceAlgo, strIV, byteData, strTimestamp);
			// if encryption has resulted in an error, it throws an exception, and the below statements are not executed.
			System.out.println("WP_encryptChangeAlphaPINAndGenerateMAC successful. Parameters below:");
			System.out.println("Number of indices in the array = " + strReturnValues.length);
			System.out.println("Encrypted output = " + strReturnValues[0]);
			System.out.println("AES Key    (raw) = " + strReturnValues[1]); 
		}
		catch(WPException e)
		{
			System.out.println( "Caught WPException. ErrCode = " + e.getErrorNum() + " (" + e.getMessage() + ")" );
		}
	}

	public void testWP_getVersion()
	{
		// WP_getVersion is the only WPManager call in this class made outside a try block.
		System.out.println("\n>> testWP_getVersion:");
		// test the getVersion exposed function
		String ver = WPManager.WP_getVersion();
		System.out.println("WPManager version = " + ver);
	}

	public void testWP_hashData()
	{
		System.out.println("\n>> testWP_hashData:");

		int majorVersion = 4, minorVersion = 0;

		// The same bytes feed all three digests, so the outputs differ only by the algorithm code
		// in the third argument. String.getBytes uses the platform default charset.
		byte[] byteData = "Sample data to test WP_hashData".getBytes();

		try
		{
			// test the hashDataSHA1 API
			String hashDataSHA1 = WPManager.WP_hashData(majorVersion, minorVersion, 2, byteData);
			System.out.println("hashDataSHA1   = " + hashDataSHA1);
			// test the hashDataSHA256 API
			String hashDataSHA256 = WPManager.WP_hashData(majorVersion, minorVersion, 3, byteData);
			System.out.println("hashDataSHA256 = " + hashDataSHA256);
			// test the hashDataMD5 API
			String hashDataMD5 = WPManager.WP_hashData(majorVersion, minorVersion, 1, byteData);
			System.out.println("hashDataMD5    = " + hashDataMD5);
		}
		catch(WPException e)
		{
			System.out.println( "Caught WPException. ErrCode = " + e.getErrorNum() + " (" + e.getMessage() + ")" );
		}
	}

	/**
	 * Prints a header, passes its arguments in the same order to
	 * WPManager.WP_encryptAlphaPINAndGenerateMAC, and prints either the returned string or the
	 * caught error code and message. Because it catches the exception itself, a caller can make
	 * several attempts in a row without a try block. Callers put the PIN string in the userData
	 * parameter, not in strUserData.
	 */
	public final void wrap_encryptAlphaPINAndGenerateMAC(
			int majorVersion,
			int minorVersion,
			int keyIndex,
			int replyType,
			String strRSAPK,
			String strRSAEXP,
			String userData,
			String strPrimaryAccountNumberNotNull,
			String strTimestamp,
			String strUserData)
	{
		System.out.println("\n>>> wrap_encryptAlphaPINAndGenerateMAC");
		try
		{
			String strValueReturned = WPManager.WP_encryptAlphaPINAndGenerateMAC(majorVersion, minorVersion, keyIndex, replyType, strRSAPK, strRSAEXP, userData, strPrimaryAccountNumberNotNull, strTimestamp, strUserData);
			System.out.println("WP_encryptAlphaPINAndGenerateMAC successful. Resultant string:\n" + strValueReturned);
		}
		catch(WPException e)
		{
			System.out.println( "Caught WPException. ErrCode = " + e.getErrorNum() + " (" + e.getMessage() + ")" );
		}
	}

	/**
	 * Same pattern as wrap_encryptAlphaPINAndGenerateMAC, but it calls
	 * WPManager.WP_encryptISOPINAndGenerateMAC. Callers again put the ISO PIN in userData, and
	 * each call's WPException is caught here, so repeated calls keep going.
	 */
	public final void wrap_encryptISOPINAndGenerateMAC(
			int majorVersion,
			int minorVersion,
			int keyIndex,
			int replyType,
			String strRSAPK,
			String strRSAEXP,
			String userData,
			String strPrimaryAccountNumberNotNull,
			String strTimestamp,
			String strUserData)
	{
		System.out.println("\n>>> wrap_encryptISOPINAndGenerateMAC");
		try
		{
			String strValueReturned = WPManager.WP_encryptISOPINAndGenerateMAC(majorVersion, minorVersion, keyIndex, replyType, strRSAPK, strRSAEXP, userData, strPrimaryAccountNumberNotNull, strTimestamp, strUserData);
			System.out.println("WP_encryptISOPINAndGenerateMAC successful. Resultant string:\n" + strValueReturned);
		}
		catch(WPException e)
		{
			System.out.println( "Caught WPException. ErrCode = " + e.getErrorNum() + " (" + e.getMessage() + ")" );
		}
	}
}
