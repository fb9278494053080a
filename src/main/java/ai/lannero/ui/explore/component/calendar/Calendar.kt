package ai.lannero.ui.explore.component.calendar

import ai.lannero.ui.explore.dailycard.model.YearMonth
import calendar.CalendarDay

import java.time.DayOfWeek
import java.time.Year

import kotlinx.datetime.DatePeriod
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.LocalDate
import kotlinx.datetime.minus
import kotlinx.datetime.plus

import net.fenbevo.donut.common.utils.DateFactory

import ai.lannero.model.TarotCard
import ai.lannero.model.TarotOrientation
import tech.cylato.api.dailycard.model.DailyCard

/** The drawn card of a calendar day, in its orientation. */
internal fun DailyCard.toTarotCard(): TarotCard =
  TarotCard(key = key, orientation = if (isReversed) TarotOrientation.reversed else TarotOrientation.upright)

/**
 * 生成某个月的日历网格数据
 *
 * 在当月日期前后补齐上个月和下个月的日期，使网格由完整的周组成。
 *
 * @param date 所在月份中的任意日期
 * @param dailyCards 每日卡片列表
 * @param startDayOrWeek 每周的第一天
 * @return 按周排列的日历天数列表
 */
internal fun buildMonthDays(
  date: LocalDate,
  dailyCards: List<DailyCard>,
  startDayOrWeek: DayOfWeek = DayOfWeek.MONDAY,
  today: LocalDate = DateFactory.now(),
): List<CalendarDay> {
  val days = mutableListOf<CalendarDay>()
  val isLeap = Year.isLeap(date.year.toLong())
  // length needs the leap flag so that February yields 29 days in leap years.
  val daysInMonth = date.month.length(isLeap)
  val firstDayOfMonth = LocalDate(date.year, date.month, 1)
  // Example: a month starting on Wednesday (ordinal 2) with a Monday start gives (2 - 0 + 7) % 7 =
  // 2 leading days. Ending on Sunday (ordinal 6) gives 7 - 6 = 1, so the trailing loop runs zero
  // times.
  val lastDayOfMonth = LocalDate(date.year, date.month, daysInMonth)

  // Days of the previous month shown before the first day of the month
  val firstDayDaysSinceStartDayOfWeek =
    (firstDayOfMonth.dayOfWeek.ordinal - startDayOrWeek.ordinal + 7) % 7
  // One more than the days of the next month shown after the last day of the month
  val daysUntilNextStartDayOfWeek =
    7 - (lastDayOfMonth.dayOfWeek.ordinal - startDayOrWeek.ordinal + 7) % 7

  // Previous month's days, collected backwards and then reversed
  for (i in 0..<firstDayDaysSinceStartDayOfWeek) {
    val day = firstDayOfMonth.minus(i + 1, DateTimeUnit.DAY)
    // Matched against LocalDate's ISO yyyy-MM-dd text. If several cards share a date, the first
    // one wins.
    val dailyCard = dailyCards.firstOrNull { it.date == day.toString() }
    days.add(
      CalendarDay(
        date = day,
        dailyCard = dailyCard,
        isInMonth = false,
        hasCardCover = dailyCard == null && day >= today,
      )
    )
  }

  // Restores ascending order so the leading days come before the current month.
  days.reverse()

  /* days of the current month */
  for (i in 0..<daysInMonth) {
    val day = firstDayOfMonth.plus(i, DateTimeUnit.DAY)
    val dailyCard = dailyCards.firstOrNull { it.date == day.toString() }
    days.add(
      CalendarDay(
        date = day,
        dailyCard = dailyCard,
        isInMonth = true,
        hasCardCover = dailyCard == null && day >= today,
      )
    )
  }

  /* days of the next month up to the end of the last week */
  for (i in 1..<daysUntilNextStartDayOfWeek) {
    val day = lastDayOfMonth.plus(i, DateTimeUnit.DAY)
    val dailyCard = dailyCards.firstOrNull { it.date == day.toString() }
    days.add(
      CalendarDay(
        date = day,
        dailyCard = dailyCard,
        isInMonth = false,
        hasCardCover = dailyCard == null && day >= today,
      )
    )
  }
  return days
}

/**
 * 生成连续的日历天数列表
 *
 * 从 [CalendarDay.earliest] 的前两天开始，一直到三个月后那个月最后一天所在周的周日之后。
 *
 * @param selectedDate 当前选中的日期
 * @param dailyCards 每日卡片列表
 */
fun buildMonthCalendar(
  selectedDate: LocalDate,
  dailyCards: List<DailyCard>,
): List<CalendarDay> {
  val start = CalendarDay.earliest().minus(2, DateTimeUnit.DAY)
  val endMonth = DateFactory.now().plus(4, DateTimeUnit.MONTH)
  // Last day of the month before endMonth, moved forward to the Sunday of its week
  var lastDate = LocalDate(endMonth.year, endMonth.month, 1).minus(1, DateTimeUnit.DAY)
  if (lastDate.dayOfWeek != DayOfWeek.SUNDAY) {
    // Sunday has the highest ordinal, so the difference is positive. For example, a Wednesday
    // moves forward four days.
    lastDate = lastDate.plus(DatePeriod(days = DayOfWeek.SUNDAY.ordinal - lastDate.dayOfWeek.ordinal))
  }

  // The sequence ends one day after lastDate, because the next date is still produced when current
  // equals lastDate.
  return generateSequence(start) { currentDate ->
    if (currentDate <= lastDate) currentDate.plus(1, DateTimeUnit.DAY) else null
  }.map { date ->
    val dailyCard = dailyCards.firstOrNull { it.date == date.toString() }
    CalendarDay(
      date = date,
      dailyCard = dailyCard,
      isInMonth = date.monthNumber == selectedDate.monthNumber,
      isSelected = date == selectedDate,
    )
  }.toList()
}

/**
 * Lists the [YearMonth] of every month from [startDate] up to [startDate] plus this period.
 */
fun DatePeriod.monthsBetween(startDate: LocalDate): List<YearMonth> {
  val months = mutableListOf<YearMonth>()
  var current = startDate
  val end = startDate.plus(this)
  // The end is inclusive: startDate Jan 15 with a two-month period lists January, February and
  // March.
  while (current <= end) {
    months.add(YearMonth(current.year, current.month))
    current = current.plus(1, DateTimeUnit.MONTH)
  }
  return months
}
