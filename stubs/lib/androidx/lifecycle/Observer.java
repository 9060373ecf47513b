// Stand-in for AndroidX Lifecycle LiveData: androidx.lifecycle.Observer.
package androidx.lifecycle;

public interface Observer<T> {
    void onChanged(T value);
}
