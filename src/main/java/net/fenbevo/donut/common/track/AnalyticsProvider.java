package net.fenbevo.donut.common.track;

public enum AnalyticsProvider {
    Mixpanel,
    Firebase,
    /**
     * All is a constant too, so values() and entries list it alongside Mixpanel and Firebase.
     */
    All;

    private static final E7.a_2 entries = E7.b_2.a(values());
}
