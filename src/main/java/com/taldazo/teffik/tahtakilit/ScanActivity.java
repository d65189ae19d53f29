/*
 * Opens the camera on a preview surface, feeds its frames to a barcode detector limited to QR
 * codes, and returns the first barcode it sees to the calling activity as its result. The camera
 * starts only once the surface exists, through the holder callback. The detector's processor then
 * ends the screen with RESULT_OK and the Barcode under the extra "barcode". The camera and the
 * detector live as long as the activity and are released in onDestroy.
 */
package com.taldazo.teffik.tahtakilit;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;

import java.io.IOException;

public class ScanActivity extends AppCompatActivity {
    SurfaceView cameraView;
    BarcodeDetector barcodeDetector;
    CameraSource cameraSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        cameraView = findViewById(R.id.cameraView);
        barcodeDetector = new BarcodeDetector.Builder(this).setBarcodeFormats(Barcode.QR_CODE).build();
        cameraSource = new CameraSource.Builder(this, barcodeDetector).build();
        //önizleme yüzeyi hazır olunca kamerayı başlat.
        cameraView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                try {
                    cameraSource.start(cameraView.getHolder());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }
            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        });
        //bulunan ilk barkodu ana ekrana geri gönder.
        barcodeDetector.setProcessor(new Detector.Processor<Barcode>() {
            @Override
            public void release() {
            }
            @Override
            public void receiveDetections(Detector.Detections<Barcode> detections) {
                SparseArray<Barcode> barcodes = detections.getDetectedItems();
                // A frame with no barcode gives an empty array and is ignored, so scanning goes
                // on. If a frame holds several barcodes, only the one at index 0 is returned.
                if (barcodes.size() > 0) {
                    Intent intent = new Intent();
                    // Barcode is Parcelable, so it can travel in the intent. The caller reads it
                    // back under the key "barcode".
                    intent.putExtra("barcode", barcodes.valueAt(0));
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the camera and detector built in onCreate; nothing else in this class releases
        // them.
        cameraSource.release();
        barcodeDetector.release();
    }
}
