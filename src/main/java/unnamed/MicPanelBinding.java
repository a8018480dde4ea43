/*
 * Keeps a microphone panel's views in step with four LiveData values of a RecognitionModel:
 * volume, listening state, partial text and mic state. Each source owns one bit in dirtyFlags (1,
 * 2, 4, 8), a new view model sets 16, and invalidateAll sets 32. Change callbacks and setters only
 * set bits. executeBindings later reads and clears those bits and pushes just the affected values
 * into the mic button and the status text. Every method that touches dirtyFlags does so under the
 * object's lock.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import com.lenovo.menu_assistant.R;
import com.lenovo.menu_assistant.view.AnimSurfaceView;
import com.lenovo.menu_assistant.view.MicFAB;

public class MicPanelBinding extends GeneratedBinding {
    public long dirtyFlags = -1L;
    /**
     * Maps view ids to slots of the 12-entry array built by mapBindings; slots 0 to 2 are not
     * listed here.
     */
    public static final SparseIntArray viewIdIndex = new SparseIntArray();
    static {
        viewIdIndex.put(R.id.scrollView, 3);
        viewIdIndex.put(2131362191, 4);
        viewIdIndex.put(2131362972, 5);
        viewIdIndex.put(2131362973, 6);
        viewIdIndex.put(2131362844, 7);
        viewIdIndex.put(2131362842, 8);
        viewIdIndex.put(2131362752, 9);
        viewIdIndex.put(2131362753, 10);
        viewIdIndex.put(2131362754, 11);
    }

    public MicPanelBinding(BindingComponent bindingComponent, View view) {
        // mapBindings fills 12 slots, which the three-argument constructor casts to the view types
        // its superclass call expects.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 12, null, viewIdIndex));
    }


    @Override
    public void setViewModel(RecognitionModel viewModel) {
        super.viewModel = viewModel;
        synchronized(this) {
            // Bit 16 is part of every mask tested in executeBindings, so a new view model makes
            // all four values be re-read.
            dirtyFlags |= 16;
        }

        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            // Snapshot and clear happen in one locked step, so a change that arrives while
            // bindings run sets a fresh bit for the next pass instead of being lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }

        RecognitionModel viewModel = super.viewModel;
        Integer integer = null;
        boolean listening;
        int state;
        String txt;
        float volumeLevel;

        // 63 covers all six bits, and each inner mask is one source bit plus 16 and 32. Example:
        // after only a volume change dirtyFlags is 1, so 1 & 49 is nonzero and the volume is
        // re-read, while 1 & 50, 1 & 52 and 1 & 56 are all zero.
        if ((dirtyFlags & 63) != 0) {
            if ((dirtyFlags & 49) != 0) {
                LiveData<Float> volume;
                if (viewModel != null) {
                    volume = viewModel.volume;
                } else {
                    volume = null;
                }
                // Registers this LiveData in slot 0 so that its later changes come back through
                // onFieldChange with localFieldId 0; null is passed when there is no view model.
                updateLiveDataRegistration(0, volume);
                // safeUnbox turns a missing view model, LiveData or value into 0.0.
                volumeLevel = ViewDataBinding.safeUnbox(volume != null ? volume.getValue() : null);
            } else {
                volumeLevel = 0.0F;
            }
            if ((dirtyFlags & 50) != 0) {
                LiveData<Boolean> listeningState;
                if (viewModel != null) {
                    listeningState = viewModel.listeningState;
                } else {
                    listeningState = null;
                }
                updateLiveDataRegistration(1, listeningState);
                listening = ViewDataBinding.safeUnbox(listeningState != null ? listeningState.getValue() : null);
            } else {
                listening = false;
            }
            if ((dirtyFlags & 52) != 0) {
                LiveData<String> partialText;
                if (viewModel != null) {
                    partialText = viewModel.partialText;
                } else {
                    partialText = null;
                }
                updateLiveDataRegistration(2, partialText);
                if (partialText != null) {
                    txt = partialText.getValue();
                } else {
                    txt = null;
                }
            } else {
                txt = null;
            }
            if ((dirtyFlags & 56) != 0) {
                LiveData<Integer> micState;
                if (viewModel != null) {
                    micState = viewModel.micState;
                } else {
                    micState = null;
                }
                updateLiveDataRegistration(3, micState);
                // integer is always null here, so a missing micState also gives state 0.
                state = ViewDataBinding.safeUnbox(micState != null ? micState.getValue() : integer);
            } else {
                state = 0;
            }
        } else {
            txt = null;
            state = 0;
            listening = false;
            volumeLevel = 0.0F;
        }
        // Views are only touched for bits that were set, so an unchanged value never reaches its
        // setter.
        if ((dirtyFlags & 50) != 0) {
            this.micFab.setClickable(listening);
        }
        if ((dirtyFlags & 56) != 0) {
            MicBindingAdapters.setMicState(this.micFab, state);
        }
        if ((dirtyFlags & 49) != 0) {
            MicBindingAdapters.setVolume(this.micFab, volumeLevel);
        }
        if ((dirtyFlags & 52) != 0) {
            MicBindingAdapters.setPartialText(this.statusText, txt);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return dirtyFlags != 0;
        }
    }

    public void invalidateAll() {
        synchronized(this) {
            // Assigns rather than ORs: bit 32 alone is enough, because it appears in every mask.
            dirtyFlags = 32;
        }
        requestRebind();
    }

    public final boolean onBooleanDataChange(LiveData<Boolean> listeningState, int fieldId) {
        // Only fieldId 0 sets the listening bit; any other id returns false.
        switch (fieldId) {
            case 0:
                synchronized(this) {
                    dirtyFlags |= 2;
                }

                return true;
        }
        return false;
    }

    public final boolean onIntegerDataChange(LiveData<Integer> micState, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized(this) {
                    dirtyFlags |= 8;
                }

                return true;
        }
        return false;
    }

    public final boolean onStringDataChange(LiveData<String> partialText, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized(this) {
                    dirtyFlags |= 4;
                }

                return true;
        }
        return false;
    }

    public final boolean onFloatDataChange(LiveData<Float> volume, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized(this) {
                    dirtyFlags |= 1;
                }

                return true;
        }
        return false;
    }

    /**
     * localFieldId is the slot given to updateLiveDataRegistration: 0 volume, 1 listening, 2
     * partial text, 3 mic state.
     */
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return this.onFloatDataChange((LiveData) object, fieldId);
            case 1:
                return this.onBooleanDataChange((LiveData) object, fieldId);
            case 2:
                return this.onStringDataChange((LiveData) object, fieldId);
            case 3:
                return this.onIntegerDataChange((LiveData) object, fieldId);
        }
        return false;
    }

    public MicPanelBinding(BindingComponent bindingComponent, View view, Object[] bindings) {
        // The 4 passed up matches the four LiveData slots 0 to 3.
        super(bindingComponent, view, 4, (MicFAB)bindings[2], (LinearLayout)bindings[4], (LinearLayout)bindings[9], (EditText)bindings[10], (TextView)bindings[11], (AnimSurfaceView)bindings[8], (Button)bindings[7], (LinearLayout)bindings[5], (LinearLayout)bindings[6], (LinearLayout)bindings[0], (ScrollView)bindings[3], (TextView)bindings[1]);
        this.micFab.setTag((Object)null);
        this.panelLayout.setTag((Object)null);
        this.statusText.setTag((Object)null);
        setRootTag(view);
        // Sets bit 32 so that the first executeBindings pushes every value.
        invalidateAll();
    }
}
