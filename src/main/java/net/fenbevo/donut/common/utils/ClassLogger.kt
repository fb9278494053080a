package net.fenbevo.donut.common.utils

/** A class that logs under its own name, read as the property or the function. */
interface ClassLogger : Logging {
    fun logger(): org.slf4j.Logger = logger
}
