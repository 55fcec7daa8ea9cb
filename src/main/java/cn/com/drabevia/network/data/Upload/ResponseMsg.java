package cn.com.drabevia.network.data.Upload;

/**
 * The resp_msg object of an upload response; nothing reads its fields.
 */
public class ResponseMsg {
}
