package app.bytes;

/**
 * A holder of a flag value.
 */
public enum FlagHolder {
    ; // Don't instantiate this.

    /**
     * Whether the flag is enabled.
     */
    private static boolean enabled = false;

    /**
     * Gets the current enablement state of this instance.
     *
     * @return the enablement state
     */
    public static synchronized boolean getEnabled() {
        return enabled;
    }
}
