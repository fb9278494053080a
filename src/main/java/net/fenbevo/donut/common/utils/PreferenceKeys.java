package net.fenbevo.donut.common.utils;

import androidx.datastore.preferences.core.Preferences;
import androidx.datastore.preferences.core.PreferencesKeys;

/**
 * Central list of preference keys, each with the value used when nothing is stored. The quoted
 * strings are the names already on the device; renaming one leaves the old value under the old
 * name, where it is no longer read.
 */
public final class PreferenceKeys {
    public static final PreferenceKeys INSTANCE = new PreferenceKeys();
    private static final DefaultPreferencePair isLogin = new DefaultPreferencePair(PreferencesKeys.a("isLogin"), false);
    private static final DefaultPreferencePair sendCrashReport = new DefaultPreferencePair(PreferencesKeys.a("SendCrashReport"), false);
    private static final DefaultPreferencePair sendAdId = new DefaultPreferencePair(PreferencesKeys.a("SendAdId"), false);
    /**
     * Empty-string defaults apply to every text entry below, including the ones named as times and
     * ids.
     */
    private static final DefaultPreferencePair pendingUserProfile = new DefaultPreferencePair(PreferencesKeys.g("PendingUserProfile"), "");
    /**
     * The default's type must match the type already stored under this name. Changing the type of
     * an existing name makes it disagree with values saved earlier.
     */
    private static final DefaultPreferencePair lastVersion = new DefaultPreferencePair(PreferencesKeys.e("LastVersion"), 0);
    private static final DefaultPreferencePair lastMigrationVersion = new DefaultPreferencePair(PreferencesKeys.e("LastMigrationVersion"), 0);
    private static final DefaultPreferencePair paywall520DontRemind = new DefaultPreferencePair(PreferencesKeys.a("Paywall520DontRemind"), false);
    private static final DefaultPreferencePair accountDisplayName = new DefaultPreferencePair(PreferencesKeys.g("AccountDisplayName"), "");
    private static final DefaultPreferencePair accountId = new DefaultPreferencePair(PreferencesKeys.g("AccountId"), "");
    private static final DefaultPreferencePair accountEmail = new DefaultPreferencePair(PreferencesKeys.g("AccountEMail"), "");
    private static final DefaultPreferencePair accountUsage = new DefaultPreferencePair(PreferencesKeys.g("AccountUsage"), "");
    private static final DefaultPreferencePair userHasReportAskQuestion = new DefaultPreferencePair(PreferencesKeys.a("UserHasReportAskQuestion"), false);
    private static final DefaultPreferencePair lastWechatLoginId = new DefaultPreferencePair(PreferencesKeys.g("LastWechatLoginId"), "");
    private static final DefaultPreferencePair lastCheckUpdateTime = new DefaultPreferencePair(PreferencesKeys.g("LastCheckUpdateTime"), "");
    private static final DefaultPreferencePair lastAlertUpdateTime = new DefaultPreferencePair(PreferencesKeys.g("LastAlertUpdateTime"), "");
    private static final DefaultPreferencePair hasNewVersion = new DefaultPreferencePair(PreferencesKeys.a("HasNewVersion"), false);
    private static final DefaultPreferencePair devUseProductionServerForDebug = new DefaultPreferencePair(PreferencesKeys.a("DevUseProductionServerForDebug"), false);
    private static final DefaultPreferencePair lastConsumedMonthEventId = new DefaultPreferencePair(PreferencesKeys.g("LastConsumedMonthEventId"), "");
    private static final DefaultPreferencePair lastConsumedDailyEventId = new DefaultPreferencePair(PreferencesKeys.g("LastConsumedDailyEventId"), "");
    private static final DefaultPreferencePair last50OffDiscountTime = new DefaultPreferencePair(PreferencesKeys.g("Last50%OffDiscountTime"), "");
    private static final DefaultPreferencePair eventsInformation = new DefaultPreferencePair(PreferencesKeys.g("EventsInformation"), "");
    /**
     * This flag defaults to true, while the other flags default to false.
     */
    private static final DefaultPreferencePair shouldShowDrawCardTips = new DefaultPreferencePair(PreferencesKeys.a("ShouldShowDrawCardTips"), true);
    private static final DefaultPreferencePair lastTarotRole = new DefaultPreferencePair(PreferencesKeys.g("LastTarotRole"), "");
    /**
     * The field name and the stored name differ. Only the quoted string decides which stored value
     * is read.
     */
    private static final DefaultPreferencePair lastOnboardingState = new DefaultPreferencePair(PreferencesKeys.e("LastOnboardingV2State"), 0);
    private static final DefaultPreferencePair dailyNotificationTime = new DefaultPreferencePair(PreferencesKeys.g("DailyNotificationTime"), "");
    /**
     * This key has no default attached. A preferences lookup with it returns null until a value is
     * written, so callers must handle that case.
     */
    private static final Preferences.Key<Integer> appUiMode = PreferencesKeys.e("AppUiMode");
    /**
     * This is a compile-time constant, so Java copies it into the classes that use it. Those
     * classes must be recompiled when it changes.
     */
    public static final int DATA_VERSION = 8;

    private PreferenceKeys() {
    }

    public final DefaultPreferencePair getLastOnboardingState() {
        return lastOnboardingState;
    }

    public final DefaultPreferencePair getSendCrashReport() {
        return sendCrashReport;
    }

    public final DefaultPreferencePair getSendAdId() {
        return sendAdId;
    }

    public final DefaultPreferencePair getLastVersion() {
        return lastVersion;
    }

    public final DefaultPreferencePair getLastMigrationVersion() {
        return lastMigrationVersion;
    }

    public final DefaultPreferencePair getAccountDisplayName() {
        return accountDisplayName;
    }

    public final DefaultPreferencePair getAccountId() {
        return accountId;
    }

    public final DefaultPreferencePair getAccountEmail() {
        return accountEmail;
    }

    public final DefaultPreferencePair getAccountUsage() {
        return accountUsage;
    }

    public final DefaultPreferencePair getUserHasReportAskQuestion() {
        return userHasReportAskQuestion;
    }

    public final DefaultPreferencePair getLastWechatLoginId() {
        return lastWechatLoginId;
    }

    public final DefaultPreferencePair getLastCheckUpdateTime() {
        return lastCheckUpdateTime;
    }

    public final DefaultPreferencePair getLastAlertUpdateTime() {
        return lastAlertUpdateTime;
    }

    public final DefaultPreferencePair getHasNewVersion() {
        return hasNewVersion;
    }

    public final DefaultPreferencePair getLastConsumedMonthEventId() {
        return lastConsumedMonthEventId;
    }

    public final DefaultPreferencePair getLastConsumedDailyEventId() {
        return lastConsumedDailyEventId;
    }

    public final DefaultPreferencePair getEventsInformation() {
        return eventsInformation;
    }

    public final DefaultPreferencePair getDailyNotificationTime() {
        return dailyNotificationTime;
    }

    public final DefaultPreferencePair getShouldShowDrawCardTips() {
        return shouldShowDrawCardTips;
    }

    public final Preferences.Key<Integer> getAppUiMode() {
        return appUiMode;
    }
}
