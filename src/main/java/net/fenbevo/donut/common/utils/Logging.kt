/*
 * Configures logback for the app. init resets the logger context and sets the root level. It
 * attaches a logcat appender and a daily rolling file appender under filesDir/logs, then starts a
 * logcat process that writes into the same directory. Loggers come from the interface's logger
 * property, named after the implementing class, or from the companion's tag functions; both add
 * the "Quin:" prefix, and the root settings apply to them. deviceInfo builds a one-time header
 * text, and getLogFiles returns whatever the logs directory holds, including the logcat capture.
 */
package net.fenbevo.donut.common.utils

import android.content.Context
import android.os.Build
import app.appconfig.ChannelConfig
import app.appconfig.StringResources
import app.appconfig.WebUrls
import app.appconfig.appContext
import ch.qos.logback.classic.Level
import ch.qos.logback.classic.Logger
import ch.qos.logback.classic.LoggerContext
import ch.qos.logback.classic.android.LogcatAppender
import ch.qos.logback.classic.encoder.PatternLayoutEncoder
import ch.qos.logback.classic.spi.ILoggingEvent
import ch.qos.logback.core.rolling.RollingFileAppender
import ch.qos.logback.core.rolling.TimeBasedRollingPolicy
import java.io.File
import java.util.UUID
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.slf4j.LoggerFactory

interface Logging {
    val logger: org.slf4j.Logger
        get() {
            // The name comes from the runtime class, so a subclass logs under its own name. A
            // 30-character class name keeps its first 23 characters, giving a 28-character logger
            // name with the prefix.
            var validName = javaClass.simpleName
            // the tag is cut to at most 23 characters
            if (validName.length > 23) {
                validName = validName.substring(0, 23)
            }
            return LoggerFactory.getLogger("Quin:$validName")
        }

    companion object {
        /**
         * Passed to lazy as the initializer of deviceInfo, so invoke runs at most once per
         * process.
         */
        private object DeviceInfoProvider : (() -> String) {
            override fun invoke(): String {
                val accountItem = PreferenceKeys.accountId
                val accountKey = accountItem.key
                val accountDefault = accountItem.default
                // Blocks the calling thread until the store emits. If Preference was never
                // initialized, the lateinit access throws inside runCatching; any failure is
                // logged and replaced by the default.
                val accountId = runBlocking {
                    runCatching {
                        Preference.data.first()[accountKey] ?: accountDefault
                    }.onFailure {
                        Logging.getLogger("Preference").error("Failed to get ${accountKey.name}", it)
                    }.getOrDefault(accountDefault)
                }
                val domain = WebUrls.getBaseUrl()
                val appName = appContext.getString(StringResources.appName)
                val isGlobal = ChannelConfig.isGlobal
                val deviceLabel = appContext.getString(StringResources.deviceLabel)
                val androidLabel = appContext.getString(StringResources.androidLabel)
                return """
${appContext.getString(StringResources.logHeader)}
  $appName 2.9.3
  isGp: $isGlobal
  $deviceLabel ${Build.MANUFACTURER} | ${Build.MODEL} | ${Build.DEVICE}
  $androidLabel${Build.VERSION.SDK_INT}
  UID: $accountId
  DOMAIN: $domain
${appContext.getString(StringResources.logHeader)}
"""
            }
        }

        /**
         * Each piece gets the context and is started before it is used; this pattern carries only
         * the thread and the message.
         */
        private fun createConsoleAppender(loggerContext: LoggerContext): LogcatAppender {
            val appender = LogcatAppender()
            appender.context = loggerContext
            appender.encoder = PatternLayoutEncoder().also {
                it.context = loggerContext
                it.pattern = "[%thread] %msg%n"
                it.start()
            }
            appender.start()
            return appender
        }

        private fun createFileAppender(
            context: Context,
            loggerContext: LoggerContext,
        ): RollingFileAppender<ILoggingEvent> {
            val asyncLogFilePath = File(context.filesDir, "logs")
            if (!asyncLogFilePath.exists()) {
                asyncLogFilePath.mkdirs()
            }
            // No file name is set on the appender, so the active file comes from the policy
            // pattern. With the default day pattern of %d that means one file per day, at most 3
            // days kept, and older files pruned at start as well as on rollover.
            val rollingFileAppender = RollingFileAppender<ILoggingEvent>()
            rollingFileAppender.isAppend = true
            rollingFileAppender.context = loggerContext
            val rollingPolicy = TimeBasedRollingPolicy<ILoggingEvent>()
            rollingPolicy.fileNamePattern = "${asyncLogFilePath.absolutePath}/%d.txt"
            rollingPolicy.maxHistory = 3
            rollingPolicy.context = loggerContext
            rollingPolicy.isCleanHistoryOnStart = true
            rollingPolicy.setParent(rollingFileAppender)
            rollingPolicy.start()
            rollingFileAppender.rollingPolicy = rollingPolicy
            rollingFileAppender.encoder = PatternLayoutEncoder().also {
                it.context = loggerContext
                it.pattern = "%d{HH:mm:ss.SSS} [%thread] %-5level %logger{36} - %msg%n"
                it.start()
            }
            rollingFileAppender.start()
            return rollingFileAppender
        }

        /**
         * Each tag:S entry silences that tag. exec returns as soon as the process starts, so
         * "done" means only that it was launched; it keeps writing logcat.txt on its own.
         */
        private fun startLogcatCapture() {
            val runtime = Runtime.getRuntime()
            val filter = listOf(
                "NetworkSecurityConfig:S",
                "OpenGLRenderer:S",
                "System:S",
                "Binder:S",
                "ApplicationLoaders:S",
                "Adreno:S",
                "zygote:S",
                "art:S",
                "BoostFramework:S",
                "AccessibilityManager:S",
            ).joinToString(" ")
            val command =
                "logcat -v time $filter -f ${File(appContext.filesDir, "logs/logcat.txt")}"
            val logger = getLogger("Logger")
            logger.info("Start fetching logcat.")
            try {
                runtime.exec(command)
            } catch (e: Exception) {
                logger.error("Failed to fetch logcat.", e)
            }
            logger.info("Fetch logcat done.")
        }

        /**
         * listFiles yields null when the directory is missing, which becomes an empty array.
         */
        fun getLogFiles(): Array<File> =
            File(appContext.filesDir, "logs").listFiles() ?: arrayOf()

        fun getLogger(tag: String): org.slf4j.Logger = LoggerFactory.getLogger("Quin:$tag")

        /**
         * These aliases all call getLogger, so unlike the interface property they do not shorten
         * the tag.
         */
        fun logger(tag: String) = getLogger(tag)

        fun forTag(tag: String) = getLogger(tag)

        fun tagged(tag: String) = getLogger(tag)

        fun loggerFor(tag: String) = getLogger(tag)

        /** One id per process, so the lines of one run can be told apart in the log files. */
        private val launchId by lazy { UUID.randomUUID().toString() }

        fun traceId(): String = "traceId: $launchId"

        /**
         * Computed on first access and then fixed, so a later account change is not reflected.
         */
        val deviceInfo by lazy(DeviceInfoProvider)

        /**
         * reset detaches earlier appenders, so calling init again does not duplicate them, but
         * each call starts another logcat process. The cast fails if SLF4J is bound to anything
         * but logback.
         */
        fun init(app: Context, debug: Boolean) {
            val loggerContext = LoggerFactory.getILoggerFactory() as LoggerContext
            loggerContext.reset()
            val rootLogger = LoggerFactory.getLogger("ROOT") as Logger
            rootLogger.level = (
                if (debug) {
                    Level.DEBUG
                } else {
                    Level.INFO
                }
            )
            rootLogger.addAppender(createConsoleAppender(loggerContext))
            rootLogger.addAppender(createFileAppender(app, loggerContext))
            startLogcatCapture()
        }

    }
}
