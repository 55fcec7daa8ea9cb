/*
 * Scan page: MPScanner reads codes from a camera preview, and a button lets the user pick a
 * picture to decode instead. Each outcome goes back through ScanHelper and closes the page. A
 * decoded text becomes the data Uri of the result intent. A scan error or an unreadable picture
 * gives an intent with no data. The back key reports a cancel. The camera opens in onResume and
 * closes in onPause, so it follows the page's visibility. The scanner is released in onDestroy.
 */
package cn.com.drabevia.qr;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.TextureView;
import android.view.View;
import android.widget.TextView;

import cn.com.drabedor.commonlib.GooseLog;
import cn.com.drabevia.R;
import cn.com.drabevia.qr.adapter.MPScanError;
import cn.com.drabevia.qr.adapter.MPScanResult;
import cn.com.drabevia.qr.adapter.MPScanner;
import cn.com.drabevia.qr.listener.MPScanListener;

import java.io.InputStream;

/**
 * 扫码页面：相机扫码或从相册选图识别，结果经 ScanHelper.notifyScanResult 返回：
 * 识别到码 (true, data 为码内容的 Uri)，识别失败 (true, 无 data)，返回键取消 (false)
 */
public class CustomScanActivity extends Activity {
    private static final String TAG = "CustomScanActivity";
    /**
     * Request code that matches the picker's answer in onActivityResult to the album button.
     */
    private static final int REQUEST_ALBUM = 1;

    private MPScanner mpScanner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_scan);
        // Both extras are optional. Without a title, the layout's own title text stays; a missing
        // scanText sets the hint to empty text.
        CharSequence title = getIntent().getCharSequenceExtra("title");
        if (title != null) {
            ((TextView) findViewById(R.id.scan_title)).setText(title);
        }
        ((TextView) findViewById(R.id.scan_text)).setText(getIntent().getCharSequenceExtra("scanText"));
        findViewById(R.id.scan_album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any picker app can answer. Opening it pauses this page, which closes the camera
                // until onResume opens it again.
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_ALBUM);
            }
        });

        mpScanner = new MPScanner(this);
        mpScanner.setDisplayView((TextureView) findViewById(R.id.scan_preview));
        mpScanner.setMPScanListener(new MPScanListener() {
            @Override
            public void onConfiguration() {
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(final MPScanResult result) {
                // The beep and finish run on the UI thread, because finishing and delivering the
                // result act on the activity.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mpScanner.beep();
                        finishWith(result.getText());
                    }
                });
            }

            @Override
            public void onError(final MPScanError error) {
                GooseLog.e(TAG, "scan error " + error.getType() + ": " + error.getMsg());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finishWith(null);
                    }
                });
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This open pairs with the close in onPause, so coming back from the picker starts the
        // camera scan again.
        mpScanner.openCameraAndStartScan();
    }

    @Override
    protected void onPause() {
        mpScanner.closeCameraAndStopScan();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mpScanner.release();
        super.onDestroy();
    }

    /**
     * 相册选图识别；未选图则继续相机扫码
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, another request code or an answer without a Uri returns without
        // finishing, and the camera scan carries on after onResume.
        if (requestCode != REQUEST_ALBUM || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Bitmap bitmap = null;
        // The stream is closed in all cases. A read failure and a picture that BitmapFactory can't
        // decode both leave bitmap null.
        try (InputStream in = getContentResolver().openInputStream(data.getData())) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            GooseLog.e(TAG, "cannot read picture " + data.getData() + ": " + e);
        }
        // Any picked picture, readable or not, leads to finishWith, so the page closes after every
        // image choice.
        finishWith(bitmap == null ? null : mpScanner.scanFromBitmap(bitmap).getText());
    }

    @Override
    public void onBackPressed() {
        // The cancel goes out before the default back handling finishes the page; no result intent
        // is sent.
        ScanHelper.getInstance().notifyScanResult(false, null);
        super.onBackPressed();
    }

    /**
     * 返回扫码结果，text 为 null 表示识别失败
     */
    private void finishWith(String text) {
        Intent data = new Intent();
        if (text != null) {
            // Uri.parse accepts any text, so a plain code such as "ABC123" becomes a relative Uri
            // whose string form gives the code back unchanged.
            data.setData(Uri.parse(text));
        }
        ScanHelper.getInstance().notifyScanResult(true, data);
        finish();
    }
}
