/*
 * Double-checked lazy holder: the volatile field and the lock make the factory run at most once,
 * even when get is called concurrently.
 */
package unnamed;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.inject.Provider;

/**
 * Creates its instance on the first get and returns that same instance afterwards.
 */
public class LazyProvider<T> implements Provider<T> {
    /**
     * A private sentinel instead of null, so a factory that returns null still counts as created.
     */
    private static final Object UNINITIALIZED = new Object();

    public volatile Object instance = UNINITIALIZED;
    public ComponentFactory<T> factory;
    public ComponentContainer container;

    public LazyProvider(ComponentFactory<T> factory, ComponentContainer container) {
        this.factory = factory;
        this.container = container;
    }

    @Override
    public T get() {
        // This read takes no lock, so later calls skip synchronization.
        if (instance == UNINITIALIZED) {
            synchronized (this) {
                if (instance == UNINITIALIZED) {
                    instance = factory.create(container);
                }
            }
        }
        return (T) instance;
    }
}
