/*
 * Stand-in for ML Kit subject segmentation (play-services-mlkit-subject-segmentation, not served here),
 * written from the app's callers: what SubjectSegmenter.process delivers.
 */
package com.google.mlkit.vision.segmentation.subject;

import android.graphics.Bitmap;

public class SubjectSegmentationResult {

    private final Bitmap foregroundBitmap;

    SubjectSegmentationResult(Bitmap foregroundBitmap) {
        this.foregroundBitmap = foregroundBitmap;
    }

    public Bitmap getForegroundBitmap() {
        return foregroundBitmap;
    }
}
