/*
 * Contract for an analytics backend covering screen views, named events, a user id, reset and
 * flush; implementations supply all of the behaviour.
 */
package net.fenbevo.donut.common.track;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface Tracker {
    void trackScreen(String name);

    /**
     * block fills the event's parameters.
     */
    void track(String event, Function1<? super TrackParams, Unit> block);

    void identify(String userId);

    void reset();

    void flush();
}
