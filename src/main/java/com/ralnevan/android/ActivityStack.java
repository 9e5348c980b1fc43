/*
 * Keeps a process-wide stack of Activities in a singleton created on the first getInstance call.
 * peek gives the top entry and getRoot the bottom one, and both return null when the stack is
 * empty.
 */
package com.ralnevan.android;

import android.app.Activity;

import java.util.Stack;

/**
 * Stack of Activities used to track the current Activity.
 */
public class ActivityStack extends Stack {

    private static final long serialVersionUID = 2612941112363283507L;
    private static ActivityStack sInstance = null;
    
    private ActivityStack() {
    }
    
    public static ActivityStack getInstance()
    {
        if (sInstance == null)
        {
            sInstance = new ActivityStack();
        }
        return sInstance;
    }
    
    /**
     * Pops only when the closing Activity is the top entry; an Activity lower in the stack stays
     * put.
     */
    public void popIfMe(Activity closingActivity) {
        if (size() > 0) {
            Activity top = peek();
            if (top.equals(closingActivity)) {
                pop();
            }
        }
    }
    
    /**
     * Returns null on an empty stack instead of throwing EmptyStackException as Stack.peek does.
     */
    @Override
    public Activity peek() {
        Activity result = null;
        if (!this.isEmpty()) {
            result = (Activity) super.peek();
        }
        return result;
    }

    /**
     * Index 0 is the first element pushed, the bottom of the stack.
     */
    public Activity getRoot() {
        Activity result = null;
        if (!this.empty()) {
            result = (Activity) this.get(0);
        }
        return result;
    }
}
