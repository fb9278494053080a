/*
 * Draws a month-paged calendar: a row of weekday labels above a horizontal pager with one page per
 * entry of allMonths, where each page is a seven-column grid of days built by buildMonthDays from
 * that month's first day and the daily cards. Selection is kept in sync both ways. A new
 * selectedDate scrolls the pager to its month, and a swipe that settles on a different month
 * reports that month's first day through onDateSelected. Each day cell shows its number above a
 * card image, a card-cover image or an empty placeholder, and days outside the month are dimmed.
 */
package ai.lannero.ui.explore.component.calendar

import ai.lannero.common.CardCoverImage
import ai.lannero.ui.components.tarot.TarotCardImage
import ai.lannero.ui.explore.dailycard.model.YearMonth
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import datetime.CalendarDate
import java.time.DayOfWeek
import java.time.format.TextStyle as JavaTextStyle
import java.util.Locale
import calendar.CalendarDay
import tech.cylato.api.dailycard.model.DailyCard

@Composable
fun MonthlyCalendarView(
    modifier: Modifier = Modifier,
    selectedDate: CalendarDate,
    dailyCards: List<DailyCard>,
    allMonths: List<YearMonth>,
    onDateSelected: (CalendarDate) -> Unit = {}
) {
    // The start page is the last month that matches selectedDate, worked out once because of the
    // Unit key and kept across recreation by rememberSaveable; indexOfLast gives -1 when nothing
    // matches.
    val pagerState = rememberPagerState(
        initialPage = rememberSaveable(Unit) { allMonths.indexOfLast { it.isCurrentMonth(selectedDate) } },
        pageCount = { allMonths.size }
    )

    // This also runs on first composition and after every change to selectedDate, animating the
    // pager rather than jumping, so taps and outside changes both move the visible month.
    LaunchedEffect(selectedDate) {
        val pageIndex = allMonths.indexOfLast { it.isCurrentMonth(selectedDate) }
        pagerState.animateScrollToPage(pageIndex)
    }

    // Keying on isScrollInProgress as well as currentPage makes the effect run again when a swipe
    // ends, even if the page number changed earlier in that gesture.
    LaunchedEffect(pagerState.currentPage, pagerState.isScrollInProgress) {
        // 只有当前 page 不是由上面 LaunchedEffect 触发的，才需要更新 selectedDate
        // 等待 pagerState 滚动结束再更新，如果更新太快，会导致平滑滚动效果断掉
        if (pagerState.isScrollInProgress) return@LaunchedEffect

        val month = allMonths[pagerState.currentPage]
        // Tapping a day inside the shown month leaves the month the same, so the callback is
        // skipped and the tapped day stays selected. Swiping from March to April reports April 1,
        // which reruns the first effect and scrolls to the page already showing.
        if (selectedDate.month != month.month) {
            onDateSelected(month.firstDayInMonth())
        }
    }

    // widget header
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // DayOfWeek.entries runs Monday to Sunday, so the header always starts on Monday and
            // uses short names in the default locale; weight(1f) gives the seven labels equal
            // widths.
            DayOfWeek.entries.forEach {
                Text(
                    text = it.getDisplayName(JavaTextStyle.SHORT, Locale.getDefault()),
                    modifier = Modifier.weight(1f),
                    style = getCalendarHeaderLabelTextStyle()
                )
            }
        }

        HorizontalPager(
            state = pagerState
        ) { page ->
            val month = allMonths[page]
            // The day list is rebuilt each time a page is composed, so changes to dailyCards show
            // on visible pages.
            val calendarDays = buildMonthDays(
                date = month.firstDayInMonth(),
                dailyCards = dailyCards
            )
            LazyVerticalGrid(
                columns = GridCells.Fixed(7),
                modifier = Modifier.fillMaxWidth(),
                contentPadding = PaddingValues(vertical = 4.dp),
                verticalArrangement = Arrangement.spacedBy(4.dp),
                horizontalArrangement = Arrangement.spacedBy(4.dp),
            ) {
                // Dimmed days outside the month can be tapped too; if the date belongs to another
                // month, the selectedDate effect then scrolls the pager to that month.
                items(calendarDays) { day ->
                    MonthlyItemView(
                        calendarDay = day,
                        modifier = Modifier.padding(),
                        selected = day.date == selectedDate,
                        onClick = { onDateSelected(day.date) }
                    )
                }
            }
        }


    }

}


/**
 * Draws one day cell, which stays clickable whether or not it is in the month and gets a filled
 * background when selected.
 */
@Composable
private fun MonthlyItemView(
    modifier: Modifier = Modifier,
    calendarDay: CalendarDay,
    selected: Boolean = false,
    onClick: () -> Unit = {},
) {
    // Days that only pad the grid from the next or previous month are drawn at 48% opacity.
    val monthDayModifier = if (calendarDay.isInMonth) {
        modifier
    } else {
        modifier.alpha(0.48f)
    }

    // Clipping comes before clickable and background, so the ripple and the highlight both follow
    // the 8 dp rounded shape; the padding comes last, so the highlight also covers the space
    // around the number and image.
    Column(
        modifier = monthDayModifier
            .clip(RoundedCornerShape(8.dp))
            .clickable(onClick = onClick)
            .then(
                if (selected) {
                    Modifier.background(Color(0xFF746CF7))
                } else {
                    Modifier
                }
            )
            .padding(top = 4.dp, bottom = 8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // 卡当天没有抽卡时占位一个空的矩形,和有抽卡时的矩形一样大
        Text(
            text = "${calendarDay.date.dayOfMonth}",
            color = getCalendarTextColor(selected, calendarDay.date),
            style = LocalTextStyle.current.copy(lineHeight = 24.sp),
        )

        // A drawn card takes priority over hasCardCover, and the empty box is used only when
        // neither applies.
        if (calendarDay.dailyCard != null) {
            TarotCardImage(
                modifier = Modifier
                    .height(28.dp)
                    .width(16.dp),
                card = calendarDay.dailyCard.toTarotCard(),
                cornerRadius = 2.dp,
            )
        } else if (calendarDay.hasCardCover) {
            CardCoverImage(
                modifier = Modifier
                    .height(28.dp)
                    .width(16.dp),
                cornerRadius = 2.dp,
            )
        } else {
            Box(
                modifier = Modifier
                    .height(28.dp)
                    .width(16.dp)
                    .clip(RoundedCornerShape(2.dp))
                    .background(Color(0x1C1C1F14))
            )
        }
    }
}
