package es.caldevo.matchpoint.library.QR;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

/**
 * Encodes a text as a square barcode bitmap (black on white) of the given format and size. Only
 * plain text ("TEXT_TYPE") is encoded, so the bundle of other content types is not read.
 */
public class QRCodeEncoder {
    private final String contenido;
    private final BarcodeFormat formato;
    private final int dimension;

    public QRCodeEncoder(String data, Bundle bundle, String type, String format, int dimension) {
        this.contenido = data;
        // valueOf needs the exact constant name, such as "QR_CODE". Any other text throws
        // IllegalArgumentException, and null throws NullPointerException.
        this.formato = BarcodeFormat.valueOf(format);
        this.dimension = dimension;
    }

    public Bitmap encodeAsBitmap() throws WriterException {
        BitMatrix matriz = new MultiFormatWriter().encode(contenido, formato, dimension, dimension);
        // Width and height are read from the matrix rather than from dimension, since the writer
        // may return a different size.
        int ancho = matriz.getWidth();
        int alto = matriz.getHeight();
        int[] pixeles = new int[ancho * alto];
        for (int y = 0; y < alto; y++) {
            for (int x = 0; x < ancho; x++) {
                // Row-major index that matches the stride passed to setPixels: with ancho 200,
                // pixel (3, 2) is 2 * 200 + 3 = 403.
                pixeles[y * ancho + x] = matriz.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(ancho, alto, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixeles, 0, ancho, 0, 0, ancho, alto);
        return bitmap;
    }
}
