package unnamed;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.inject.Provider;

import java.util.Collections;
import java.util.Set;

/**
 * A container whose get, setOf and setOfProvider all go through getProvider. Each interface has
 * at most one component, so a set holds that component's instance or nothing.
 */
public abstract class BaseComponentContainer implements ComponentContainer {

    @Override
    public <T> T get(Class<T> anInterface) {
        Provider<T> provider = getProvider(anInterface);
        if (provider == null) {
            return null;
        }
        return provider.get();
    }

    @Override
    public <T> Set<T> setOf(Class<T> anInterface) {
        Provider<T> provider = getProvider(anInterface);
        if (provider == null) {
            return Collections.emptySet();
        }
        return Collections.singleton(provider.get());
    }

    @Override
    public <T> Provider<Set<T>> setOfProvider(final Class<T> anInterface) {
        return new Provider<Set<T>>() {
            @Override
            public Set<T> get() {
                return setOf(anInterface);
            }
        };
    }
}
