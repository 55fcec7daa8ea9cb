package alipay.yunpushcore.rpc;

/** Stand-in for the push server's answer to a bind or unbind: success, a code and a message. */
public class ResultPbPB {
    public Boolean success;
    public String code;
    public String message;

    public ResultPbPB(boolean success, String code, String message) {
        this.success = success;
        this.code = code;
        this.message = message;
    }
}
