/*
 * Defines three subscription tiers. Each tier pairs a string resource id for its display name with
 * a divination count and a photo tarot count.
 */
package ai.lannero.ui.paywall.compose;

import ai.lannero.ui.conversation.ConversationResourceIds;

public enum PlanTier {
   /**
    * The counts rise by tier: Basic has 1 divination and 0 photo tarot, Pro has 5 and 5, Supreme
    * has 20 and 10.
    */
   Basic(ConversationResourceIds.basicPlanName, 1, 0),
   Pro(ConversationResourceIds.proPlanName, 5, 5),
   Supreme(ConversationResourceIds.supremePlanName, 20, 10);

   /**
    * Built once from values(), so it lists the three constants in declaration order.
    */
   private static final kotlin.enums.EnumEntries entries = kotlin.enums.EnumEntriesKt.enumEntries(values());
   private final int stringId;
   private final int divinationCount;
   private final int photoTarotCount;

   PlanTier(int stringId, int divinationCount, int photoTarotCount) {
      this.stringId = stringId;
      this.divinationCount = divinationCount;
      this.photoTarotCount = photoTarotCount;
   }

   public final int getDivinationCount() {
      return this.divinationCount;
   }

   public final int getPhotoTarotCount() {
      return this.photoTarotCount;
   }

   public final int getStringId() {
      return this.stringId;
   }
}
