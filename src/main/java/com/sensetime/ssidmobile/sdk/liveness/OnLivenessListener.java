package com.sensetime.ssidmobile.sdk.liveness;

import com.sensetime.ssidmobile.sdk.liveness.model.Location;
import com.sensetime.ssidmobile.sdk.liveness.model.STResult;
import com.sensetime.ssidmobile.sdk.liveness.model.STResultImage;
import com.sensetime.ssidmobile.sdk.liveness.model.STSignedData;

import java.util.Map;

/**
 * What a detection tells its caller, on the main thread: the outcome of init, the face and stage
 * updates while it runs, and its result (code 0 for a live face).
 */
public interface OnLivenessListener {
    void onInit(STResult result);

    void onUpdateFaceCount(int count);

    void onUpdateFaceRect(Location[] locations);

    void onUpdateQualityStatus(int status);

    void onUpdateStage(int stage);

    void onResult(STResult result, STResultImage bestImage, STResultImage verifyImage, STResultImage[] livenessImages,
                  STSignedData signedData, byte[] zipData, Map userData);
}
