/*
 * Stand-in for androidx.camera.mlkit.vision.MlKitAnalyzer (camera-mlkit-vision, not served here),
 * written from the app's callers: a CameraX ImageAnalysis.Analyzer that hands each frame to the given
 * ML Kit detectors, with the transform to the requested coordinate system, and delivers their results
 * together to the consumer on the given executor.
 */
package androidx.camera.mlkit.vision;

import android.graphics.Matrix;
import android.media.Image;

import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.core.util.Consumer;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.interfaces.Detector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

public class MlKitAnalyzer implements ImageAnalysis.Analyzer {

    private final List<? extends Detector<?>> detectors;
    private final int targetCoordinateSystem;
    private final Executor executor;
    private final Consumer<Result> consumer;
    private Matrix sensorToTarget;

    public MlKitAnalyzer(List<? extends Detector<?>> detectors, int targetCoordinateSystem,
                         Executor executor, Consumer<Result> consumer) {
        this.detectors = new ArrayList<>(detectors);
        this.targetCoordinateSystem = targetCoordinateSystem;
        this.executor = executor;
        this.consumer = consumer;
    }

    @Override
    @SuppressWarnings("UnsafeOptInUsageError")
    public void analyze(ImageProxy imageProxy) {
        Image image = imageProxy.getImage();
        if (image == null) {
            imageProxy.close();
            return;
        }
        int rotation = imageProxy.getImageInfo().getRotationDegrees();
        Matrix bufferToTarget = null;
        if (targetCoordinateSystem != ImageAnalysis.COORDINATE_SYSTEM_ORIGINAL) {
            if (sensorToTarget == null) {
                imageProxy.close();
                return;
            }
            bufferToTarget = new Matrix();
            imageProxy.getImageInfo().getSensorToBufferTransformMatrix().invert(bufferToTarget);
            bufferToTarget.postConcat(sensorToTarget);
        }
        List<Task<?>> tasks = new ArrayList<>();
        for (Detector<?> detector : detectors) {
            tasks.add(bufferToTarget == null
                    ? detector.process(image, rotation)
                    : detector.process(image, rotation, bufferToTarget));
        }
        Tasks.whenAllComplete(tasks).addOnCompleteListener(executor, done -> {
            Map<Detector<?>, Object> values = new HashMap<>();
            for (int i = 0; i < tasks.size(); i++) {
                Task<?> task = tasks.get(i);
                // A failed detector is left out, so getValue gives null for it; this stub keeps no
                // throwable, unlike CameraX's Result, which offers getThrowable.
                if (task.isSuccessful()) values.put(detectors.get(i), task.getResult());
            }
            imageProxy.close();
            consumer.accept(new Result(values));
        });
    }

    @Override
    public int getTargetCoordinateSystem() {
        return targetCoordinateSystem;
    }

    @Override
    public void updateTransform(Matrix matrix) {
        sensorToTarget = matrix == null ? null : new Matrix(matrix);
    }

    public static final class Result {
        private final Map<Detector<?>, Object> values;

        Result(Map<Detector<?>, Object> values) {
            this.values = values;
        }

        @SuppressWarnings("unchecked")
        public <T> T getValue(Detector<T> detector) {
            return (T) values.get(detector);
        }
    }
}
