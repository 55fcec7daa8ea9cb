package cn.com.drabevia.qr.camera;

/**
 * 扫码类型：SCAN_MA 由MA引擎识别条形码和二维码
 */
public enum ScanType {
    SCAN_MA("MA");

    /**
     * The type name the scan service registers the engine under.
     */
    private final String engineType;

    ScanType(String engineType) {
        this.engineType = engineType;
    }

    public String getEngineType() {
        return engineType;
    }
}
