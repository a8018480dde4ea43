/*
 * Immutable value holder for a surface's crop rectangle, rotation degrees, target rotation,
 * camera-transform flag, sensor-to-buffer matrix and mirroring flag, exposed through the
 * SurfaceRequest.TransformationInfo getters. The constructor rejects a null crop rectangle or
 * matrix, which lets equals, hashCode and toString use them without null checks. equals reads the
 * other side through the getters, so any implementation of the base type with the same values
 * compares equal.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.Rect;

public final class TransformationInfo extends SurfaceRequest.TransformationInfo {

    public final Rect cropRect;
    public final int rotationDegrees;
    public final int targetRotation;
    public final boolean hasCameraTransform;
    public final Matrix sensorToBufferTransform;
    public final boolean mirroring;

    public TransformationInfo(
            Rect cropRect,
            int rotationDegrees,
            int targetRotation,
            boolean hasCameraTransform,
            Matrix sensorToBufferTransform,
            boolean mirroring) {
        // The crop rectangle and the matrix must be non-null; the other fields are primitives and
        // are not range-checked.
        if (cropRect == null) {
            throw new NullPointerException("Null getCropRect");
        }
        this.cropRect = cropRect;
        this.rotationDegrees = rotationDegrees;
        this.targetRotation = targetRotation;
        this.hasCameraTransform = hasCameraTransform;
        if (sensorToBufferTransform == null) {
            throw new NullPointerException("Null getSensorToBufferTransform");
        }
        this.sensorToBufferTransform = sensorToBufferTransform;
        this.mirroring = mirroring;
    }

    @Override
    public Rect getCropRect() {
        return cropRect;
    }

    @Override
    public int getRotationDegrees() {
        return rotationDegrees;
    }

    @Override
    public int getTargetRotation() {
        return targetRotation;
    }

    @Override
    public boolean hasCameraTransform() {
        return hasCameraTransform;
    }

    @Override
    public Matrix getSensorToBufferTransform() {
        return sensorToBufferTransform;
    }

    @Override
    public boolean getMirroring() {
        return mirroring;
    }

    @Override
    public String toString() {
        return "TransformationInfo{"
                + "getCropRect=" + cropRect
                + ", getRotationDegrees=" + rotationDegrees
                + ", getTargetRotation=" + targetRotation
                + ", hasCameraTransform=" + hasCameraTransform
                + ", getSensorToBufferTransform=" + sensorToBufferTransform
                + ", getMirroring=" + mirroring
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Accepts any SurfaceRequest.TransformationInfo, not only this class, and compares the
        // same six values that hashCode mixes.
        if (o instanceof SurfaceRequest.TransformationInfo) {
            SurfaceRequest.TransformationInfo that = (SurfaceRequest.TransformationInfo) o;
            return (this.cropRect.equals(that.getCropRect()))
                    && (this.rotationDegrees == that.getRotationDegrees())
                    && (this.targetRotation == that.getTargetRotation())
                    && (this.hasCameraTransform == that.hasCameraTransform())
                    && (this.sensorToBufferTransform.equals(that.getSensorToBufferTransform()))
                    && (this.mirroring == that.getMirroring());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Each step multiplies by 1000003 and then XORs in the next field, in the same order as
        // equals. Booleans map to 1231 or 1237 as in Boolean.hashCode, and overflow simply wraps
        // in int arithmetic. Equal values therefore always give equal hashes.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= cropRect.hashCode();
        h$ *= 1000003;
        h$ ^= rotationDegrees;
        h$ *= 1000003;
        h$ ^= targetRotation;
        h$ *= 1000003;
        h$ ^= hasCameraTransform ? 1231 : 1237;
        h$ *= 1000003;
        h$ ^= sensorToBufferTransform.hashCode();
        h$ *= 1000003;
        h$ ^= mirroring ? 1231 : 1237;
        return h$;
    }
}
