/*
 * Stand-in for the phone's camera behind Google Play Services' CameraSource (a device): start()
 * shows the detector, once, the picture file named by the system property camera.image. With no
 * picture the camera sees nothing.
 */
package com.google.android.gms.vision;

import android.content.Context;
import android.view.SurfaceHolder;

import com.google.zxing.RGBLuminanceSource;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public class CameraSource {
    private final Detector<?> detector;

    private CameraSource(Detector<?> detector) {
        this.detector = detector;
    }

    /**
     * Reads one image file once and hands it to the detector, whereas the library's start keeps
     * streaming camera frames until stopped.
     */
    public CameraSource start(SurfaceHolder surfaceHolder) throws IOException {
        String picture = System.getProperty("camera.image");
        if (picture != null) {
            BufferedImage image = ImageIO.read(new File(picture));
            int width = image.getWidth();
            int height = image.getHeight();
            detector.receiveFrame(new RGBLuminanceSource(width, height, image.getRGB(0, 0, width, height, null, 0, width)));
        }
        return this;
    }

    public void release() {
    }

    public static class Builder {
        private final Detector<?> detector;

        public Builder(Context context, Detector<?> detector) {
            this.detector = detector;
        }

        public CameraSource build() {
            return new CameraSource(detector);
        }
    }
}
