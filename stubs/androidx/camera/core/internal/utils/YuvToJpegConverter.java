// Stand-in for CameraX's ImageUtil YUV-to-JPEG conversion.
package androidx.camera.core.internal.utils;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;

import androidx.camera.core.ImageProxy;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

/** Converts YUV_420_888 images to JPEG. */
public final class YuvToJpegConverter {
    private YuvToJpegConverter() {}

    /**
     * JPEG bytes of the crop of a YUV_420_888 image at the given quality. The rotation is not
     * applied to the pixels; callers record it in the metadata.
     */
    public static byte[] yuvImageToJpegByteArray(ImageProxy image, Rect cropRect, int jpegQuality, int rotationDegrees)
            throws ImageUtil.CodecFailedException {
        int width = image.getWidth();
        int height = image.getHeight();
        byte[] nv21 = new byte[width * height * 3 / 2];
        ImageProxy.Plane[] planes = image.getPlanes();
        copyPlane(planes[0], width, height, nv21, 0, 1);
        // NV21 interleaves V then U after the luma plane.
        copyPlane(planes[2], width / 2, height / 2, nv21, width * height, 2);
        copyPlane(planes[1], width / 2, height / 2, nv21, width * height + 1, 2);
        YuvImage yuv = new YuvImage(nv21, ImageFormat.NV21, width, height, null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (!yuv.compressToJpeg(cropRect, jpegQuality, out)) {
            throw new ImageUtil.CodecFailedException("YuvImageToJpegByteArray failed");
        }
        return out.toByteArray();
    }

    private static void copyPlane(ImageProxy.Plane plane, int width, int height, byte[] out, int offset, int step) {
        ByteBuffer buffer = plane.getBuffer();
        int rowStride = plane.getRowStride();
        int pixelStride = plane.getPixelStride();
        int pos = offset;
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                out[pos] = buffer.get(row * rowStride + col * pixelStride);
                pos += step;
            }
        }
    }
}
