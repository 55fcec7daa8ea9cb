package com.alipay.mobile.mascanengine.impl;

import com.alipay.mobile.mascanengine.MaScanResult;
import com.alipay.mobile.mascanengine.MaScanType;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the MA decoding engine, handing on to ZXing's decoders. Recognize types are the
 * "|" separated names "qrCode", "barCode", "dmCode", "pdf417Code"; null or "default" reads all.
 */
public final class MaEngine {
    private static final List<BarcodeFormat> BAR_CODES = Arrays.asList(BarcodeFormat.EAN_13,
            BarcodeFormat.EAN_8, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.CODE_39,
            BarcodeFormat.CODE_93, BarcodeFormat.CODE_128, BarcodeFormat.ITF, BarcodeFormat.CODABAR);

    private MaEngine() {
    }

    /** The code found in the image, or null. */
    public static MaScanResult decode(LuminanceSource source, String recognizeTypes) {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats(recognizeTypes));
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            Result result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
            return new MaScanResult(type(result.getBarcodeFormat()), result.getText());
        } catch (ReaderException e) {
            return null;
        }
    }

    private static Set<BarcodeFormat> formats(String recognizeTypes) {
        Set<BarcodeFormat> formats = EnumSet.noneOf(BarcodeFormat.class);
        boolean all = recognizeTypes == null || "default".equals(recognizeTypes);
        List<String> types = all ? null : Arrays.asList(recognizeTypes.split("\\|"));
        if (all || types.contains("qrCode")) {
            formats.add(BarcodeFormat.QR_CODE);
        }
        if (all || types.contains("barCode")) {
            formats.addAll(BAR_CODES);
        }
        if (all || types.contains("dmCode")) {
            formats.add(BarcodeFormat.DATA_MATRIX);
        }
        if (all || types.contains("pdf417Code")) {
            formats.add(BarcodeFormat.PDF_417);
        }
        return formats;
    }

    private static MaScanType type(BarcodeFormat format) {
        switch (format) {
            case QR_CODE:
                return MaScanType.QR;
            case DATA_MATRIX:
                return MaScanType.DM;
            case PDF_417:
                return MaScanType.PDF417;
            default:
                return MaScanType.BAR;
        }
    }
}
