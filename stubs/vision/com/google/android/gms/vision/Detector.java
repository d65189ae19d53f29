/*
 * Stand-in for Google Play Services' vision Detector, which no registry serves: only the members
 * that the app and the stand-in camera call. Each frame the camera hands in goes through detect()
 * to the processor.
 */
package com.google.android.gms.vision;

import android.util.SparseArray;

import com.google.zxing.LuminanceSource;

public abstract class Detector<T> {
    private Processor<T> processor;

    /**
     * Takes a ZXing LuminanceSource, where the library's detect takes a vision Frame.
     */
    protected abstract SparseArray<T> detect(LuminanceSource frame);

    void receiveFrame(LuminanceSource frame) {
        if (processor != null) {
            processor.receiveDetections(new Detections<T>(detect(frame)));
        }
    }

    public void setProcessor(Processor<T> processor) {
        this.processor = processor;
    }

    public void release() {
        if (processor != null) {
            processor.release();
            processor = null;
        }
    }

    public interface Processor<T> {
        void release();

        void receiveDetections(Detections<T> detections);
    }

    public static class Detections<T> {
        private final SparseArray<T> items;

        Detections(SparseArray<T> items) {
            this.items = items;
        }

        public SparseArray<T> getDetectedItems() {
            return items;
        }
    }
}
