/*
 * Binds four boolean LiveData flags of a SwitchSettingsViewModel to a screen of switches and
 * labels, and sends every switch toggle back to the view model. Change sources set bits in
 * mDirtyFlags: setViewModel sets 16, each flag change sets its own bit, and the constructor ends
 * with 32. executeBindings takes and clears the bits under the lock, re-reads only the flags whose
 * masks are hit and updates just the affected views.
 */
package unnamed;

import com.lenovo.menu_assistant.R;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import zui.widget.Switch;

public class SwitchSettingsBinding extends BindingBase implements CheckedListener.Callback {

  /**
   * Views that have ids but no binding expressions, placed in slots 8 to 10 of the bindings array.
   */
  public static final SparseIntArray sViewsWithIds;
  public final NestedScrollView mboundView0;
  public final CompoundButton.OnCheckedChangeListener callback4;
  public final CompoundButton.OnCheckedChangeListener callback2;
  public final CompoundButton.OnCheckedChangeListener callback3;
  public final CompoundButton.OnCheckedChangeListener callback1;
  /**
   * Bits 1, 2, 4 and 8 mark flag0 to flag3 as changed, 16 a new view model, 32 a full rebind;
   * always accessed inside synchronized (this).
   */
  public long mDirtyFlags;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.scrollView, 8);
    sViewsWithIds.put(R.id.left_guide, 9);
    sViewsWithIds.put(R.id.right_guide, 10);
  }

  public SwitchSettingsBinding(BindingComponent bindingComponent, View root) {
    // Collects the layout's views into an 11-slot array, including the three id-only views at
    // slots 8 to 10, then hands it to the main constructor.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, null, sViewsWithIds));
  }

  public SwitchSettingsBinding(BindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 4, (Switch) bindings[3], (AppCompatTextView) bindings[2], (Switch) bindings[5],
        (AppCompatTextView) bindings[4], (Switch) bindings[7], (AppCompatTextView) bindings[6], (Switch) bindings[1],
        (AppCompatTextView) bindings[9], null, (AppCompatImageView) bindings[10], (AppCompatImageView) bindings[8]);
    mDirtyFlags = -1L;
    // Clears the view tags that mapBindings used to locate these views.
    firstSwitch.setTag(null);
    firstLabel.setTag(null);
    secondSwitch.setTag(null);
    secondLabel.setTag(null);
    thirdSwitch.setTag(null);
    thirdLabel.setTag(null);
    verticalSwitch.setTag(null);
    mboundView0 = (NestedScrollView) bindings[0];
    mboundView0.setTag(null);
    setRootTag(root);
    // The second argument is the source id seen by onCheckedChanged; executeBindings attaches 2 to
    // the first switch, 3 to the second, 4 to the third and 1 to the vertical switch.
    callback4 = new CheckedListener(this, 4);
    callback2 = new CheckedListener(this, 2);
    callback3 = new CheckedListener(this, 3);
    callback1 = new CheckedListener(this, 1);
    // Forces the first executeBindings pass to read all four flags and attach the listeners.
    markDirtyAll();
  }

  @Override
  public void setViewModel(SwitchSettingsViewModel viewModel) {
    // The model is stored before bit 16 is set, so the rebind that follows reads the new model's
    // LiveData for all four flags, since 16 is part of masks 49, 50, 52 and 56.
    super.viewModel = viewModel;
    synchronized (this) {
      mDirtyFlags |= 16L;
    }
    notifyPropertyChanged(2);
    super.requestRebind();
  }

  public void markDirtyAll() {
    synchronized (this) {
      mDirtyFlags = 32L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      // True while any change waits for executeBindings, which clears the bits.
      if (mDirtyFlags != 0L) return true;
      return false;
    }
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object obj, int fieldId) {
    // localFieldId is the slot given to updateLiveDataRegistration in executeBindings, 0 to 3 for
    // flag0 to flag3; any other id returns false.
    boolean returnFieldSuccess = false;
    switch (localFieldId) {
    case 0:
      returnFieldSuccess = onChangeDataFlag0((LiveData<Boolean>) obj, fieldId);
      break;
    case 1:
      returnFieldSuccess = onChangeDataFlag1((LiveData<Boolean>) obj, fieldId);
      break;
    case 2:
      returnFieldSuccess = onChangeDataFlag2((LiveData<Boolean>) obj, fieldId);
      break;
    case 3:
      returnFieldSuccess = onChangeDataFlag3((LiveData<Boolean>) obj, fieldId);
      break;
    }
    return returnFieldSuccess;
  }

  @SuppressWarnings("unchecked")
  public final boolean onChangeDataFlag0(LiveData<Boolean> change, int fieldId) {
    boolean returnVal = false;
    switch (fieldId) {
    // Only field id 0 marks the flag dirty and returns true, reporting the change as one that
    // affects this binding; other ids leave mDirtyFlags untouched and return false.
    case 0:
      synchronized (this) {
        mDirtyFlags |= 1L;
      }
      returnVal = true;
    default:
      break;
    }
    return returnVal;
  }

  @SuppressWarnings("unchecked")
  public final boolean onChangeDataFlag1(LiveData<Boolean> change, int fieldId) {
    boolean returnVal = false;
    switch (fieldId) {
    case 0:
      synchronized (this) {
        mDirtyFlags |= 2L;
      }
      returnVal = true;
    default:
      break;
    }
    return returnVal;
  }

  @SuppressWarnings("unchecked")
  public final boolean onChangeDataFlag2(LiveData<Boolean> change, int fieldId) {
    boolean returnVal = false;
    switch (fieldId) {
    case 0:
      synchronized (this) {
        mDirtyFlags |= 4L;
      }
      returnVal = true;
    default:
      break;
    }
    return returnVal;
  }

  @SuppressWarnings("unchecked")
  public final boolean onChangeDataFlag3(LiveData<Boolean> change, int fieldId) {
    boolean returnVal = false;
    switch (fieldId) {
    case 0:
      synchronized (this) {
        mDirtyFlags |= 8L;
      }
      returnVal = true;
    default:
      break;
    }
    return returnVal;
  }

  @Override
  public void executeBindings() {
    long dirtyFlags = 0;
    synchronized (this) {
      // Takes and clears the bits in one locked step, so a change arriving during this pass sets
      // fresh bits for the next pass instead of being lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }

    boolean dataFlag0 = false;
    boolean dataFlag2 = false;
    Boolean viewModelDataFlag2 = null;
    boolean dataFlag3 = false;
    boolean dataFlag1 = false;
    Boolean viewModelDataFlag0 = null;
    SwitchSettingsViewModel viewModel = super.viewModel;
    Boolean viewModelDataFlag3 = null;
    Boolean viewModelDataFlag1 = null;

    // 63 covers all six bits; each inner mask combines one flag bit with 16 and 32, e.g. 49 is 32
    // + 16 + 1.
    if ((dirtyFlags & 63) != 0) {
      if ((dirtyFlags & 49) != 0) {
        LiveData<Boolean> flag0 = null;
        if (viewModel != null) {
          flag0 = viewModel.flag0;
        }
        // Moves observation for local id 0 onto the current LiveData, or drops it when the view
        // model or its flag is null.
        updateLiveDataRegistration(0, flag0);
        if (flag0 != null) {
          viewModelDataFlag0 = flag0.getValue();
        }

        dataFlag0 = ViewDataBinding.safeUnbox(viewModelDataFlag0);
      }
      if ((dirtyFlags & 50) != 0) {
        LiveData<Boolean> flag1 = null;
        if (viewModel != null) {
          flag1 = viewModel.flag1;
        }
        updateLiveDataRegistration(1, flag1);
        if (flag1 != null) {
          viewModelDataFlag1 = flag1.getValue();
        }

        dataFlag1 = ViewDataBinding.safeUnbox(viewModelDataFlag1);
      }
      if ((dirtyFlags & 52) != 0) {
        LiveData<Boolean> flag2 = null;
        if (viewModel != null) {
          flag2 = viewModel.flag2;
        }
        updateLiveDataRegistration(2, flag2);
        if (flag2 != null) {
          viewModelDataFlag2 = flag2.getValue();
        }

        dataFlag2 = ViewDataBinding.safeUnbox(viewModelDataFlag2);
      }
      if ((dirtyFlags & 56) != 0) {
        LiveData<Boolean> flag3 = null;
        if (viewModel != null) {
          flag3 = viewModel.flag3;
        }
        updateLiveDataRegistration(3, flag3);
        if (flag3 != null) {
          viewModelDataFlag3 = flag3.getValue();
        }

        dataFlag3 = ViewDataBinding.safeUnbox(viewModelDataFlag3);
      }
    }

    // dataFlag2 drives the enabled state of the first three switches and labels and the checked
    // state of the vertical switch; a flag2 change alone sets bit 4, and 4 & 52 is nonzero while 4
    // & 49, 50 and 56 are zero, so only this block runs.
    if ((dirtyFlags & 52) != 0) {
      firstSwitch.setEnabled(dataFlag2);
      ViewEnabler.setEnabled(firstLabel, dataFlag2);
      secondSwitch.setEnabled(dataFlag2);
      ViewEnabler.setEnabled(secondLabel, dataFlag2);
      thirdSwitch.setEnabled(dataFlag2);
      ViewEnabler.setEnabled(thirdLabel, dataFlag2);
      CompoundButtons.setCheckedIfChanged(verticalSwitch, dataFlag2);
    }
    // flag3 sets the first switch here, and below flag0 sets the second and flag1 the third.
    if ((dirtyFlags & 56) != 0) {
      CompoundButtons.setCheckedIfChanged(firstSwitch, dataFlag3);
    }
    // Bit 32 is set only by markDirtyAll, so listeners are attached on the first pass and whenever
    // a full rebind is forced.
    if ((dirtyFlags & 32) != 0) {
      CompoundButtons.setCheckedListener(firstSwitch, callback2, null);
      CompoundButtons.setCheckedListener(secondSwitch, callback3, null);
      CompoundButtons.setCheckedListener(thirdSwitch, callback4, null);
      CompoundButtons.setCheckedListener(verticalSwitch, callback1, null);
    }
    if ((dirtyFlags & 49) != 0) {
      CompoundButtons.setCheckedIfChanged(secondSwitch, dataFlag0);
    }
    if ((dirtyFlags & 50) != 0) {
      CompoundButtons.setCheckedIfChanged(thirdSwitch, dataFlag1);
    }
  }

  @Override
  public final void onCheckedChanged(int sourceId, CompoundButton callbackArg_0, boolean callbackArg_1) {
    boolean viewModelOnFlag3 = false;
    SwitchSettingsViewModel viewModel;
    switch (sourceId) {
    case 4: {
      viewModel = super.viewModel;
      viewModelOnFlag3 = viewModel != null;
      if (viewModelOnFlag3) {
        viewModel.setChecked(callbackArg_0, callbackArg_1);
      }
      break;
    }
    case 2: {
      viewModel = super.viewModel;
      viewModelOnFlag3 = viewModel != null;
      if (viewModelOnFlag3) {
        viewModel.setChecked(callbackArg_0, callbackArg_1);
      }
      break;
    }
    case 3: {
      viewModel = super.viewModel;
      viewModelOnFlag3 = viewModel != null;
      if (viewModelOnFlag3) {
        viewModel.setChecked(callbackArg_0, callbackArg_1);
      }
      break;
    }
    case 1: {
      viewModel = super.viewModel;
      viewModelOnFlag3 = viewModel != null;
      if (viewModelOnFlag3) {
        viewModel.setChecked(callbackArg_0, callbackArg_1);
      }
      break;
    }
    }
  }
}
