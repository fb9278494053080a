package ai.lannero.ui.explore

import I8.n_2
import I8.q_2
import I8.y_2
import I8.z_2

/**
 * The threshold is inclusive: exactly seven whole days counts as older.
 */
fun q_2.isOlderThanOneWeek(): Boolean {
    // 获取当前时间
    val now: n_2 = I8.a_2.a_3.a.a()

    // 当天零点与当前时间相差的整天数是否不少于 7
    return z_2.a(this, y_2.Companion.a()).q(now).inWholeDays >= 7
}
