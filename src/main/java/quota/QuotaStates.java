/*
 * Supplies one shared QuotaState that reports an active, unexpired state with every count and
 * limit at zero. Its int fields are never assigned, so each getter returns Java's default of 0.
 */
package quota;

public abstract class QuotaStates
{
    /**
     * Created once when the class loads. isActive always returns true and isExpired always returns
     * false for this instance.
     */
    private static final QuotaState emptyState = new QuotaState()
    {
        private int creditsUsed;
        private int weeklyUsed;
        private int monthlyUsed;
        private int creditsLeft;
        private int monthlyLimit;
        private int dailyLimit;
        private int dailyUsed;

        @Override
        public boolean isExpired()
        {
            return false;
        }

        @Override
        public int getCreditsLeft()
        {
            return this.creditsLeft;
        }

        @Override
        public int getCreditsUsed()
        {
            return this.creditsUsed;
        }

        @Override
        public boolean isActive()
        {
            return true;
        }

        @Override
        public int getDailyLimit()
        {
            return this.dailyLimit;
        }

        @Override
        public int getDailyUsed()
        {
            return this.dailyUsed;
        }

        @Override
        public int getMonthlyLimit()
        {
            return this.monthlyLimit;
        }

        @Override
        public int getMonthlyUsed()
        {
            return this.monthlyUsed;
        }

        @Override
        public int getWeeklyUsed()
        {
            return this.weeklyUsed;
        }
    };

    /**
     * Repeated calls return the identical object, so callers can compare against it by identity.
     */
    public static final QuotaState getEmptyState()
    {
        return emptyState;
    }
}
