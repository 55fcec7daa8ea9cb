/*
 * Wraps a single ResponseMsg in the resp_msg field, which can be read directly or through its
 * accessors.
 */
package cn.com.drabevia.network.data.Upload;

public class uploadResponse {
    public ResponseMsg resp_msg;

    public ResponseMsg getResp_msg() {
        return resp_msg;
    }

    public void setResp_msg(ResponseMsg resp_msg) {
        this.resp_msg = resp_msg;
    }

}
