/*
 * Exercises the component container zzf with small factories. One test resolves a Repo that needs
 * a Db, one checks that cycles, missing dependencies and undeclared requests are refused, and one
 * checks eager creation and how events are held until zza(true). Every factory records its name in
 * created, so each test can see which components were built and in what order. The direct executor
 * runs event handlers on the calling thread, so deliveries can be asserted right after.
 */
package com.google.firebase.components;

import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;
import com.google.firebase.events.Publisher;
import com.google.firebase.events.Subscriber;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

import static org.junit.Assert.*;

public class ContainerTest {
    static class Db {}
    static class Repo { Db db; Repo(Db db) { this.db = db; } }

    final List<String> created = new ArrayList<String>();
    final Executor direct = new Executor() { public void execute(Runnable r) { r.run(); } };

    ComponentRegistrar registrar(final Component<?>... components) {
        return new ComponentRegistrar() { public List<Component<?>> getComponents() { return Arrays.<Component<?>>asList(components); } };
    }

    Component<Db> db(Dependency... deps) {
        Component.Builder<Db> b = Component.builder(Db.class).factory(new ComponentFactory<Db>() {
            public Db create(ComponentContainer c) { created.add("db"); return new Db(); } });
        for (Dependency d : deps) b.add(d);
        return b.build();
    }

    Component.Builder<Repo> repo() {
        return Component.builder(Repo.class).add(Dependency.required(Db.class)).factory(new ComponentFactory<Repo>() {
            // Db is fetched before Repo records itself, so a Db built on demand logs "db" ahead of
            // "repo".
            public Repo create(ComponentContainer c) { Repo r = new Repo(c.get(Db.class)); created.add("repo"); return r; } });
    }

    @Test
    public void resolvesComponentAndDependencyOnce() {
        // Registering Repo ahead of Db shows that the order of the registrars does not matter.
        zzf container = new zzf(direct, Arrays.asList(registrar(repo().build()), registrar(db())));
        Repo repo = container.get(Repo.class);
        assertSame(container.get(Db.class), repo.db);
        assertSame(repo, container.get(Repo.class));
        // One entry per factory proves each component was built only once over the repeated
        // lookups.
        assertEquals(Arrays.asList("db", "repo"), created);
    }

    @Test
    public void refusesCycleMissingAndUndeclared() {
        try {
            // Db requiring Repo while Repo requires Db forms a cycle, which is refused while the
            // container is being built, and both components are reported.
            new zzf(direct, Arrays.asList(registrar(repo().build()), registrar(db(Dependency.required(Repo.class)))));
            fail();
        } catch (DependencyCycleException expected) {
            assertEquals(2, expected.getComponentsInCycle().size());
        }
        try {
            // Repo requires Db but no registrar provides it, so construction fails.
            new zzf(direct, Collections.singletonList(registrar(repo().build())));
            fail();
        } catch (MissingDependencyException expected) {
        }
        // Db is asked for but only declared optional-provider: the factory may not get it directly
        Component<Repo> sneaky = Component.builder(Repo.class).add(Dependency.optionalProvider(Db.class)).factory(repo().build().getFactory()).build();
        try {
            new zzf(direct, Arrays.asList(registrar(sneaky), registrar(db()))).get(Repo.class);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void eagerComponentsAndHeldEvents() {
        // created only when eager: its event, published during creation, tells that it was
        Component<String> eager = Component.builder(String.class).add(Dependency.required(Publisher.class))
                .factory(new ComponentFactory<String>() {
                    public String create(ComponentContainer c) {
                        c.get(Publisher.class).publish(new Event<Integer>(Integer.class, 7));
                        return "eager";
                    } }).eagerInDefaultApp().build();
        zzf container = new zzf(direct, Arrays.asList(registrar(repo().build()), registrar(db())), eager);
        final List<Integer> got = new ArrayList<Integer>();
        container.get(Subscriber.class).subscribe(Integer.class, new EventHandler<Integer>() {
            public void handle(Event<Integer> e) { got.add(e.getPayload()); } });
        container.get(Publisher.class).publish(new Event<Integer>(Integer.class, 1));
        // An event published before zza(true) is held and not delivered.
        assertTrue(got.isEmpty());

        container.zza(true);
        // The held 1 arrives before the 7 that the eager factory publishes when zza(true) creates
        // it. created staying empty shows that the lazy Repo and Db were not built.
        assertEquals(Arrays.asList(1, 7), got);
        assertTrue(created.isEmpty());
    }
}
