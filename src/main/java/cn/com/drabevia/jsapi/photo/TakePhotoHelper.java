/*
 * Runs a camera capture that a web page asks for and reports the picture back over the H5 bridge.
 * The constructor reads the page's options and picks two temp file paths and an output format.
 * exe() then starts the camera, which writes to the first path. When the result comes back through
 * onGetResult, Luban compresses the capture and the output is renamed to the second path. It is
 * then re-encoded in the requested format and quality, and a JSON result holding the path or
 * Base64 content is sent before the raw capture is deleted.
 */
package cn.com.drabevia.jsapi.photo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import cn.com.drabevia.goose.CommonHelper;
import cn.com.drabevia.goose.h5.GooseJSApiProxyBuilder;
import cn.com.drabevia.goose.util.Uri2PathUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class TakePhotoHelper extends GooseJSApiProxyBuilder.AgreeOnH5ActivityResult {
    /**
     * Content URI given to the camera for cameraSavePath; set in toTakePhoto.
     */
    private Uri uri;
    /**
     * The same code is registered with the proxy builder and passed to startActivityForResult, so
     * the camera result is routed back to this object.
     */
    final int TAKE_PHOTO_REQUEST_CODE = 10086;
    PhotoInParam photoInParam;
    H5Event event;
    H5BridgeContext context;
    File cacheDir = Uri2PathUtil.getTmpFileDir();

    /**
     * The camera writes its full-size image here; compressFinish deletes it after the result is
     * sent.
     */
    private File cameraSavePath;
    /**
     * File reported to the page; its extension and compressFormat both follow encodingType.
     */
    private File photoComSavePath;
    Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;

    public TakePhotoHelper(H5Event event, H5BridgeContext context) {
        this.event = event;
        this.context = context;
        try {
            // A parse failure leaves photoInParam null, and the check below replaces it with
            // defaults, so a bad param does not abort the request.
            photoInParam = JSON.parseObject(event.getParam().toJSONString(), PhotoInParam.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (null == photoInParam) {
            photoInParam = new PhotoInParam();
        }
        // Example: for encodingType "jpeg" these .png names are replaced by .jpg ones; any other
        // value, such as "WEBP", keeps the PNG names and format.
        cameraSavePath = new File(cacheDir, System.currentTimeMillis() + ".png");
        photoComSavePath = new File(cacheDir, System.currentTimeMillis() + "_output.png");
        if ("JPEG".equalsIgnoreCase(photoInParam.getEncodingType())) {
            cameraSavePath = new File(cacheDir, System.currentTimeMillis() + ".jpg");
            photoComSavePath = new File(cacheDir, System.currentTimeMillis() + "_output.jpg");
            compressFormat = Bitmap.CompressFormat.JPEG;
        }
        // Creates the temp directory before the camera or the compressor writes into it; both
        // files share this parent.
        photoComSavePath.getParentFile().mkdirs();
    }

    /**
     * Reads only the image header (inJustDecodeBounds), so no pixels are allocated, and returns
     * {width, height}; BitmapFactory reports -1 for each when the file can't be decoded.
     */
    private int[] computeSize(File file) {
        int[] mlen = new int[2];
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inSampleSize = 1;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        mlen[0] = options.outWidth;
        mlen[1] = options.outHeight;
        return mlen;
    }


    private void toTakePhoto() {
        // Registered before the camera starts, so a listener is in place when the result arrives.
        GooseJSApiProxyBuilder.registerH5ActivityResultOnce(TAKE_PHOTO_REQUEST_CODE, this);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // getUriForFile needs a FileProvider declared under the authority "<package>.fileprovider"
        // that covers the temp directory, and throws IllegalArgumentException otherwise.
        uri = FileProvider.getUriForFile(event.getActivity(), String.format("%s.fileprovider", event.getActivity().getPackageName()), cameraSavePath);
        // The camera app writes through the content URI, so it needs both the read and the write
        // grant.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // With EXTRA_OUTPUT the camera saves the full image to cameraSavePath instead of returning
        // a thumbnail in the result Intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        event.getActivity().startActivityForResult(intent, TAKE_PHOTO_REQUEST_CODE);
    }

    private void toMakeVideo() {

    }

    /**
     * Matches mediaType case-insensitively; a value other than PICTURE or VIDEO starts nothing and
     * sends no bridge result.
     */
    public void exe() {
        if ("PICTURE".equalsIgnoreCase(photoInParam.getMediaType())) {
            toTakePhoto();
        } else if ("VIDEO".equalsIgnoreCase(photoInParam.getMediaType())) {
            toMakeVideo();
        }
    }

    @Override
    public void onGetResult(int requestCode, int resultCode, Intent data) {
        // A new result object for each callback; the compressor callbacks below fill it and
        // compressFinish sends it.
        JSONObject rjson = new JSONObject();
        // Only cancellation ends the request here; any other resultCode goes on to compression.
        if (Activity.RESULT_CANCELED == resultCode) {
            rjson.put("result", 0);
            context.sendBridgeResult(rjson);
            return;
        }

        // Luban hands back unchanged any file not above 100 KB or rejected by the filter. Its
        // output goes into the capture's own directory, so the later rename stays inside one
        // folder.
        Luban.with(context.getActivity()).load(cameraSavePath).ignoreBy(100).setTargetDir(cameraSavePath.getParent()).filter(new CompressionPredicate() {
            @Override
            public boolean apply(String path) {
                // False means no compression: an empty path or a GIF reaches onSuccess unchanged.
                return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
            }
        }).setCompressListener(new OnCompressListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(File file) {
                // When Luban handed back the capture itself, this rename moves cameraSavePath
                // away, so compressFinish then finds nothing to delete.
                file.renameTo(photoComSavePath);
                // The compressor writes JPEG at its own quality, so the page's format and quality
                // are applied to the output here.
                Bitmap bitmap = BitmapFactory.decodeFile(photoComSavePath.getAbsolutePath());
                // If decoding fails, the renamed file is reported as it stands.
                if (bitmap != null) {
                    try (FileOutputStream out = new FileOutputStream(photoComSavePath)) {
                        // JPEG uses the page's quality, 75 by default; PNG ignores it.
                        bitmap.compress(compressFormat, photoInParam.getQuality(), out);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Set before the destination branch so that a failure in DATA encoding can lower
                // it to 0.
                rjson.put("result", 1);
                JSONObject rdata = new JSONObject();
                // Destination names match case-insensitively; any other value leaves "file" out
                // while result stays 1.
                if ("DATA".equalsIgnoreCase(photoInParam.getDestinationType())) {
                    try {
                        // If encoding fails, "file" is left out and result becomes 0.
                        rdata.put("file", CommonHelper.getFileBase64Data(photoComSavePath));
                    } catch (Exception e) {
                        e.printStackTrace();
                        rjson.put("result", 0);
                    }
                } else if ("FILE".equalsIgnoreCase(photoInParam.getDestinationType())) {
                    rdata.put("file", photoComSavePath.getAbsolutePath());
                }
                rdata.put("fileName", photoComSavePath.getName());
                // File.length() gives 0 if the output file is missing.
                rdata.put("fileSize", photoComSavePath.length());
                rjson.put("data", rdata);
                compressFinish();
            }

            @Override
            public void onError(Throwable e) {
                // On failure only result 0 is sent, with no data object.
                rjson.put("result", 0);
                compressFinish();
            }

            private void compressFinish() {
                // Sends the result first, then deletes the raw capture whether or not compression
                // produced a separate file.
                context.sendBridgeResult(rjson);
                if (null != cameraSavePath && cameraSavePath.exists()) {
                    cameraSavePath.delete();
                }
            }
        }).launch();

    }
}
