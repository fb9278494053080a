package net.fenbevo.donut.common.ui.theme;

public final class ColorTokens {
    public static final ColorTokens INSTANCE = new ColorTokens();
    /**
     * A compile-time constant, so callers inline 0; changing it requires recompiling them.
     */
    public static final int defaultIndex = 0;

    private ColorTokens() {
    }
}
