package net.fenbevo.donut.common.ui.component;

public enum ProgressStyle {

    Circular,
    Cylato;

    /**
     * Fed from values(), which follows declaration order, so reordering constants changes this
     * input.
     */
    private static final E7.a_2 entries = E7.b_2.a(values());
}
