/*
 * Computes the mean red value of a YUV420SP frame: each pixel is converted to RGB with integer
 * arithmetic, the red channels are summed, and the sum is divided by the pixel count.
 */
package com.lansanix.smarthome.Heartbeat;

/**************************************************************************
 * Helper methods.
 **************************************************************************/

public abstract class ImageProcessing {
    private static int decodeYUV420SPtoRedSum(byte[] yuv420sp, int width, int height) {
        if (yuv420sp == null) return 0;

        final int frameSize = width * height;

        int sum = 0;
        for (int j = 0, yp = 0; j < height; j++) {
            // Each chroma row serves two luma rows (j >> 1), and each V,U pair serves two adjacent
            // pixels, so for even sizes the buffer must hold at least width*height*3/2 bytes.
            int uvp = frameSize + (j >> 1) * width;
            int u = 0;
            int v = 0;
            for (int i = 0; i < width; i++, yp++) {
                int y = (0xff & (yuv420sp[yp])) - 16;
                if (y < 0) y = 0;
                if ((i & 1) == 0) {
                    v = (0xff & yuv420sp[uvp++]) - 128;
                    u = (0xff & yuv420sp[uvp++]) - 128;
                }

                int y1192 = 1192 * y;
                int r = (y1192 + 1634 * v);
                int g = (y1192 - 833 * v - 400 * u);
                int b = (y1192 + 2066 * u);

                // Clamping to 0..262143 (18 bits) makes the extracted red equal r >> 10; for
                // example, a raw luma byte of 116 with v = 0 gives r = 119200 and red = 116.
                r = r < 0 ? 0 : (r > 262143 ? 262143 : r);
                g = g < 0 ? 0 : (g > 262143 ? 262143 : g);
                b = b < 0 ? 0 : (b > 262143 ? 262143 : b);

                int pixel = ((0xff & 0xff) << 24) | ((r << 6) & 0xff0000) | ((g >> 2) & 0xff00) | ((b >> 10) & 0xff);

                int red = ((pixel >> 16) & 0xff);

                sum += red;
            }
        }
        return sum;
    }
    /**
     * The average bitmap "redness".
     */
    public static int decodeYUV420SPtoRedAvg(byte[] yuv420sp, int width, int height) {
        if (yuv420sp == null) return 0;

        final int frameSize = width * height;

        int sum = decodeYUV420SPtoRedSum(yuv420sp, width, height);
        // width * height must be nonzero, or this integer division throws ArithmeticException; the
        // average is truncated toward zero.
        return (sum / frameSize);
    }
}
