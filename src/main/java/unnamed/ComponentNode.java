package unnamed;

import com.google.firebase.components.Component;

import java.util.HashSet;
import java.util.Set;

/**
 * A component in the dependency graph. Sets, because a node is reached once per interface of its
 * component and must be linked only once.
 */
public class ComponentNode {
    public final Component<?> component;
    public final Set<ComponentNode> dependencies = new HashSet<ComponentNode>();
    public final Set<ComponentNode> dependents = new HashSet<ComponentNode>();

    public ComponentNode(Component<?> component) {
        this.component = component;
    }

    // Nothing left depends on it, so the sort may take it.
    public boolean isRoot() {
        return dependents.isEmpty();
    }
}
