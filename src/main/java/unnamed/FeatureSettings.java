/*
 * Holds an immutable pair of camera mode and required maximum bit depth. Its equals and hashCode
 * make it usable as a value key.
 */
package unnamed;

public final class FeatureSettings extends SurfaceCombination.FeatureSettingsBase {
    public final int cameraMode;
    public final int requiredMaxBitDepth;

    public FeatureSettings(int cameraMode, int requiredMaxBitDepth) {
        this.cameraMode = cameraMode;
        this.requiredMaxBitDepth = requiredMaxBitDepth;
    }

    @Override
    public int getCameraMode() {
        return this.cameraMode;
    }

    @Override
    public int getRequiredMaxBitDepth() {
        return this.requiredMaxBitDepth;
    }

    public String toString() {
        return "FeatureSettings{cameraMode=" + this.cameraMode + ", requiredMaxBitDepth=" + this.requiredMaxBitDepth + "}";
    }

    /**
     * Compares only the two getter values, and accepts any FeatureSettingsBase, so it can equal
     * instances of other implementations.
     */
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (o instanceof SurfaceCombination.FeatureSettingsBase) {
            SurfaceCombination.FeatureSettingsBase other = (SurfaceCombination.FeatureSettingsBase)o;
            return this.cameraMode == other.getCameraMode() && this.requiredMaxBitDepth == other.getRequiredMaxBitDepth();
        } else {
            return false;
        }
    }

    public int hashCode() {
        // Mixes cameraMode into the hash before XORing in the bit depth, so equal pairs give equal
        // hashes.
        return ((this.cameraMode ^ 1000003) * 1000003 ^ this.requiredMaxBitDepth);
    }
}
