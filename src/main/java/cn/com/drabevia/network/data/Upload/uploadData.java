/*
 * Holds a single string value, sec, with a getter and a setter.
 */
package cn.com.drabevia.network.data.Upload;

public class uploadData {
    public String sec;

    public String getSec() {
        return sec;
    }

    public void setSec(String sec) {
        this.sec = sec;
    }

}
