/*
 * Converts an error from the BQC scan service into an object holding a message and one of five
 * Type values. Instances come only from fromBQCScanError, because the constructor is private. The
 * factory copies the message as it is and picks the Type from the source error's type.
 */
package cn.com.drabevia.qr.adapter;

import com.alipay.mobile.bqcscanservice.BQCScanError;

/**
 * 扫码错误结果
 *
 */
public class MPScanError {

    /**
     * 错误类型
     */
    public enum Type {
        /**
         * 打开相机错误
         */
        CameraOpen,
        /**
         * bqc引擎初始化失败
         */
        EngineInit,
        /**
         * 相机预览错误
         */
        CameraPreview,
        /**
         * 可能传入的recognize type参数或metadata中的typeName参数有错
         */
        ScanTypeNotSupport,
        /**
         * 未定义的错误,可根据错误提示来判断
         */
        Unknown
    }

    private MPScanError() {
    }

    /**
     * Each source type handled below maps to exactly one Type.
     */
    public static MPScanError fromBQCScanError(BQCScanError error) {
        MPScanError result = new MPScanError();
        result.msg = error.msg;
        switch (error.type) {
            case CameraOpenError:
                result.type = MPScanError.Type.CameraOpen;
                break;
            case initEngineError:
                result.type = MPScanError.Type.EngineInit;
                break;
            case CameraPreviewError:
                result.type = MPScanError.Type.CameraPreview;
                break;
            case ScanTypeNotSupport:
                result.type = Type.ScanTypeNotSupport;
                break;
            // A source type of NoError has no matching case of its own, so it is reported as
            // Unknown.
            case NoError:
                result.type = Type.Unknown;
                break;
        }
        return result;
    }

    private String msg;
    private Type type;

    public String getMsg() {
        return msg;
    }

    public Type getType() {
        return type;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setType(Type type) {
        this.type = type;
    }


}
