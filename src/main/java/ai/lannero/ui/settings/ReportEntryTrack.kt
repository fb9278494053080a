/*
 * Tracking callback that sets btn to report_entry and pathway to report_entry_setting on the event
 * it receives.
 */
package ai.lannero.ui.settings

import net.fenbevo.donut.common.track.TrackEvent2

internal object ReportEntryTrack : (TrackEvent2) -> Unit {
    override fun invoke(track: TrackEvent2) = trackReportEntry(track)

    private fun trackReportEntry(track: TrackEvent2) {
        track.put("btn", "report_entry")
        track.put("pathway", "report_entry_setting")
    }
}
