package com.obvara.hanle.events.util;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.EnumMap;
import java.util.Map;

/**
 * Draws a text as a QR code (ZXing), black on white.
 */
public class QrCodeHelper {
    private static final String TAG = "QrCodeHelper";
    private static QrCodeHelper qrCodeHelper;

    private QrCodeHelper() {
    }

    public static QrCodeHelper getInstance() {
        if (qrCodeHelper == null) {
            qrCodeHelper = new QrCodeHelper();
        }
        return qrCodeHelper;
    }

    /** The QR code of the text, width x height pixels with a quiet zone of margin modules; null if it cannot be encoded. */
    public Bitmap getQrCodeBitmap(String text, int width, int height, int margin) {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.MARGIN, margin);
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height, hints);
            int[] pixels = new int[matrix.getWidth() * matrix.getHeight()];
            for (int y = 0; y < matrix.getHeight(); y++) {
                for (int x = 0; x < matrix.getWidth(); x++) {
                    pixels[y * matrix.getWidth() + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
        } catch (WriterException | IllegalArgumentException e) {
            Log.e(TAG, "QR code not made: " + e.getMessage());
            return null;
        }
    }
}
