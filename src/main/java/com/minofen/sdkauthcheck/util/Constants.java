/*
 * Builds the token request URL from a host and three credentials held in static fields. The
 * setters must run before getRequestURL; until then each parameter is empty, giving
 * client_id=&client_secret=&grant_type=.
 */
package com.minofen.sdkauthcheck.util;

public class Constants {

    /**
     * sdk 校验命中服务地址
     */
    public static final String ZA_SDK_HOST  = "https://auth-service.example/oauth/token";

    public static final String ZA_SDK_HOST_DEBUG  = "http://auth-service-test.example/oauth/oauth/token";


    /**
     *  用户请求参数
     */
    private static String ClientId = "";

    private static String Clientsecret = "";

    private static String GrantType = "";


    /**
     *  组装用户请求地址
     */
    public static String getRequestURL(){

        // Targets ZA_SDK_HOST unless the setting za.sdk.host names another. With id "a", secret
        // "b" and grant "c" the result is ZA_SDK_HOST + "?client_id=a&client_secret=b&grant_type=c".
        StringBuilder sb = new StringBuilder();
        sb.append(System.getProperty("za.sdk.host", ZA_SDK_HOST));
        sb.append("?");
        sb.append("client_id=");
        sb.append(ClientId);
        sb.append("&");
        sb.append("client_secret=");
        sb.append(Clientsecret);
        sb.append("&");
        sb.append("grant_type=");
        sb.append(GrantType);
        return sb.toString();

    }

    /**
     * Values are stored as given and appended to the URL without encoding. Every caller in the
     * process shares them.
     */
    public static void setClientId(String ClientId){
        Constants.ClientId = ClientId;
    }

    public static void setClientsecret(String Clientsecret){
        Constants.Clientsecret = Clientsecret;
    }

    public static void setGrantType(String grantType){
        Constants.GrantType = grantType;
    }
}
