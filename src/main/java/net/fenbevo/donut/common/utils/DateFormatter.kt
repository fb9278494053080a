/*
 * Formats calendar dates for display according to the device's settings. The month-day form picks
 * its pattern from the first configured locale. The medium form converts the date to midnight in
 * the given zone and hands that instant to Android's medium date format. DateFormatter exposes the
 * same functions as plain calls.
 */
package net.fenbevo.donut.common.utils

import kotlinx.datetime.TimeZone
import kotlinx.datetime.format.MonthNames
import kotlinx.datetime.format.Padding
import kotlinx.datetime.format.char
import kotlinx.datetime.toJavaLocalDate
import kotlinx.datetime.toJavaZoneId
import android.content.Context
import android.text.format.DateFormat
import java.time.LocalDate
import java.util.Date
import java.util.Locale

/**
 * @receiver date to be formatted
 * @param context used for get system locale
 */
fun kotlinx.datetime.LocalDate.formatMonthDayAbbreviation(context: Context): String {
  val currentLocale =
    context.resources.configuration
      .locales
      .get(0) ?: Locale.getDefault()
  val format =
    kotlinx.datetime.LocalDate.Format {
      // Only the language is checked, so every Chinese region gets this pattern; March 5 becomes
      // 3月5日.
      if (currentLocale.language == "zh") {
        // Chinese locale: month and day followed by 月 and 日
        chars("${this@formatMonthDayAbbreviation.monthNumber}月")
        chars("${this@formatMonthDayAbbreviation.dayOfMonth}日")
        // Ends the builder early so the English month name is not appended.
        return@Format
      }
      // Every other language gets English names without day padding, e.g. Mar 5.
      monthName(MonthNames.ENGLISH_ABBREVIATED)
      char(' ')
      dayOfMonth(Padding.NONE)
    }
  return format.format(this)
}

fun kotlinx.datetime.LocalDate.formatDateInZone(
  context: Context,
  timeZone: TimeZone = TimeZone.currentSystemDefault(),
): String = toJavaLocalDate().formatLocalDate(context, timeZone)

fun LocalDate.formatLocalDate(
  context: Context,
  timeZone: TimeZone = TimeZone.currentSystemDefault(),
): String =
  DateFormat
    .getMediumDateFormat(context)
    .format(Date.from(atTime(0, 0).atZone(timeZone.toJavaZoneId()).toInstant()))

object DateFormatter {
  fun formatLocalDate(localDate: LocalDate, context: Context) = localDate.formatLocalDate(context)

  fun formatLocalDate(localDate: kotlinx.datetime.LocalDate, context: Context) = localDate.formatDateInZone(context)

  fun formatMonthDayAbbreviation(date: kotlinx.datetime.LocalDate, context: Context) = date.formatMonthDayAbbreviation(context)
}
