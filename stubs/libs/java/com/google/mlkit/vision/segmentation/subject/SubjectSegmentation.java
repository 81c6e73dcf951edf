/*
 * Stand-in for ML Kit subject segmentation (play-services-mlkit-subject-segmentation, not served here),
 * written from the app's callers: the entry point that makes a SubjectSegmenter.
 */
package com.google.mlkit.vision.segmentation.subject;

public final class SubjectSegmentation {

    private SubjectSegmentation() {
    }

    public static SubjectSegmenter getClient(SubjectSegmenterOptions options) {
        return new SubjectSegmenter(options);
    }
}
