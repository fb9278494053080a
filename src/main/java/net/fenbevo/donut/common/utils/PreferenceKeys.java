/*
 * Collects the DataStore Preferences keys that the app reads and writes, all but one paired with a
 * default value in a DefaultPreferencePair and held as static constants. The string given to each
 * key factory is the name the value is stored under, so two constants naming the same string would
 * share one entry. Every name here is distinct. Callers use the fields directly or the static
 * getters, which return the same objects. appUiMode alone is a bare key with no default.
 */
package net.fenbevo.donut.common.utils;

import androidx.datastore.preferences.core.Preferences;
import androidx.datastore.preferences.core.PreferencesKeys;

public final class PreferenceKeys {
    /**
     * All members are static, so this instance carries no state.
     */
    public static final PreferenceKeys INSTANCE = new PreferenceKeys();
    /**
     * The stored name is the string argument, not the field name. Renaming the field keeps
     * existing data, but changing the string leaves the old entry unread. Names match exactly, so
     * this lowercase "isLogin" differs from an "IsLogin".
     */
    public static final DefaultPreferencePair<Boolean> isLogin = new DefaultPreferencePair<>(PreferencesKeys.booleanKey("isLogin"), false);
    public static final DefaultPreferencePair<Boolean> sendCrashReport = new DefaultPreferencePair<>(PreferencesKeys.booleanKey("SendCrashReport"), false);
    /** Set once the user has answered the crash-report consent. */
    public static final DefaultPreferencePair<Boolean> crashReportChoiceMade = new DefaultPreferencePair<>(PreferencesKeys.booleanKey("CrashReportChoiceMade"), false);
    public static final DefaultPreferencePair<Boolean> sendAdId = new DefaultPreferencePair<>(PreferencesKeys.booleanKey("SendAdId"), false);
    /**
     * String entries default to the empty string, so a reader using the default cannot tell a
     * stored empty string from one never written.
     */
    public static final DefaultPreferencePair<String> pendingUserProfile = new DefaultPreferencePair<>(PreferencesKeys.stringKey("PendingUserProfile"), "");
    /**
     * Both version entries default to 0, which is lower than DATA_VERSION below.
     */
    public static final DefaultPreferencePair<Integer> lastVersion = new DefaultPreferencePair<>(PreferencesKeys.intKey("LastVersion"), 0);
    public static final DefaultPreferencePair<Integer> lastMigrationVersion = new DefaultPreferencePair<>(PreferencesKeys.intKey("LastMigrationVersion"), 0);
    public static final DefaultPreferencePair<Boolean> paywall520DontRemind = new DefaultPreferencePair<>(PreferencesKeys.booleanKey("Paywall520DontRemind"), false);
    public static final DefaultPreferencePair<String> accountDisplayName = new DefaultPreferencePair<>(PreferencesKeys.stringKey("AccountDisplayName"), "");
    public static final DefaultPreferencePair<String> accountId = new DefaultPreferencePair<>(PreferencesKeys.stringKey("AccountId"), "");
    /**
     * The stored name is "AccountEMail" with a capital M. The field spells it differently, and
     * lookups are case-sensitive.
     */
    public static final DefaultPreferencePair<String> accountEmail = new DefaultPreferencePair<>(PreferencesKeys.stringKey("AccountEMail"), "");
    /**
     * This is the only field named in upper case. Callers reach it through getAccountUsage, and it
     * is stored as "AccountUsage".
     */
    public static final DefaultPreferencePair<String> ACCOUNT_USAGE = new DefaultPreferencePair<>(PreferencesKeys.stringKey("AccountUsage"), "");
    public static final DefaultPreferencePair<Boolean> userHasReportAskQuestion = new DefaultPreferencePair<>(PreferencesKeys.booleanKey("UserHasReportAskQuestion"), false);
    public static final DefaultPreferencePair<String> lastWechatLoginId = new DefaultPreferencePair<>(PreferencesKeys.stringKey("LastWechatLoginId"), "");
    /**
     * The update-time entries are strings with an empty default, so any parsing of them must
     * handle "" on first use.
     */
    public static final DefaultPreferencePair<String> lastCheckUpdateTime = new DefaultPreferencePair<>(PreferencesKeys.stringKey("LastCheckUpdateTime"), "");
    public static final DefaultPreferencePair<String> lastAlertUpdateTime = new DefaultPreferencePair<>(PreferencesKeys.stringKey("LastAlertUpdateTime"), "");
    public static final DefaultPreferencePair<Boolean> hasNewVersion = new DefaultPreferencePair<>(PreferencesKeys.booleanKey("HasNewVersion"), false);
    public static final DefaultPreferencePair<Boolean> devUseProductionServerForDebug = new DefaultPreferencePair<>(PreferencesKeys.booleanKey("DevUseProductionServerForDebug"), false);
    public static final DefaultPreferencePair<String> lastConsumedMonthEventId = new DefaultPreferencePair<>(PreferencesKeys.stringKey("LastConsumedMonthEventId"), "");
    public static final DefaultPreferencePair<String> lastConsumedDailyEventId = new DefaultPreferencePair<>(PreferencesKeys.stringKey("LastConsumedDailyEventId"), "");
    /**
     * The stored name contains a percent sign. DataStore preference names are plain strings, so no
     * escaping is needed.
     */
    public static final DefaultPreferencePair<String> last50OffDiscountTime = new DefaultPreferencePair<>(PreferencesKeys.stringKey("Last50%OffDiscountTime"), "");
    public static final DefaultPreferencePair<String> eventsInformation = new DefaultPreferencePair<>(PreferencesKeys.stringKey("EventsInformation"), "");
    /**
     * These flags default to true, while the other flags default to false.
     */
    public static final DefaultPreferencePair<Boolean> showNewBadge = new DefaultPreferencePair<>(PreferencesKeys.booleanKey("ShowNewBadge"), true);
    public static final DefaultPreferencePair<Boolean> shouldShowDrawCardTips = new DefaultPreferencePair<>(PreferencesKeys.booleanKey("ShouldShowDrawCardTips"), true);
    public static final DefaultPreferencePair<String> lastTarotRole = new DefaultPreferencePair<>(PreferencesKeys.stringKey("LastTarotRole"), "");
    /**
     * The stored name carries a V2 that the field name lacks. Data saved under any other
     * onboarding name is not read through this key.
     */
    public static final DefaultPreferencePair<Integer> lastOnboardingState = new DefaultPreferencePair<>(PreferencesKeys.intKey("LastOnboardingV2State"), 0);
    public static final DefaultPreferencePair<String> dailyNotificationTime = new DefaultPreferencePair<>(PreferencesKeys.stringKey("DailyNotificationTime"), "");
    /**
     * This is a bare key with no default. Preferences.get returns null when the entry is absent,
     * so each reader must choose its own fallback.
     */
    public static final Preferences.Key<Integer> appUiMode = PreferencesKeys.intKey("AppUiMode");
    /**
     * This is a compile-time constant, so javac copies 8 into each caller's code. Callers compiled
     * against an earlier value keep that value until they are recompiled.
     */
    public static final int DATA_VERSION = 8;

    private PreferenceKeys() {
    }

    /**
     * Static getters return the constants unchanged. isLogin, crashReportChoiceMade and
     * pendingUserProfile have no getter and are read through their fields.
     */
    public static DefaultPreferencePair<Integer> getLastOnboardingState() {
        return lastOnboardingState;
    }

    public static DefaultPreferencePair<Boolean> getSendCrashReport() {
        return sendCrashReport;
    }

    public static DefaultPreferencePair<Boolean> getSendAdId() {
        return sendAdId;
    }

    public static DefaultPreferencePair<Integer> getLastVersion() {
        return lastVersion;
    }

    public static DefaultPreferencePair<Integer> getLastMigrationVersion() {
        return lastMigrationVersion;
    }

    public static DefaultPreferencePair<String> getAccountDisplayName() {
        return accountDisplayName;
    }

    public static DefaultPreferencePair<String> getAccountId() {
        return accountId;
    }

    public static DefaultPreferencePair<String> getAccountEmail() {
        return accountEmail;
    }

    public static DefaultPreferencePair<String> getAccountUsage() {
        return ACCOUNT_USAGE;
    }

    public static DefaultPreferencePair<Boolean> getUserHasReportAskQuestion() {
        return userHasReportAskQuestion;
    }

    public static DefaultPreferencePair<String> getLastWechatLoginId() {
        return lastWechatLoginId;
    }

    public static DefaultPreferencePair<String> getLastCheckUpdateTime() {
        return lastCheckUpdateTime;
    }

    public static DefaultPreferencePair<String> getLastAlertUpdateTime() {
        return lastAlertUpdateTime;
    }

    public static DefaultPreferencePair<Boolean> getHasNewVersion() {
        return hasNewVersion;
    }

    public static DefaultPreferencePair<String> getLastConsumedMonthEventId() {
        return lastConsumedMonthEventId;
    }

    public static DefaultPreferencePair<String> getLastConsumedDailyEventId() {
        return lastConsumedDailyEventId;
    }

    public static DefaultPreferencePair<String> getEventsInformation() {
        return eventsInformation;
    }

    public static DefaultPreferencePair<String> getDailyNotificationTime() {
        return dailyNotificationTime;
    }

    public static DefaultPreferencePair<Boolean> getShouldShowDrawCardTips() {
        return shouldShowDrawCardTips;
    }

    /**
     * Returns the raw key rather than a pair, so no default travels with it.
     */
    public static Preferences.Key<Integer> getAppUiMode() {
        return appUiMode;
    }
}
