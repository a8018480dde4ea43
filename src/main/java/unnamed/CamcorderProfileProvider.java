package unnamed;

import android.media.CamcorderProfile;

/**
 * A provider for CamcorderProfile.
 */
public interface CamcorderProfileProvider
{
    /**
     * Returns the CamcorderProfile for the given id and quality level.
     *
     * @param id      the camera id of the camera device
     * @param quality the target quality level of CamcorderProfile
     * @return the CamcorderProfile object of the given quality level.
     */
    CamcorderProfile getProfile(int id, int quality);

    /**
     * Checks whether the provider has CamcorderProfile of the given id and quality level.
     *
     * @param id      the camera id of the camera device
     * @param quality the target quality level of CamcorderProfile
     * @return {@code true} if the provider has CamcorderProfile of the given id and quality level.
     */
    boolean hasProfile(int id, int quality);
}
