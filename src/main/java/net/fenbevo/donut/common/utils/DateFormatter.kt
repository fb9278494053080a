package net.fenbevo.donut.common.utils

import I8.c_2
import I8.q_2
import I8.y_2
import J8.I_2
import J8.K_2
import J8.j_2
import J8.m_2
import J8.p_2
import android.content.Context
import android.text.format.DateFormat
import java.time.LocalDate
import java.util.Date
import java.util.Locale

/**
 * @receiver date to be formatted
 * @param context used for get system locale
 */
fun q_2.formatMonthDayAbbreviation(context: Context): String {
  // Uses the first configured locale, or the JVM default if none is returned.
  val currentLocale =
    context.resources.configuration
      .locales
      .get(0) ?: Locale.getDefault()
  val format =
    j_2.l.a {
      // Any zh region matches; the return skips the generic pattern.
      if (currentLocale.language == "zh") {
        // Chinese locale: month and day followed by 月 and 日
        e("${this@formatMonthDayAbbreviation.q()}月")
        e("${this@formatMonthDayAbbreviation.j()}日")
        return@a
      }
      t(I_2.b_5.a())
      p_2.b(this, ' ')
      r(K_2.NONE)
    }
  return m_2.b(format) { d(this@formatMonthDayAbbreviation) }
}

fun q_2.formatDateInZone(
  context: Context,
  timeZone: y_2 = y_2.a(),
): String = c_2.a(this).formatLocalDate(context, timeZone)

/**
 * Formats the date's midnight in timeZone using the system medium date format.
 */
fun LocalDate.formatLocalDate(
  context: Context,
  timeZone: y_2 = y_2.a(),
): String =
  DateFormat
    .getMediumDateFormat(context)
    .format(Date.from(atTime(0, 0).atZone(c_2.b(timeZone)).toInstant()))
