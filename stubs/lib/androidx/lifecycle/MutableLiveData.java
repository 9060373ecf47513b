// Stand-in for AndroidX Lifecycle LiveData: androidx.lifecycle.MutableLiveData; postValue hands the value to the main looper.
package androidx.lifecycle;

import android.os.Handler;
import android.os.Looper;

public class MutableLiveData<T> extends LiveData<T> {
    private final Object lock = new Object();
    private Object pending = NOT_SET;

    public MutableLiveData() {}

    public MutableLiveData(T value) { super(value); }

    @Override
    public void setValue(T value) { super.setValue(value); }

    /** Sets the value on the main thread; of several posts before it runs, only the last is set. */
    @SuppressWarnings("unchecked")
    public void postValue(T value) {
        boolean post;
        synchronized (lock) {
            post = pending == NOT_SET;
            pending = value;
        }
        if (!post) return;
        new Handler(Looper.getMainLooper()).post(() -> {
            Object next;
            synchronized (lock) {
                next = pending;
                pending = NOT_SET;
            }
            setValue((T) next);
        });
    }
}
