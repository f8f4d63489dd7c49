// Stand-in host: a plain replacement for a Fabric API class; only what the mod and the host call.
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/** An event: listeners register, the host calls the invoker, which calls each listener in order. */
public final class Event<T> {
    private final List<T> listeners = new ArrayList<>();
    private final T invoker;

    /** The invoker gets the listeners registered so far at each call. */
    public Event(Function<List<T>, T> invokerFactory) {
        this.invoker = invokerFactory.apply(listeners);
    }

    public void register(T listener) {
        listeners.add(listener);
    }

    public T invoker() {
        return invoker;
    }
}
