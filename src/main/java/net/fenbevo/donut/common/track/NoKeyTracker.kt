package net.fenbevo.donut.common.track

/** Stands for a tracking service the build has no key for: it sends nothing. */
object NoKeyTracker : Tracker {
    override fun trackScreen(name: String) {}

    override fun track(event: String, block: (TrackParams) -> Unit) {}

    override fun identify(userId: String?) {}

    override fun reset() {}

    override fun flush() {}
}
