package net.fenbevo.donut.common.utils

import android.content.Context
import android.os.Build
import app.appconfig.ChannelConfig
import app.appconfig.StringResources
import app.appconfig.WebUrls
import app.appconfig.appContext
import ch.qos.logback.classic.Logger
import ch.qos.logback.classic.LoggerContext
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking

/**
 * The logger tag is built from the runtime class name, so each implementing class gets its own
 * tag.
 */
interface Logging {
    val logger: W9.c_2
        get() {
            var validName = javaClass.simpleName
            // the tag is cut to at most 23 characters
            if (validName.length > 23) {
                validName = validName.substring(0, 23)
            }
            // The prefix is added after the cut, so a 30-character class name yields a
            // 28-character tag: "Quin:" plus its first 23 characters.
            return W9.e_2.k("Quin:$validName")
        }

    companion object {
        private object DeviceInfoProvider : (() -> String) {
            override fun invoke(): String {
                val accountItem = PreferenceKeys.accountId
                val accountKey = accountItem.key
                val accountDefault = accountItem.default
                // This blocks the calling thread until the first stored preferences arrive. If the
                // read fails, the key's default is used and the failure is logged.
                val accountId = runBlocking {
                    runCatching {
                        Preference.data.first()[accountKey] ?: accountDefault
                    }.onFailure {
                        Logging.getLogger("Preference").e("Failed to get ${accountKey.name}", it)
                    }.getOrDefault(accountDefault)
                }
                val domain = WebUrls.baseUrl
                val appName = appContext.getString(StringResources.appName)
                val isGlobal = ChannelConfig.isGlobal
                val deviceLabel = appContext.getString(StringResources.deviceLabel)
                val androidLabel = appContext.getString(StringResources.androidLabel)
                // The same header line opens and closes the block, so the device summary can be
                // found in a log file.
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

        private fun createConsoleAppender(loggerContext: LoggerContext): k3.a_2 {
            val appender = k3.a_2()
            appender.Z(l3.a_2().also {
                it.r(loggerContext)
                // Console lines carry only the thread and message. File lines at the pattern below
                // add a timestamp, the level and a logger name shortened to about 36 characters.
                it.Z("[%thread] %msg%n")
                it.start()
            })
            appender.start()
            return appender
        }

        private fun createFileAppender(
            context: Context,
            loggerContext: LoggerContext,
        ): I3.b_2 {
            // Both the rolling files and the logcat dump live in this directory, which getLogFiles
            // lists.
            val asyncLogFilePath = File(context.filesDir, "logs")
            if (!asyncLogFilePath.exists()) {
                asyncLogFilePath.mkdirs()
            }
            val rollingFileAppender = I3.b_2()
            rollingFileAppender.n0(true)
            rollingFileAppender.r(loggerContext)
            val rollingPolicy = I3.h_2()
            // A bare %d names each file by date, so a new file starts each day.
            rollingPolicy.X("${asyncLogFilePath.absolutePath}/%d.txt")
            rollingPolicy.D(3)
            rollingPolicy.r(loggerContext)
            rollingPolicy.b0(true)
            rollingPolicy.Y(rollingFileAppender)
            rollingPolicy.start()
            rollingFileAppender.u0(rollingPolicy)
            rollingFileAppender.a0(l3.a_2().also {
                it.r(loggerContext)
                it.Z("%d{HH:mm:ss.SSS} [%thread] %-5level %logger{36} - %msg%n")
                it.start()
            })
            rollingFileAppender.start()
            return rollingFileAppender
        }

        private fun startLogcatCapture() {
            val runtime = Runtime.getRuntime()
            // Each "tag:S" entry silences that tag in logcat; all other tags pass through.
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
            // The -f option makes logcat write straight to a file in the same logs directory.
            val command =
                "logcat -v time $filter -f ${File(appContext.filesDir, "logs/logcat.txt")}"
            val logger = getLogger("Logger")
            logger.l("Start fetching logcat.")
            try {
                // exec starts the process without waiting for it, so logcat keeps writing after
                // this method returns.
                runtime.exec(command)
            } catch (e: Exception) {
                logger.e("Failed to fetch logcat.", e)
            }
            logger.l("Fetch logcat done.")
        }

        /**
         * listFiles gives null when the directory is missing or unreadable, and that case becomes
         * an empty array.
         */
        fun getLogFiles(): Array<File> =
            File(appContext.filesDir, "logs").listFiles() ?: arrayOf()

        fun getLogger(tag: String): W9.c_2 = W9.e_2.k("Quin:$tag")

        /**
         * This is built once, on first access, so a later account change does not show up in it.
         */
        val deviceInfo by lazy(DeviceInfoProvider)

        fun init(app: Context, debug: Boolean) {
            val loggerContext = W9.e_2.j() as LoggerContext
            loggerContext.x()
            val rootLogger = W9.e_2.k("ROOT") as Logger
            rootLogger.M(
                if (debug) {
                    ch.qos.logback.classic.a_2.l
                } else {
                    ch.qos.logback.classic.a_2.k
                }
            )
            rootLogger.n(createConsoleAppender(loggerContext))
            rootLogger.n(createFileAppender(app, loggerContext))
            // Capture starts last, after the root logger is configured, so its start and failure
            // messages go through that setup.
            startLogcatCapture()
        }

    }
}
