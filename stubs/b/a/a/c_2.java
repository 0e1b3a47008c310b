/*
 * Stand-in for the app's event bus under its shrunk names: a() is the default bus, b(o) tells
 * whether o is registered, a(o) registers and c(o) unregisters it. The work is done by
 * de.greenrobot:eventbus, whose post() this inherits.
 */
package b.a.a;

import de.greenrobot.event.EventBus;

public class c_2 extends EventBus {
    private static final c_2 DEFAULT = new c_2();

    public static c_2 a() {
        return DEFAULT;
    }

    public boolean b(Object subscriber) {
        return isRegistered(subscriber);
    }

    public void a(Object subscriber) {
        register(subscriber);
    }

    public void c(Object subscriber) {
        unregister(subscriber);
    }
}
