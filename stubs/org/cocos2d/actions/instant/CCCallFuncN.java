// Stands in for the cocos2d-android engine: calls a public method(Object) by name, passing the
// node that runs the action.
package org.cocos2d.actions.instant;

public class CCCallFuncN extends CCCallFunc {
    protected CCCallFuncN(Object receiver, String selector) {
        super(receiver, selector, Object.class);
    }

    public static CCCallFuncN action(Object receiver, String selector) {
        return new CCCallFuncN(receiver, selector);
    }

    @Override
    public void update(float t) {
        call(method, receiver, target);
    }
}
