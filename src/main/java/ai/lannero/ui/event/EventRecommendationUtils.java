package ai.lannero.ui.event;

import java.util.Collection;

import kotlin.text.StringsKt;

import tech.cylato.api.PatternData;
import tech.cylato.api.events.model.EventInfo;

/**
 * Util helpers around recommendation-type events - checking if it's recommendable.
 */
public abstract class EventRecommendationUtils {
  public static final boolean isRecommendable(EventInfo eventInfo) {
    return hasRecommendableContent(eventInfo);
  }

  /**
   * Both conditions must hold: non-empty pattern data, and a non-null question for which
   * StringsKt.isBlank is false. eventInfo itself must not be null.
   */
  private static final boolean hasRecommendableContent(EventInfo eventInfo) {
    Collection<PatternData> patternData = (Collection) eventInfo.getPatternData();
    // Null and empty pattern data are both treated as not recommendable.
    if (!(patternData == null || patternData.isEmpty())) {
      String recommendQuestion = eventInfo.getRecommendQuestion();
      return recommendQuestion != null && !StringsKt.isBlank(recommendQuestion);
    }
    return false;
  }
}
