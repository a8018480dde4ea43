package unnamed;

import androidx.lifecycle.MutableLiveData;

/**
 * The screens' observable values: a MutableLiveData that can start with a value.
 */
public class MutableListLiveData<T> extends MutableLiveData<T> {
    public MutableListLiveData() {
        super();
    }

    public MutableListLiveData(T value) {
        super(value);
    }
}
