package unnamed;

import android.media.MediaCodec;

import java.util.Collections;
import java.util.List;

/**
 * Orders surface entries by codec: {@link SoftwareCodec} first, {@link MediaCodec} last,
 * all others in between. Sorting only happens when {@link DefaultPolicy} is found.
 */
public class CodecSorter {

    public final boolean defaultPolicyAvailable;

    public CodecSorter() {
        // Looked up once per instance; the result never changes afterwards.
        defaultPolicyAvailable = ClassLookup.findClass(DefaultPolicy.class) != null;
    }

    public void sortByCodecPriority(List<ShapeTask.Entry> surfaceConfigs) {
        // Without the policy, the list is left in its given order.
        if (!defaultPolicyAvailable) {
            return;
        }

        // Collections.sort is stable, so entries of equal priority keep their relative order.
        Collections.sort(surfaceConfigs, (o1, o2) -> {
            return compareByCodec(o1, o2);
        });
    }

    private int compareByCodec(ShapeTask.Entry o1, ShapeTask.Entry o2) {
        // Priorities lie in 0 to 2, so the subtraction cannot overflow.
        return codecPriority(o1.getCodec()) - codecPriority(o2.getCodec());
    }

    public final int codecPriority(BaseSurfaceHandler codec) {
        // Exact class match: a subclass of either codec falls into the middle group.
        if (codec.getCodecClass() == MediaCodec.class) {
            return 2;
        } else if (codec.getCodecClass() == SoftwareCodec.class) {
            return 0;
        } else {
            return 1;
        }
    }
}
