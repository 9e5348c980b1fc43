// Stands in for the cocos2d-android engine: calls a public no-argument method by name.
package org.cocos2d.actions.instant;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.cocos2d.actions.base.CCAction;

public class CCCallFunc extends CCAction {
    protected final Object receiver;
    protected final Method method;

    protected CCCallFunc(Object receiver, String selector, Class<?>... parameterTypes) {
        super(0);
        this.receiver = receiver;
        try {
            method = receiver.getClass().getMethod(selector, parameterTypes);
        } catch (NoSuchMethodException e) {
            // A missing method throws here, where cocos2d-android's CCCallFunc only prints the
            // stack trace.
            throw new IllegalArgumentException(receiver.getClass().getName() + " has no " + selector, e);
        }
    }

    public static CCCallFunc action(Object receiver, String selector) {
        return new CCCallFunc(receiver, selector);
    }

    @Override
    public void update(float t) {
        call(method, receiver);
    }

    /** Calls the method, passing on what it throws. */
    public static void call(Method method, Object receiver, Object... args) {
        try {
            method.invoke(receiver, args);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
