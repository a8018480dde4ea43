package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import com.lenovo.menu_assistant.R;
import com.lenovo.menu_assistant.view.AnimSurfaceView;
import com.lenovo.menu_assistant.view.MicFAB;

public class MicFragmentBinding extends MicFragmentBindingBase {

    /**
     * Maps layout view ids to slots in the bindings array; the constructor casts slots 3 to 10 to
     * the matching view types.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.botton_container, 3);
        sViewsWithIds.put(R.id.close_container, 4);
        sViewsWithIds.put(R.id.finish_container, 5);
        sViewsWithIds.put(R.id.little_tv, 6);
        sViewsWithIds.put(R.id.mic_anim_view, 7);
        sViewsWithIds.put(R.id.partial_tv_container, 8);
        sViewsWithIds.put(R.id.partial_tv, 9);
        sViewsWithIds.put(R.id.partial_tv_bg, 10);
    }

    // Dirty bits: 0x1 volume, 0x2 listening state, 0x4 partial text, 0x8 mic state,
    // 0x10 view model, 0x20 full rebind
    public long currentNotifyVersion = -1L;

    public MicFragmentBinding(BindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots 0, 1 and 2 are not in sViewsWithIds and fill the remaining view parameters.
        super(bindingComponent, root, 4
                , (MicFAB) bindings[2]
                , (LinearLayout) bindings[3]
                , (LinearLayout) bindings[8]
                , (EditText) bindings[9]
                , (TextView) bindings[10]
                , (AnimSurfaceView) bindings[7]
                , (Button) bindings[6]
                , (LinearLayout) bindings[4]
                , (LinearLayout) bindings[5]
                , (LinearLayout) bindings[0]
                , null
                , (TextView) bindings[1]
        );
        micFab.setTag(null);
        container.setTag(null);
        titleView.setTag(null);
        D(root);
        I();
    }

    /**
     * Sets only the full-rebind bit, which every mask in l includes, so the next pass recomputes
     * and applies all four values.
     */
    public void I() {
        synchronized (this) {
            currentNotifyVersion = 0x20L;
        }
        y();
    }

    /**
     * True while any dirty bit is pending.
     */
    @Override
    public boolean q() {
        synchronized (this) {
            if (currentNotifyVersion != 0x0) return true;
        }
        return false;
    }

    @Override
    public void setViewModel(MicViewModel viewModel) {
        // The view model is stored before the bits are marked, so the next l pass reads the new
        // one.
        super.viewModel = viewModel;
        synchronized (this) {
            // Bit 0x10 is in every per-value mask in l, so a new view model refreshes all four
            // values.
            currentNotifyVersion |= 0x10L;
        }
        d(1);
        super.y();
    }

    public final boolean onChangeProgress(LiveData<Float> progress, int fieldId) {
        // Only field id 0 sets the volume bit and reports a change; any other id returns false and
        // leaves the bits alone. The three handlers below follow the same pattern with 0x2, 0x4
        // and 0x8.
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    currentNotifyVersion |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    public final boolean onChangeEnabled(LiveData<Boolean> enabled, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    currentNotifyVersion |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }

    public final boolean onChangeTitle(LiveData<String> title, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    currentNotifyVersion |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }

    public final boolean onChangeCount(LiveData<Integer> count, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    currentNotifyVersion |= 0x8L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Local field ids 0 to 3 match the first argument given to F in l for volume, listening state,
     * partial text and mic state, and pick the handler that sets that value's dirty bit.
     */
    @Override
    public boolean u(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0: {
                return onChangeProgress((LiveData<Float>) object, fieldId);
            }
            case 1: {
                return onChangeEnabled((LiveData<Boolean>) object, fieldId);
            }
            case 2: {
                return onChangeTitle((LiveData<String>) object, fieldId);
            }
            case 3: {
                return onChangeCount((LiveData<Integer>) object, fieldId);
            }
        }
        return false;
    }

    @Override
    public void l() {
        long previousNotifyVersion;
        // Reading and clearing under the lock means a change arriving mid-pass sets fresh bits for
        // the next pass instead of being wiped.
        synchronized (this) {
            previousNotifyVersion = currentNotifyVersion;
            currentNotifyVersion = 0x0L;
        }
        MicViewModel viewModel = super.viewModel;
        boolean clickable;
        int micStateValue;
        String partialTextValue;
        float volumeValue;
        // 0x3f covers all six bits; with none set, the defaults below go unused and no view is
        // touched.
        if ((0x3fL & previousNotifyVersion) != 0L) {
            // 0x31 is the volume bit plus the view-model and full-rebind bits; the masks 0x32,
            // 0x34 and 0x38 follow the same pattern for their own bits.
            if ((previousNotifyVersion & 0x31L) != 0L) {
                LiveData<Float> volume;
                if (viewModel != null) {
                    volume = viewModel.volume;
                } else {
                    volume = null;
                }
                F(0, volume);
                volumeValue = ViewDataBinding.z(volume != null ? volume.f() : null);
            } else {
                volumeValue = 0.0F;
            }
            if ((previousNotifyVersion & 0x32L) != 0L) {
                LiveData<Boolean> listeningState;
                if (viewModel != null) {
                    listeningState = viewModel.listeningState;
                } else {
                    listeningState = null;
                }
                F(1, listeningState);
                clickable = ViewDataBinding.B(listeningState != null ? listeningState.f() : null);
            } else {
                clickable = false;
            }
            if ((previousNotifyVersion & 0x34L) != 0L) {
                LiveData<String> partialText;
                if (viewModel != null) {
                    partialText = viewModel.partialText;
                } else {
                    partialText = null;
                }
                F(2, partialText);
                if (partialText != null) {
                    partialTextValue = partialText.f();
                } else {
                    partialTextValue = null;
                }
            } else {
                partialTextValue = null;
            }
            if ((previousNotifyVersion & 0x38L) != 0L) {
                LiveData<Integer> micState;
                if (viewModel != null) {
                    micState = viewModel.micState;
                } else {
                    micState = null;
                }
                F(3, micState);
                micStateValue = ViewDataBinding.A(micState != null ? micState.f() : null);
            } else {
                micStateValue = 0;
            }
        } else {
            partialTextValue = null;
            micStateValue = 0;
            clickable = false;
            volumeValue = 0.0F;
        }
        // Each view update uses the same mask as its compute step, so placeholder values from
        // skipped branches never reach a view. For example, a version of 0x4 from a title change
        // recomputes only the partial text and updates only titleView.
        if ((0x32L & previousNotifyVersion) != 0L) {
            micFab.setClickable(clickable);
        }
        if ((previousNotifyVersion & 0x38L) != 0L) {
            MicBindingAdapters.setMicState(micFab, micStateValue);
        }
        if ((previousNotifyVersion & 0x31L) != 0L) {
            MicBindingAdapters.setVolume(micFab, volumeValue);
        }
        if ((previousNotifyVersion & 0x34L) != 0L) {
            MicBindingAdapters.setPartialText(titleView, partialTextValue);
        }
    }

    public MicFragmentBinding(BindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.t(bindingComponent, root, 11, null, sViewsWithIds));
    }
}
