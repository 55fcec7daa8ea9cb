package cn.com.drabevia.ssid.utils;

import android.content.Context;

import cn.com.drabedor.commonlib.GooseLog;
import cn.com.drabevia.ssid.SenseTimeView;

import com.sensetime.ssidmobile.sdk.liveness.model.STResultImage;
import com.sensetime.ssidmobile.sdk.liveness.model.STSignedData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Files of the selfie: the engine's assets copied where it can read them, the licence text, and
 * a detection's result written out.
 */
public final class FileUtil {
    private static final String TAG = "FileUtil";

    /**
     * Copies the asset into dir (made when missing) and gives the copy's path; null when the app
     * ships no such asset.
     */
    public static String copyAssetsToFile(Context context, String assetName, String dir) {
        File target = new File(dir, assetName);
        try (InputStream in = context.getAssets().open(assetName)) {
            target.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(target)) {
                out.write(read(in));
            }
            return target.getAbsolutePath();
        } catch (IOException e) {
            GooseLog.w(TAG, "asset not copied: " + assetName + " " + e);
            return null;
        }
    }

    /**
     * The text of the licence asset; null when the app ships none.
     */
    public static String getLicenseContent(Context context, String assetName) {
        try (InputStream in = context.getAssets().open(assetName)) {
            return new String(read(in), StandardCharsets.UTF_8);
        } catch (IOException e) {
            GooseLog.w(TAG, "no licence: " + assetName);
            return null;
        }
    }

    /**
     * Writes a detection's images into dir: the best frame first, then the image of each motion in
     * order, their paths in that order in the result; the zipped data goes to result.zip (the
     * result's filePath) and the user data to its others.
     */
    public static SenseTimeView.Result saveResult(STResultImage bestImage, STResultImage verifyImage,
                                                  STResultImage[] livenessImages, STSignedData signedData,
                                                  byte[] zipData, Map userData, String dir) {
        SenseTimeView.Result result = new SenseTimeView.Result();
        new File(dir).mkdirs();
        if (bestImage != null) {
            save(result, bestImage.image, new File(dir, "image_0.jpg"));
        }
        for (int i = 0; livenessImages != null && i < livenessImages.length; i++) {
            if (livenessImages[i] != null) {
                save(result, livenessImages[i].image, new File(dir, "image_" + (i + 1) + ".jpg"));
            }
        }
        if (zipData != null && write(zipData, new File(dir, "result.zip"))) {
            result.filePath = new File(dir, "result.zip").getAbsolutePath();
        }
        if (userData != null) {
            result.others = new HashMap(userData);
        }
        return result;
    }

    private static void save(SenseTimeView.Result result, byte[] image, File file) {
        if (image != null && write(image, file)) {
            result.addBitmapFilePath(file.getAbsolutePath());
        }
    }

    private static boolean write(byte[] data, File file) {
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            GooseLog.w(TAG, "not saved: " + file + " " + e);
            return false;
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }
}
