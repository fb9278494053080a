package quota;

/**
 * Read-only view of credit and usage counters plus expiry and active flags.
 */
public interface QuotaState
{
    boolean isExpired();

    int getCreditsLeft();

    int getCreditsUsed();

    boolean isActive();

    int getDailyLimit();

    int getDailyUsed();

    int getMonthlyLimit();

    int getMonthlyUsed();

    int getWeeklyUsed();
}
