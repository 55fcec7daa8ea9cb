// Stand-in for the sign-in SDK's session data (com.dorrotro.android.client.appsdk_plus): named values
// such as "userName".
package com.dorrotro.android.client.appsdk_plus;

import java.util.HashMap;

public class SessionData extends HashMap<String, String> {
}
