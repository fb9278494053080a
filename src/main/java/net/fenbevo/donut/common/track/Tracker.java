package net.fenbevo.donut.common.track;

import kotlin.jvm.functions.Function1;

public interface Tracker {
    void trackScreen(String name);

    /**
     * block is a raw Function1, so its argument type isn't checked here.
     */
    void track(String event, Function1 block);

    void identify(String userId);

    void reset();

    void flush();
}
