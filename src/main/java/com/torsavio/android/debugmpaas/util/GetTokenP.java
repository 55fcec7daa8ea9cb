/*
 * Client-credentials token request body; TokenUpdateUtil swaps client_id and client_secret for
 * production values.
 */
package com.torsavio.android.debugmpaas.util;

public class GetTokenP {
    public String grant_type = "client_credentials";
    public String client_id = "CLIENT_ID_PLACEHOLDER";
    public String client_secret = "CLIENT_SECRET_PLACEHOLDER";
    public String scope = "protected dbank";
}
