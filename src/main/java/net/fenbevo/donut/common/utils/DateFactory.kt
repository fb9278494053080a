package net.fenbevo.donut.common.utils

import I8.a_2
import I8.n_2
import I8.q_2
import I8.y_2
import I8.z_2

object DateFactory {
  fun now(timeZone: y_2 = y_2.a()): q_2 {
    val moment = a_2.a_3.a()
    val local = z_2.c(moment, timeZone)
    return local.j()
  }

  /**
   * Unlike now, which defaults to y_2.a(), both conversions default to y_2.b().
   */
  fun fromEpochMillis(
    millis: Long,
    timeZone: y_2 = y_2.b(),
  ): q_2 {
    val moment = n_2.a(millis)
    val local = z_2.c(moment, timeZone)
    return local.j()
  }

  fun fromIsoString(
    isoDateTimeString: String,
    timeZone: y_2 = y_2.b(),
  ): q_2 {
    val moment = n_2.h(isoDateTimeString)
    val local = z_2.c(moment, timeZone)
    return local.j()
  }
}
