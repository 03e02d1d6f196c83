package cn.galvetia.vangelis.makeonec.old;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.galvetia.vangelis.makeonec.AppHost;

/**
 * The views the old presenters report to, as the old screens would be: each callback is recorded
 * with its arguments, and the test takes them in the order they came.
 */
final class Views implements InvocationHandler {
    private final List<Object[]> calls = new ArrayList<>();

    /** A view of the given callback interface that records here. */
    <T> T of(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, this));
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        if (method.getDeclaringClass() == Object.class) {
            switch (method.getName()) {
                case "equals":
                    return proxy == args[0];
                case "hashCode":
                    return System.identityHashCode(proxy);
                default:
                    return "view of " + Arrays.toString(proxy.getClass().getInterfaces());
            }
        }
        calls.add(new Object[]{method.getName(), args == null ? new Object[0] : args});
        return null;
    }

    /**
     * Lets the requests under way finish until a callback comes, which must be the named one;
     * returns its arguments.
     */
    Object[] await(AppHost host, String name) {
        for (int i = 0; i < 20 && calls.isEmpty(); i++) {
            host.idle();
        }
        assertFalse("no callback, expected " + name, calls.isEmpty());
        Object[] call = calls.remove(0);
        Object[] args = (Object[]) call[1];
        assertEquals(call[0] + Arrays.toString(args), name, call[0]);
        return args;
    }

    /** The first argument of the named callback, as await gives it. */
    @SuppressWarnings("unchecked")
    <T> T first(AppHost host, String name) {
        return (T) await(host, name)[0];
    }
}
