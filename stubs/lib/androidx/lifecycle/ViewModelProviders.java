// Stand-in for AndroidX Lifecycle Extensions: androidx.lifecycle.ViewModelProviders, handing on to the served ViewModelProvider.
package androidx.lifecycle;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.viewmodel.CreationExtras;
import kotlin.jvm.JvmClassMappingKt;

public class ViewModelProviders {
    private ViewModelProviders() {}

    /**
     * This returns the wrapper Provider, whereas the library's of returns a ViewModelProvider
     * itself.
     */
    public static Provider of(FragmentActivity activity, ViewModelProvider.Factory factory) {
        return new Provider(ViewModelProvider.create(activity.getViewModelStore(), factory, CreationExtras.Empty.INSTANCE));
    }

    /** The view models of one store: the served provider behind a Class-based get. */
    public static final class Provider {
        private final ViewModelProvider provider;

        Provider(ViewModelProvider provider) { this.provider = provider; }

        public <T extends ViewModel> T get(Class<T> modelClass) {
            return provider.get(JvmClassMappingKt.getKotlinClass(modelClass));
        }
    }
}
