/*
 * Supplies the content lambda for an introduction pager, turning each page index into its page
 * data and drawing it with a heavy rounded shadow.
 */
package ai.lannero.ui.onboarding

import androidx.compose.foundation.pager.PagerScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import net.fenbevo.donut.common.ui.theme.shadowHeavy

object IntroductionSingletons {

    // Content of a single introduction pager page
    val lambda1: @Composable PagerScope.(Int) -> Unit = @Composable { page ->
        val pg = pages()[page]
        PageContent(
            modifier = Modifier.shadowHeavy(RoundedCornerShape(32.dp)),
            desc = stringResource(pg.desc),
            bgRes = stringResource(pg.backgroundRes),
            fgRes = pg.foregroundRes,
            title = pg.title,
        )
    }
}
