package com.cyvetec.iloyalty.helper;

/**
 * Whether the front activity may still commit fragment transactions: enabled while it is resumed,
 * disabled once it has paused, when only commitAllowingStateLoss is safe.
 */
public class FlagStore {

    private static final FlagStore instance = new FlagStore();

    private boolean enabled;

    public static FlagStore getInstance() {
        return instance;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void enable() {
        enabled = true;
    }

    public void disable() {
        enabled = false;
    }
}
