/*
 * Carries five string values as a plain bean: exponent, modulus, seckey, secversion and token.
 * Every field is public and also has a getter and a setter, so it can be read or filled directly
 * or through the accessors. Values are stored exactly as given, null included, with no checks or
 * conversion.
 */
package cn.com.drabevia.network.data.init;

public class initData {
    public String exponent;
    public String modulus;
    public String seckey;
    public String secversion;
    public String token;

    public String getExponent() {
        return exponent;
    }

    public String getModulus() {
        return modulus;
    }

    public String getSeckey() {
        return seckey;
    }

    public String getSecversion() {
        return secversion;
    }

    public String getToken() {
        return token;
    }

    public void setExponent(String exponent) {
        this.exponent = exponent;
    }

    public void setModulus(String modulus) {
        this.modulus = modulus;
    }

    public void setSeckey(String seckey) {
        this.seckey = seckey;
    }

    public void setSecversion(String secversion) {
        this.secversion = secversion;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
