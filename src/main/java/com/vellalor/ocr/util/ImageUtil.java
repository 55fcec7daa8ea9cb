package com.vellalor.ocr.util;

import android.graphics.ImageFormat;
import android.media.Image;

import java.nio.ByteBuffer;

/**
 * Turns a camera Image (YUV_420_888) into one contiguous YUV frame for the engines.
 */
public class ImageUtil {
    public static final int YUV420P = 0;
    public static final int YUV420SP = 1;
    public static final int NV21 = 2;

    /**
     * The image's pixels as I420 (YUV420P), NV12 (YUV420SP) or NV21; null for an image of another
     * format.
     */
    public static byte[] getBytesFromImageAsType(Image image, int type) {
        if (image.getFormat() != ImageFormat.YUV_420_888) {
            return null;
        }
        int width = image.getCropRect().width();
        int height = image.getCropRect().height();
        Image.Plane[] planes = image.getPlanes();
        byte[] out = new byte[width * height * 3 / 2];
        int chromaSize = width * height / 4;
        int position = 0;
        for (int p = 0; p < 3; p++) {
            int shift = p == 0 ? 0 : 1;
            int planeWidth = width >> shift;
            int planeHeight = height >> shift;
            ByteBuffer buffer = planes[p].getBuffer();
            int rowStride = planes[p].getRowStride();
            int pixelStride = planes[p].getPixelStride();
            for (int row = 0; row < planeHeight; row++) {
                for (int col = 0; col < planeWidth; col++) {
                    byte value = buffer.get(row * rowStride + col * pixelStride);
                    int i = row * planeWidth + col;
                    if (p == 0) {
                        out[position++] = value;
                    } else if (type == YUV420P) {
                        out[width * height + (p - 1) * chromaSize + i] = value;
                    } else {
                        // NV12 interleaves U then V; NV21 V then U
                        boolean first = (p == 1) == (type == YUV420SP);
                        out[width * height + 2 * i + (first ? 0 : 1)] = value;
                    }
                }
            }
        }
        return out;
    }
}
