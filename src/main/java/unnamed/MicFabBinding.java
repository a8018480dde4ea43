/*
 * Data-binding class that keeps a mic button and a hint text in step with four LiveData fields of
 * a RecognitionModel. mDirtyFlags is a bitmask: bits 1, 2, 4 and 8 mark listening state, partial
 * text, volume and mic state as changed, and each field's refresh also fires on bits 16 and 32,
 * which invalidateAll uses to force a full bind. onFieldChange sets bits under the object's lock,
 * and executeBindings takes and clears them, re-registers observers, then pushes values to the
 * views.
 */
package unnamed;

import com.lenovo.menu_assistant.R;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.LiveData;

import com.lenovo.menu_assistant.view.AnimSurfaceView;
import com.lenovo.menu_assistant.view.MicFAB;

public class MicFabBinding extends AssistantMicBinding {
	/**
	 * Maps the ids of views that have no binding expression to their slots in the array passed to
	 * the second constructor.
	 */
	public static final SparseIntArray sViewsWithIds = new SparseIntArray();
	public long mDirtyFlags;

	static {
		sViewsWithIds.put(R.id.btn_voice, 3);
		sViewsWithIds.put(R.id.iv_smart_voice, 4);
		sViewsWithIds.put(R.id.iv_mic_frame, 5);
		sViewsWithIds.put(R.id.iv_btn_me, 6);
		sViewsWithIds.put(R.id.iv_voice_animation, 7);
	}

	public MicFabBinding(BindingComponent bindingComponent, View root) {
		// mapBindings walks the view tree and fills an 8-slot array, slots 3 to 7 from the ids
		// above and 0 to 2 for the root layout, hint text and mic button cast in the super call.
		this(bindingComponent, root, mapBindings(bindingComponent, root, 8, null, sViewsWithIds));
	}

	public MicFabBinding(BindingComponent bindingComponent, View root, Object[] bindings) {
		super(bindingComponent, root, 4, (MicFAB) bindings[2], (LinearLayout) bindings[3], (AnimSurfaceView) bindings[7],
				(Button) bindings[6], (LinearLayout) bindings[4], (LinearLayout) bindings[5],
				(LinearLayout) bindings[0], (TextView) bindings[1]);
		// Starts with every bit set until invalidateAll narrows it to 32.
		this.mDirtyFlags = -1;
		this.micButton.setTag(null);
		this.rootLayout.setTag(null);
		this.hintText.setTag(null);
		// The requested rebind performs the first full bind, since bit 32 matches every field
		// group in executeBindings.
		setRootTag(root);
		invalidateAll();
	}

	public void invalidateAll() {
		synchronized (this) {
			this.mDirtyFlags = 32;
		}
		requestRebind();
	}

	/**
	 * Only fieldId 0, a change of the LiveData's own value, marks the field dirty; any other id
	 * returns false, reporting no change.
	 */
	public final boolean onChangeLiveDataBoolean(LiveData<Boolean> liveData, int fieldId) {
		if (fieldId != 0) {
			return false;
		}
		synchronized (this) {
			this.mDirtyFlags |= 1;
		}
		return true;
	}

	public final boolean onChangeLiveDataString(LiveData<String> liveData, int fieldId) {
		if (fieldId != 0) {
			return false;
		}
		synchronized (this) {
			this.mDirtyFlags |= 2;
		}
		return true;
	}

	public final boolean onChangeLiveDataFloat(LiveData<Float> liveData, int fieldId) {
		if (fieldId != 0) {
			return false;
		}
		synchronized (this) {
			this.mDirtyFlags |= 4;
		}
		return true;
	}

	public final boolean onChangeLiveDataInteger(LiveData<Integer> liveData, int fieldId) {
		if (fieldId != 0) {
			return false;
		}
		synchronized (this) {
			this.mDirtyFlags |= 8;
		}
		return true;
	}

	@Override
	public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		// localFieldId is the slot that executeBindings passes to updateLiveDataRegistration: 0
		// listening, 1 partial text, 2 volume, 3 mic state.
		switch (localFieldId) {
			case 0:
				return onChangeLiveDataBoolean((LiveData) object, fieldId);
			case 1:
				return onChangeLiveDataString((LiveData) object, fieldId);
			case 2:
				return onChangeLiveDataFloat((LiveData) object, fieldId);
			case 3:
				return onChangeLiveDataInteger((LiveData) object, fieldId);
			default:
				return false;
		}
	}

	@Override
	public void executeBindings() {
		LiveData<Integer> micStateData;
		LiveData<String> partialTextData;
		Boolean listening;
		String partialText;
		Float volume;
		long dirtyFlags;
		int micStateValue = 0;
		boolean listeningValue = false;
		String partialTextValue = null;
		float volumeValue = 0.0f;
		// Copying and clearing under the lock means a change arriving during this bind sets fresh
		// bits for the next pass instead of being lost.
		synchronized (this) {
			dirtyFlags = this.mDirtyFlags;
			this.mDirtyFlags = 0;
		}
		RecognitionModel recognitionModel = this.viewModel;
		// 63 covers all six bits; each inner mask is one field bit plus 16 and 32, e.g. 49 = 32 +
		// 16 + 1, so with dirtyFlags of 2 only the partial text group runs and the other views are
		// left untouched.
		if ((63 & dirtyFlags) != 0) {
			if ((49 & dirtyFlags) != 0) {
				LiveData<Boolean> listeningData = recognitionModel != null ? recognitionModel.listeningState : null;
				// Observes the current LiveData, or drops the observer when it is null, so later
				// changes arrive through onFieldChange slot 0.
				updateLiveDataRegistration(0, listeningData);
				if (listeningData != null) {
					listening = listeningData.getValue();
				} else {
					listening = null;
				}
				// safeUnbox turns null into false, 0 or 0f, so a missing model or unset value
				// makes the button unclickable and sends zero to the adapters.
				listeningValue = safeUnbox(listening);
			}
			if ((50 & dirtyFlags) != 0) {
				if (recognitionModel != null) {
					partialTextData = recognitionModel.partialText;
				} else {
					partialTextData = null;
				}
				updateLiveDataRegistration(1, partialTextData);
				if (partialTextData != null) {
					partialText = partialTextData.getValue();
				} else {
					partialText = null;
				}
				partialTextValue = partialText;
			}
			if ((52 & dirtyFlags) != 0) {
				LiveData<Float> volumeData = recognitionModel != null ? recognitionModel.volume : null;
				updateLiveDataRegistration(2, volumeData);
				if (volumeData != null) {
					volume = volumeData.getValue();
				} else {
					volume = null;
				}
				volumeValue = safeUnbox(volume);
			}
			if ((dirtyFlags & 56) != 0) {
				if (recognitionModel != null) {
					micStateData = recognitionModel.micState;
				} else {
					micStateData = null;
				}
				updateLiveDataRegistration(3, micStateData);
				Integer micState = null;
				if (micStateData != null) {
					micState = micStateData.getValue();
				}
				micStateValue = safeUnbox(micState);
			}
		}
		if ((49 & dirtyFlags) != 0) {
			this.micButton.setClickable(listeningValue);
		}
		if ((dirtyFlags & 56) != 0) {
			BindingAdapters.setMicState(this.micButton, micStateValue);
		}
		if ((52 & dirtyFlags) != 0) {
			BindingAdapters.setVolume(this.micButton, volumeValue);
		}
		if ((50 & dirtyFlags) != 0) {
			BindingAdapters.setPartialText(this.hintText, partialTextValue);
		}
	}

	@Override
	public boolean hasPendingBindings() {
		synchronized (this) {
			return this.mDirtyFlags != 0;
		}
	}
}
