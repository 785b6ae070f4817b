/*
 * Builds a dependency-injection container from a list of components: the container's own event bus
 * first, then each registrar's components, then any extra ones. The constructor maps every
 * provided interface to a graph node and links nodes along direct-injection dependencies. It then
 * orders the nodes and rejects cycles, and wraps each component's factory in a LazyProvider keyed
 * by every interface it provides. getProvider reads that map, and zza requests eager components
 * through it and then has the event bus process pending events.
 */
package com.google.firebase.components;

import com.google.android.gms.common.internal.Preconditions;
import com.google.firebase.events.Publisher;
import com.google.firebase.events.Subscriber;
import com.google.firebase.inject.Provider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

import unnamed.BaseComponentContainer;
import unnamed.ComponentNode;
import unnamed.EventBus;
import unnamed.LazyProvider;
import unnamed.RestrictedComponentContainer;

public final class zzf extends BaseComponentContainer {
    /**
     * Filled in the constructor with one LazyProvider per component, stored under every interface
     * that component provides, so all interfaces of one component share the same provider.
     */
    public final Map<Class<?>, LazyProvider<?>> providers = new HashMap();
    public final EventBus eventBus;
    /**
     * Components in dependency order after the reversal; unmodifiable, and walked in that order by
     * the eager pass in zza.
     */
    public final List<Component<?>> components;

    public zzf(Executor defaultExecutor, Iterable<ComponentRegistrar> registrars, Component<?>... additionalComponents) {
        this.eventBus = new EventBus(defaultExecutor);
        List<Component<?>> processedComponents = new ArrayList();
        // The container's own event bus is registered as an ordinary component under EventBus,
        // Subscriber and Publisher, so other components can depend on it.
        processedComponents.add(Component.of(this.eventBus, EventBus.class, Subscriber.class, Publisher.class));

        for (ComponentRegistrar registrar : registrars) {
            processedComponents.addAll(registrar.getComponents());
        }

        Collections.addAll(processedComponents, additionalComponents);
        Map<Class<?>, ComponentNode> componentsMap = new HashMap(processedComponents.size());

        for (Component<?> component : processedComponents) {
            ComponentNode node = new ComponentNode(component);

            for (Class<?> anInterface : component.getProvidedInterfaces()) {
                // Each interface may be provided only once: if two registrars both list a
                // component for the same interface, put returns the earlier node and construction
                // fails.
                ComponentNode previous = componentsMap.put(anInterface, node);
                if (previous != null) {
                    throw new IllegalArgumentException(String.format("Multiple components provide %s.", anInterface));
                }
            }
        }

        // link the nodes along their dependencies
        for (ComponentNode node : componentsMap.values()) {
            for (Dependency dependency : node.component.getDependencies()) {
                // Only direct-injection dependencies become graph edges. Other kinds, and direct
                // ones whose interface no component provides, are left out of cycle detection.
                if (dependency.isDirectInjection()) {
                    ComponentNode dependencyNode = componentsMap.get(dependency.getInterface());
                    if (dependencyNode != null) {
                        node.dependencies.add(dependencyNode);
                        dependencyNode.dependents.add(node);
                    }
                }
            }
        }

        // values() holds a node once per provided interface, so the set collapses a component with
        // several interfaces to its single node.
        Set<ComponentNode> allComponents = new HashSet(componentsMap.values());
        Set<ComponentNode> nodesWithNoDependencies = new HashSet();

        for (ComponentNode node : allComponents) {
            if (node.isRoot()) {
                nodesWithNoDependencies.add(node);
            }
        }

        // sort the components by their dependencies; whatever stays unsorted forms a cycle
        List<Component<?>> sortedComponents = new ArrayList();

        while (!nodesWithNoDependencies.isEmpty()) {
            // Takes any queued node, emits it, then detaches it from each node in its dependencies
            // list; a node whose isRoot() turns true after that detachment is queued in turn.
            ComponentNode node = nodesWithNoDependencies.iterator().next();
            nodesWithNoDependencies.remove(node);
            sortedComponents.add(node.component);

            for (ComponentNode dependent : node.dependencies) {
                dependent.dependents.remove(node);
                if (dependent.isRoot()) {
                    nodesWithNoDependencies.add(dependent);
                }
            }
        }

        // If every component was emitted, the linked edges have no cycle; fewer means some nodes
        // never became roots. The emitted order is reversed before use.
        if (sortedComponents.size() == processedComponents.size()) {
            Collections.reverse(sortedComponents);
            this.components = Collections.unmodifiableList(sortedComponents);

            for (Component<?> component : this.components) {
                // Each factory is wrapped together with its own RestrictedComponentContainer built
                // from the component and this container.
                LazyProvider<Object> instantiated = new LazyProvider(component.getFactory(), new RestrictedComponentContainer(component, this));

                for (Class<?> anInterface : component.getProvidedInterfaces()) {
                    this.providers.put(anInterface, instantiated);
                }
            }

            for (Component<?> component : this.components) {
                for (Dependency dependency : component.getDependencies()) {
                    // Checked only after all providers exist. A required dependency with no
                    // provider fails startup, while an optional one may stay unprovided.
                    if (dependency.isRequired() && !this.providers.containsKey(dependency.getInterface())) {
                        throw new MissingDependencyException(String.format("Unsatisfied dependency for component %s: %s", component, dependency.getInterface()));
                    }
                }
            }

        } else {
            List<Component<?>> componentsWithDependencies = new ArrayList();

            // Every node that is not a root and still has dependencies is reported as part of the
            // cycle.
            for (ComponentNode node : allComponents) {
                if (!node.isRoot() && !node.dependencies.isEmpty()) {
                    componentsWithDependencies.add(node.component);
                }
            }

            throw new DependencyCycleException(componentsWithDependencies);
        }
    }

    @Override
    public final <T> Provider<T> getProvider(Class<T> anInterface) {
        Preconditions.checkNotNull(anInterface, "Null interface requested.");
        // Returns null when no component provides the interface, because this is a plain HashMap
        // lookup.
        return (Provider) this.providers.get(anInterface);
    }

    public final void zza(boolean isDefaultApp) {
        for (Component<?> component : this.components) {
            // Only always-eager components are resolved here, or eager-in-default-app ones when
            // this is the default app.
            if (!component.isAlwaysEager() && (!component.isEagerInDefaultApp() || !isDefaultApp)) {
                continue;
            }

            // Any one interface would do here, because every interface of a component maps to the
            // same LazyProvider.
            this.get((Class) component.getProvidedInterfaces().iterator().next());
        }

        // Pending events on the container's bus are processed only after every eager component has
        // been requested.
        this.eventBus.processPendingEvents();
    }
}
