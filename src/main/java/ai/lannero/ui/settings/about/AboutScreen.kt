/*
 * Builds the settings About page as one full-width Compose column that runs from top to bottom: a
 * back app bar, the logo, the app name beside a version string read from the package manager, an
 * optional update link, and a footer of legal text pinned to the bottom. The update link reads and
 * writes a PopupViewModel scoped to the hosting activity, so the flag it shares with other
 * activity screens decides whether the link appears. The footer texts share the aboutTextStyle
 * getter, and a preview wraps the screen in the theme.
 */
package ai.lannero.ui.settings.about

import ai.lannero.ui.conversation.R
import ai.lannero.ui.navigation.BackAppBar
import ai.lannero.ui.update.PopupViewModel

import android.os.Build

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.windowInsetsBottomHeight
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withLink
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.appconfig.ChannelConfig
import common.AppLinks
import common.R as CommonR

import net.fenbevo.donut.common.exts.findActivity
import net.fenbevo.donut.common.ui.theme.DonutTypography

import org.koin.androidx.compose.koinViewModel

/**
 * The caller supplies the back action, and the passed modifier only gets fillMaxWidth added.
 * Height and background come from the parent, which matters for the weighted spacer below.
 */
@Composable
fun AboutScreen(
    modifier: Modifier = Modifier,
    onNavigationIconClick: () -> Unit,
) {
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        BackAppBar(
            title = {
                Text(stringResource(R.string.about))
            },
            onNavigationIconClick = onNavigationIconClick
        )
        Spacer(Modifier.height(60.dp))
        Image(
            painter = painterResource(R.drawable.logo),
            contentDescription = stringResource(CommonR.string.app_name)
        )
        Row(
            modifier = Modifier.padding(top = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            Text(
                text = stringResource(CommonR.string.app_name),
                color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.88f),
                fontWeight = FontWeight.Bold,
                fontSize = 17.sp
            )
            val context = LocalContext.current
            val isInspectionMode = LocalInspectionMode.current
            // The version is computed once and kept across recompositions because remember has no
            // keys. From API 28 it uses longVersionCode, and below that the deprecated int
            // versionCode, which is why the deprecation warning is suppressed. A versionName of
            // "2.0" with code 15 gives "2.0(15)".
            @Suppress("DEPRECATION")
            val versionName = remember {
                // Previews have no installed package to read the version from
                if (isInspectionMode) "1.2.3(4)" else {
                    val info = context.packageManager.getPackageInfo(context.packageName, 0)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        "${info.versionName}(${info.longVersionCode})"
                    } else {
                        "${info.versionName}(${info.versionCode})"
                    }
                }
            }
            Text(
                text = versionName,
                color = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.48f),
                fontSize = 17.sp
            )
        }
        // The activity's view model, whose dialog the shell shows. The update link is shown only
        // while the view model reports showing; tapping it calls setShowing(true).
        val popupViewModel: PopupViewModel = koinViewModel(viewModelStoreOwner = LocalContext.current.findActivity()!!)
        if (popupViewModel.isShowing()) {
            TextButton(
                onClick = {
                    popupViewModel.setShowing(true)
                },
                shape = MaterialTheme.shapes.medium
            ) {
                Text(
                    text = stringResource(R.string.update_available),
                    color = MaterialTheme.colorScheme.primary,
                    fontSize = 17.sp,
                    textDecoration = TextDecoration.Underline
                )
            }
        }
        // Inside the Column this spacer takes all leftover height, which pushes the legal footer
        // to the bottom edge. It only has room to grow when the parent gives the column a bounded
        // height.
        Spacer(Modifier.weight(1f))
        Text(
            buildAnnotatedString {
                // Each agreement title is wrapped in corner brackets and made a URL link
                // annotation. Text then makes the span tappable and opens the address, and the
                // span is tinted with the shared link colour and font.
                withLink(
                    LinkAnnotation.Url(
                        AppLinks.userAgreementUrl,
                        TextLinkStyles(
                            style = SpanStyle(
                                color = DonutTypography.link.color,
                                fontFamily = DonutTypography.link.fontFamily
                            )
                        )
                    )
                ) {
                    append("《")
                    append(stringResource(R.string.user_agreement))
                    append("》")
                }
                // The joining word sits between spaces in a dimmer onSurface tint, so it reads as
                // plain text between the two links rather than as part of either.
                withStyle(style = SpanStyle(color = MaterialTheme.colorScheme.onSurface.copy(0.64f))) {
                    append(" ")
                    append(stringResource(R.string.and))
                    append(" ")
                }
                withLink(
                    LinkAnnotation.Url(
                        AppLinks.privacyPolicyUrl,
                        TextLinkStyles(
                            style = SpanStyle(
                                color = DonutTypography.link.color,
                                fontFamily = DonutTypography.link.fontFamily
                            )
                        )
                    )
                ) {
                    append("《")
                    append(stringResource(R.string.privacy_policy))
                    append("》")
                }
            },
            style = aboutTextStyle,
        )
        Spacer(Modifier.height(16.dp))
        Text(
            text = stringResource(R.string.copyright),
            modifier = Modifier,
            style = aboutTextStyle
        )
        if (!ChannelConfig.isGlobal) {
            Spacer(Modifier.height(16.dp))
            Text(
                text = stringResource(R.string.filing_info),
                style = aboutTextStyle
            )
        }
        // A fixed 24dp gap is followed by a spacer as tall as the navigation bar inset, so the
        // last text stays clear of the system bar in edge-to-edge layouts.
        Spacer(Modifier.height(24.dp))
        Spacer(Modifier.windowInsetsBottomHeight(WindowInsets.navigationBars))
    }
}

/**
 * As a composable getter, this style is rebuilt on every read from the current LocalTextStyle and
 * theme colours, so it follows theme changes. The line height of 15.6sp is 1.3 times the 12sp font
 * size.
 */
private val aboutTextStyle: TextStyle
    @Composable
    get() = LocalTextStyle.current.copy(
        color = MaterialTheme.colorScheme.onSurfaceVariant.copy(0.48f),
        fontSize = 12.sp,
        fontWeight = FontWeight.Normal,
        lineHeight = 15.6.sp
    )

@Preview
@Composable
private fun AboutScreenPreview() {
    MaterialTheme {
        // AboutScreen paints no background of its own, so the preview places it on the theme
        // background colour to show it as it appears on screen.
        Column(Modifier.background(MaterialTheme.colorScheme.background)) {
            AboutScreen(onNavigationIconClick = {})
        }
    }
}
