/*
 * Binds the microphone layout. It maps the inflated views into slots, watches three LiveData
 * values of a RecognitionModel, and pushes them onto the mic button. A LiveData change sets a bit
 * in dirtyFlags. executeBindings reads and clears those bits under the lock, registers the current
 * LiveData again, and updates only the button properties whose inputs changed.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import com.lenovo.menu_assistant.view.AnimSurfaceView;
import com.lenovo.menu_assistant.view.MicFAB;

public class MicLayoutBinding extends ViewDataBindingBase {
    /**
     * Pairs each layout view id with a slot in the object array, while slots 0 and 1 hold the root
     * layout and the mic button.
     */
    public static final SparseIntArray sparseIds = new SparseIntArray();
    /**
     * Bits 1, 2 and 4 mark changes to listeningState, volume and micState, and 16 requests a full
     * rebind.
     */
    public long dirtyFlags;
    public final LinearLayout rootLayout;

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    public MicLayoutBinding(DataBindingComponent bindingComponent, View view) {
        // 11 is the number of view slots, 0 to 10.
        this(bindingComponent, view, mapBindings(bindingComponent, view, 11, null, sparseIds));
    }

    public MicLayoutBinding(DataBindingComponent bindingComponent, View view, Object[] objArr) {
        super(bindingComponent, view, 3, (MicFAB) objArr[1], (LinearLayout) objArr[2], (LinearLayout) objArr[8], (EditText) objArr[9], (TextView) objArr[10], (AnimSurfaceView) objArr[6], (Button) objArr[5], (LinearLayout) objArr[3], (LinearLayout) objArr[4], (TextView) objArr[7]);
        // Every bit is set at first, and markAllDirty then narrows this to the full-rebind bit.
        this.dirtyFlags = -1L;
        this.micFab.setTag(null);
        this.rootLayout = (LinearLayout) objArr[0];
        this.rootLayout.setTag(null);
        setRootTag(view);
        markAllDirty();
    }

    public void markAllDirty() {
        synchronized (this) {
            this.dirtyFlags = 16L;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int i, Object obj, int i2) {
        if (i == 0) {
            return onChangeLiveBoolean((LiveData) obj, i2);
        }
        if (i == 1) {
            return onChangeLiveFloat((LiveData) obj, i2);
        }
        if (i != 2) {
            return false;
        }
        return onChangeLiveInteger((LiveData) obj, i2);
    }

    public final boolean onChangeLiveBoolean(LiveData<Boolean> liveData, int i) {
        // Only field id 0, the whole-value change, marks the binding dirty.
        if (i != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 1L;
        }
        return true;
    }

    public final boolean onChangeLiveFloat(LiveData<Float> liveData, int i) {
        if (i != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 2L;
        }
        return true;
    }

    public final boolean onChangeLiveInteger(LiveData<Integer> liveData, int i) {
        if (i != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 4L;
        }
        return true;
    }

    @Override
    public void executeBindings() {
        long j;
        int i;
        boolean z;
        float f = 0.0f;
        synchronized (this) {
            j = this.dirtyFlags;
            // Flags are copied and cleared under the lock, so a change that arrives mid-bind stays
            // set for the next pass.
            this.dirtyFlags = 0L;
        }
        RecognitionModel recognitionModel = super.viewModel;
        // Each mask joins the full-rebind bit 16, bit 8 and one value bit: 25 = 16+8+1, 26 =
        // 16+8+2, 28 = 16+8+4, and 31 covers all of them. Example: a volume change alone sets 2,
        // so only the 26 blocks run and the button's volume is updated.
        if ((31 & j) != 0) {
            if ((j & 25) != 0) {
                LiveData<Boolean> liveData = recognitionModel != null ? recognitionModel.listeningState : null;
                // Registers slot 0 on the current model's LiveData so later changes reach
                // onFieldChange, and passes null when there is no model.
                updateLiveDataRegistration(0, liveData);
                // safeUnbox turns a missing value into false, 0.0f or 0, so the button still gets
                // a value without a model.
                z = ViewDataBinding.safeUnbox(liveData != null ? liveData.getValue() : null);
            } else {
                z = false;
            }
            if ((j & 26) != 0) {
                LiveData<Float> liveData2 = recognitionModel != null ? recognitionModel.volume : null;
                updateLiveDataRegistration(1, liveData2);
                f = ViewDataBinding.safeUnbox(liveData2 != null ? liveData2.getValue() : null);
            }
            if ((j & 28) != 0) {
                LiveData<Integer> liveData3 = recognitionModel != null ? recognitionModel.micState : null;
                updateLiveDataRegistration(2, liveData3);
                i = ViewDataBinding.safeUnbox(liveData3 != null ? liveData3.getValue() : null);
            } else {
                i = 0;
            }
        } else {
            z = false;
            i = 0;
        }
        if ((j & 25) != 0) {
            this.micFab.setClickable(z);
        }
        if ((j & 28) != 0) {
            BindingAdapters.setMicState(this.micFab, i);
        }
        if ((j & 26) != 0) {
            BindingAdapters.setVolume(this.micFab, f);
        }
    }

    static {
        // Each layout id is paired with the slot the constructor casts; slot 5, for example,
        // becomes the Button.
        sparseIds.put(2131362191, 2);
        sparseIds.put(2131362972, 3);
        sparseIds.put(2131362973, 4);
        sparseIds.put(2131362844, 5);
        sparseIds.put(2131362842, 6);
        sparseIds.put(2131363230, 7);
        sparseIds.put(2131362752, 8);
        sparseIds.put(2131362753, 9);
        sparseIds.put(2131362754, 10);
    }
}
