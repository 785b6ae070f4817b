/*
 * Pairs subscription and publishing for Firebase events. Handlers are kept per event class
 * together with the executor each one runs on, and publish looks them up by the event's type and
 * posts one task per handler. While pendingEvents is non-null, publish only queues.
 * processPendingEvents sets it to null, which switches publish to immediate delivery. The monitor
 * of this guards the map and the queue.
 */
package unnamed;

import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;
import com.google.firebase.events.Publisher;
import com.google.firebase.events.Subscriber;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

/**
 * Delivers each published event to the handlers subscribed to its type, each on its executor.
 * Events published before processPendingEvents are held, so handlers of components that are
 * still being created don't miss them.
 */
public class EventBus implements Subscriber, Publisher {
    /**
     * The inner maps are concurrent, so delivery can iterate a handler set while subscribe or
     * unsubscribe changes it. Keying by handler means a handler subscribed twice keeps one entry,
     * holding its latest executor.
     */
    public final Map<Class<?>, ConcurrentHashMap<EventHandler<Object>, Executor>> handlerMap = new HashMap<Class<?>, ConcurrentHashMap<EventHandler<Object>, Executor>>();
    public Queue<Event<?>> pendingEvents = new ArrayDeque<Event<?>>();
    /**
     * Used by the subscribe overload that takes no executor.
     */
    public final Executor defaultExecutor;

    public EventBus(Executor defaultExecutor) {
        this.defaultExecutor = defaultExecutor;
    }

    @Override
    public void publish(final Event<?> event) {
        synchronized (this) {
            // The check and the add share the lock with processPendingEvents, so each event is
            // either in the queue it takes or delivered directly.
            if (pendingEvents != null) {
                pendingEvents.add(event);
                return;
            }
        }

        // Handlers are looked up at publish time, so a handler that subscribes later misses this
        // event. Delivery runs outside the lock.
        for (final Map.Entry<EventHandler<Object>, Executor> entry : getHandlers(event)) {
            entry.getValue().execute(new Runnable() {
                @Override
                public void run() {
                    // The unchecked cast relies on the handler having been registered under the
                    // event's type.
                    entry.getKey().handle((Event<Object>) event);
                }
            });
        }
    }

    public synchronized Iterable<Map.Entry<EventHandler<Object>, Executor>> getHandlers(Event<?> event) {
        ConcurrentHashMap<EventHandler<Object>, Executor> handlers = handlerMap.get(event.getType());
        if (handlers == null) {
            // With no subscribers for the type, an empty set is returned and publish does nothing.
            return new HashMap<EventHandler<Object>, Executor>().entrySet();
        }
        return handlers.entrySet();
    }

    @Override
    public synchronized <T> void subscribe(Class<T> type, Executor executor, EventHandler<? super T> handler) {
        if (!handlerMap.containsKey(type)) {
            handlerMap.put(type, new ConcurrentHashMap<EventHandler<Object>, Executor>());
        }
        handlerMap.get(type).put((EventHandler<Object>) handler, executor);
    }

    @Override
    public <T> void subscribe(Class<T> type, EventHandler<? super T> handler) {
        subscribe(type, defaultExecutor, handler);
    }

    @Override
    public synchronized <T> void unsubscribe(Class<T> type, EventHandler<? super T> handler) {
        ConcurrentHashMap<EventHandler<Object>, Executor> handlers = handlerMap.get(type);
        if (handlers != null) {
            // An emptied inner map stays in handlerMap.
            handlers.remove(handler);
        }
    }

    // From here on events are delivered as they are published.
    public void processPendingEvents() {
        Queue<Event<?>> events;
        synchronized (this) {
            // The queue is taken and nulled under the lock, then replayed outside it. Replayed
            // events keep their publish order, and a second call finds null and does nothing.
            events = pendingEvents;
            pendingEvents = null;
        }
        if (events != null) {
            for (Event<?> event : events) {
                publish(event);
            }
        }
    }
}
