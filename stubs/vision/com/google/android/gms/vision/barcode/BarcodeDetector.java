/*
 * Stand-in for Google Play Services' BarcodeDetector, which no registry serves: it reads QR codes
 * only, handing the decoding on to ZXing.
 */
package com.google.android.gms.vision.barcode;

import android.content.Context;
import android.util.SparseArray;

import com.google.android.gms.vision.Detector;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

public class BarcodeDetector extends Detector<Barcode> {

    @Override
    protected SparseArray<Barcode> detect(LuminanceSource frame) {
        SparseArray<Barcode> barcodes = new SparseArray<Barcode>();
        try {
            barcodes.append(0, new Barcode(new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(frame))).getText()));
        } catch (ReaderException e) {
            // no QR code in this frame
        }
        return barcodes;
    }

    public static class Builder {
        public Builder(Context context) {
        }

        /**
         * Ignores the format mask: this stub always decodes QR codes only, while the library
         * limits detection to the formats passed.
         */
        public Builder setBarcodeFormats(int formats) {
            return this;
        }

        public BarcodeDetector build() {
            return new BarcodeDetector();
        }
    }
}
