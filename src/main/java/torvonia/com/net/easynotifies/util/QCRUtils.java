/*
 * Encodes a string into a 300×300 QR code using ZXing's MultiFormatWriter, then converts the
 * resulting bit matrix into an ARGB Android Bitmap of black and white pixels.
 */
package torvonia.com.net.easynotifies.util;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

public class QCRUtils {

    /**
     * Requested output size in pixels; the encoder scales the code to fit these bounds.
     */
    private static int WIDTH = 300;// 二维码图标宽

    private static int HEIGHT = 300;// 二维码图标高

    private static String FORMAT = "png";// 图片类型


    /**
     * 将内容生成二维码
     *
     * @param content .将要生成的内容
     * @return
     */
    public static Bitmap decodeBitmap(String content) {
        Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
        // UTF-8 lets non-ASCII content, such as Chinese text, be encoded.
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8"); // 二维码的纠错级别(排错率),4个级别：
        // L (7%)、M (15%)、Q (25%)、H (30%)
        hints.put(EncodeHintType.ERROR_CORRECTION,
                ErrorCorrectionLevel.M);
        // Quiet-zone width passed to the encoder.
        hints.put(EncodeHintType.MARGIN, 2); // 二维码与图片边距
        // 生成二维码
        try {
            MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
            BitMatrix matrix = multiFormatWriter.encode(content,
                    BarcodeFormat.QR_CODE, WIDTH, HEIGHT, hints);
            // 二维码转换成图片
            Bitmap bitMatrixToBitmap = bitMatrixToBitmap(matrix);
            return bitMatrixToBitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null means encoding failed. Empty content, for example, makes ZXing throw, and the
        // exception is caught above.
        return null;
    }

    private static Bitmap bitMatrixToBitmap(BitMatrix bitMatrix) {

        int width = bitMatrix.getWidth();// bitMatrix的宽
        int height = bitMatrix.getHeight();// bitMatrix的高
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (bitMatrix.get(x, y)) {// 判断是否为黑点
                    // Pixels are stored row by row: in a 300-wide matrix, x=5 and y=2 land at
                    // index 2*300+5=605.
                    pixels[y * width + x] = 0xff000000;// 设置黑色
                } else {
                    pixels[y * width + x] = 0xffffffff;// 设置白色
                }
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);// 生成bitmap
        // The stride equals width because the pixels array has no row padding.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);// 输出二维码
        return bitmap;
    }

}
