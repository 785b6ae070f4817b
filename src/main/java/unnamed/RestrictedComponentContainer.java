/*
 * Sorts each declared dependency of one component into one of four interface sets and keeps the
 * container it wraps. The set is chosen by whether the dependency asks for a set and whether it is
 * injected directly or through a provider. Each of the four accessors checks its own set before
 * passing the request on, so an interface is handed out only through the route it was declared
 * for.
 */
package unnamed;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Dependency;
import com.google.firebase.inject.Provider;

import java.util.HashSet;
import java.util.Set;

/**
 * The container a component's factory sees: it hands out only what the component declared, in
 * the way it declared it (instance, provider, set or set provider).
 */
public class RestrictedComponentContainer implements ComponentContainer {
    public final Set<Class<?>> directInterfaces = new HashSet<Class<?>>();
    public final Set<Class<?>> providerInterfaces = new HashSet<Class<?>>();
    public final Set<Class<?>> setDirectInterfaces = new HashSet<Class<?>>();
    public final Set<Class<?>> setProviderInterfaces = new HashSet<Class<?>>();
    public final ComponentContainer delegate;

    public RestrictedComponentContainer(Component<?> component, ComponentContainer delegate) {
        for (Dependency dependency : component.getDependencies()) {
            // Required and optional dependencies land in the same set. For example,
            // Dependency.optionalProvider(Db.class) goes into providerInterfaces, so
            // getProvider(Db.class) passes while get(Db.class) throws.
            if (dependency.isSet()) {
                (dependency.isDirectInjection() ? setDirectInterfaces : setProviderInterfaces).add(dependency.getInterface());
            } else {
                (dependency.isDirectInjection() ? directInterfaces : providerInterfaces).add(dependency.getInterface());
            }
        }
        this.delegate = delegate;
    }

    @Override
    public <T> T get(Class<T> anInterface) {
        check(directInterfaces, anInterface);
        return delegate.get(anInterface);
    }

    @Override
    public <T> Provider<T> getProvider(Class<T> anInterface) {
        check(providerInterfaces, anInterface);
        return delegate.getProvider(anInterface);
    }

    @Override
    public <T> Set<T> setOf(Class<T> anInterface) {
        check(setDirectInterfaces, anInterface);
        return delegate.setOf(anInterface);
    }

    @Override
    public <T> Provider<Set<T>> setOfProvider(Class<T> anInterface) {
        check(setProviderInterfaces, anInterface);
        return delegate.setOfProvider(anInterface);
    }

    /**
     * Throws IllegalArgumentException before the wrapped container is asked, and the message names
     * the refused class.
     */
    public static void check(Set<Class<?>> allowed, Class<?> anInterface) {
        if (!allowed.contains(anInterface)) {
            throw new IllegalArgumentException(String.format("Requesting %s is not allowed.", anInterface));
        }
    }
}
