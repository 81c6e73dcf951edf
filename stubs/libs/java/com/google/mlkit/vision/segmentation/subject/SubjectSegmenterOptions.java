/*
 * Stand-in for ML Kit subject segmentation (play-services-mlkit-subject-segmentation, not served here),
 * written from the app's callers: the options of a SubjectSegmenter.
 */
package com.google.mlkit.vision.segmentation.subject;

public class SubjectSegmenterOptions {

    final boolean foregroundBitmap;

    private SubjectSegmenterOptions(boolean foregroundBitmap) {
        this.foregroundBitmap = foregroundBitmap;
    }

    /**
     * Only one output can be enabled here; ML Kit's builder also offers a confidence mask and
     * multiple subjects.
     */
    public static class Builder {
        private boolean foregroundBitmap;

        public Builder enableForegroundBitmap() {
            foregroundBitmap = true;
            return this;
        }

        public SubjectSegmenterOptions build() {
            return new SubjectSegmenterOptions(foregroundBitmap);
        }
    }
}
