package tech.cylato.api;

import java.util.List;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

/**
 * The methods returning Flow do not suspend; saveReading and requestInterpretation take a
 * continuation and suspend.
 */
public interface ReadingRepository {
    Flow observeReadings(String category,
                         List moods,
                         List tags,
                         String query,
                         String dateRange,
                         String status,
                         List spreads,
                         String sort);
    Flow observeAll();
    Flow observeSummary(String titleTemplate,
                        List snippetTemplates,
                        String ritualTip,
                        String range,
                        String startDate,
                        String endDate,
                        String source);
    Object saveReading(String id,
                       String note,
                       Continuation continuation);
    Flow observeHistory(String range);
    Flow observeReading(String pattern,
                        String source,
                        String featuredTitle,
                        List highlights);
    Flow generatePattern(String question,
                         String spreadId,
                         String topic,
                         List relatedReadingIds,
                         String source);
    Object requestInterpretation(String question,
                                 int cardCount,
                                 List cards,
                                 List preferredTags,
                                 String mood,
                                 Continuation continuation);

    /**
     * Fills in the default for the optional source argument of generatePattern.
     */
    abstract class ReadingDefaults {
        // Bit 0x10 of mask replaces source with null.
        public static Flow generatePattern(ReadingRepository repo, String question, String spreadId,
                                           String topic, List related, String source,
                                           int mask, Object superCall) {
            // A non-null superCall always throws, so the default cannot be reached through a super
            // call.
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: generatePattern");
            }
            // Only bit 0x10 is read. For example, mask 0x10 passes source as null, while mask 0x0F
            // leaves source as given.
            return repo.generatePattern(question, spreadId, topic, related, (mask & 0x10) != 0 ? null : source);
        }
    }
}
