/*
 * Shows what the conversation screen displays when an operation fails, chosen by a FailReason
 * value. DialogueFailCard maps a reason to a small static card or hint line. DivinationFail shows
 * a message and an action row instead, and uses two view models resolved through Koin.
 * DivinationViewModel comes from the nearest composition owner and supplies the retry or rollback
 * behaviour. DrawerViewModel comes from the ViewModelStoreOwner found in the Android context chain
 * and receives the FAQ route request.
 */
package ai.lannero.ui.conversation.dialogue

import ai.lannero.ui.account.AuthSignActivity
import ai.lannero.ui.conversation.DivinationViewModel
import ai.lannero.ui.conversation.FailReason
import ai.lannero.ui.conversation.R
import ai.lannero.ui.drawer.DrawerViewModel
import ai.lannero.ui.paywall.hintTextStyle
import ai.lannero.ui.router.AppRoute
import android.content.ContextWrapper
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import net.fenbevo.donut.common.ui.theme.ColorTokens
import net.fenbevo.donut.common.ui.theme.Typography
import net.fenbevo.donut.common.ui.theme.contentSecondary
import net.fenbevo.donut.common.utils.ToastUtils
import org.koin.androidx.compose.koinViewModel

/**
 * Each of the four listed reasons maps to exactly one composable, and any other FailReason value
 * falls to the empty else branch and renders nothing.
 */
@Composable
fun DialogueFailCard(error: FailReason){
    when(error){
        FailReason.Network -> NetworkExceptionCard()
        FailReason.NoFreeCount -> NoFreeCountCard()
        FailReason.Unauthorized -> UnauthorizedCard()
        FailReason.NoRemainingTokens -> NoRemainingTokenTips()
        else -> {}
    }

}

/**
 * The when that sets strId is used as a value and has no else branch, so the compiler requires
 * these four branches to cover every FailReason.
 */
@Composable
fun DivinationFail(error: FailReason){
    // This instance is scoped to the nearest LocalViewModelStoreOwner, unlike the DrawerViewModel
    // below, which is resolved from an owner found in the context chain.
    val vm : DivinationViewModel = koinViewModel()
    val strId = when(error){
        FailReason.Network -> R.string.network_error
        FailReason.NoFreeCount -> R.string.system_error
        FailReason.NoRemainingTokens -> R.string.topup_vip
        FailReason.Unauthorized -> R.string.login_expired

    }
    val context = LocalContext.current
    Column(
        modifier = Modifier.padding(horizontal = 32.dp, vertical = 16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = stringResource(strId),
            style =  Typography.bodyLarge.copy(
                color = ColorTokens.contentSecondary,
                textAlign = TextAlign.Center,
                lineHeight = 27.2.sp,
            ),
        )
        // Remembered with error, context and vm as keys, so the lambda is rebuilt when any
        // of them changes.
        val action: () -> Unit = remember(error, context, vm) {
            // Each branch yields a function rather than running one, and the Network and
            // NoRemainingTokens branches share the same retryOperation reference.
            when(error){
                FailReason.Network -> vm::retryOperation
                // The outer braces are the branch body and the inner braces are the lambda it
                // returns, so nothing here runs during composition.
                FailReason.NoFreeCount -> {
                    {
                        // isChatting is read only when the button is clicked, so the choice
                        // between the toast and the rollback follows the view model state at that
                        // moment.
                        if (vm.isChatting()){
                            ToastUtils.showLongToast("Unexpected error:1001")
                        }else{
                            vm.rollbackExplanation()
                        }

                    }
                }
                FailReason.NoRemainingTokens -> vm::retryOperation
                FailReason.Unauthorized -> { {
                    // This uses the context captured when the lambda was remembered, which is why
                    // context is one of the remember keys.
                    AuthSignActivity.startWithFinishAction(context, AuthSignActivity.Companion.LoginFinishAction.Finish)
                } }
            }
        }
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // For Unauthorized only the login button is placed, and its weight(1f) lets it take
            // the whole row; otherwise the two buttons split the width equally.
            if (error != FailReason.Unauthorized){
                // The drawer view model lives in the hosting activity, found by walking the context chain
                val owner: ViewModelStoreOwner? = if (!LocalInspectionMode.current) {
                    // The sequence ends at the first context that is not a ContextWrapper, because
                    // the safe cast yields null; if no owner was met by then, firstOrNull returns
                    // null.
                    generateSequence(LocalContext.current) { (it as? ContextWrapper)?.baseContext }
                        .firstOrNull { it is ViewModelStoreOwner } as ViewModelStoreOwner?
                } else {
                    // In preview and inspection mode the context chain is not walked, and the
                    // composition owner is used instead.
                    LocalViewModelStoreOwner.current
                }
                // If owner is null, checkNotNull throws IllegalStateException with the given
                // message, so this composable fails outright rather than running without a drawer
                // view model.
                val navigation : DrawerViewModel = koinViewModel(
                    viewModelStoreOwner = checkNotNull(owner) { "No ViewModelStoreOwner found in the context chain" },
                )
                OutlinedButton(
                    onClick = {
                        navigation.requestRoute(AppRoute.FAQ)
                    },
                    modifier = Modifier
                        .weight(1f)
                        .defaultMinSize(minHeight = 56.dp),
                    shape = MaterialTheme.shapes.medium,
                    contentPadding = PaddingValues(horizontal = 12.dp),
                ) {
                    Text(stringResource(R.string.faq))
                }
            }
            // The action comes from the remembered lambda, so a recomposition with the same error,
            // context and vm keeps the same onClick instance.
            Button(
                onClick = action,
                modifier = Modifier
                    .weight(1f)
                    .defaultMinSize(minHeight = 56.dp),
                shape = MaterialTheme.shapes.medium,
                contentPadding = PaddingValues(horizontal = 12.dp),
            ) {
                // Unauthorized is the only reason whose action signs in, so it is the only one
                // labelled login; every other reason retries or rolls back.
                val actionText = if (error == FailReason.Unauthorized)
                    R.string.login
                else
                    R.string.retry

                Text(
                    text = stringResource(actionText),
                    style = LocalTextStyle.current.copy(
                        fontSize = 17.sp,
                        fontWeight = FontWeight.SemiBold,
                        textAlign = TextAlign.Center,
                        lineHeight = 24.sp,
                    ),
                )
            }
        }
    }
}

/**
 * Shows the same topup_vip string that DivinationFail uses for NoRemainingTokens, as a centered
 * hint line without buttons.
 */
@Composable
fun NoRemainingTokenTips(){
    Box(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = stringResource(R.string.topup_vip),
            style = hintTextStyle()
        )
    }
}

/**
 * This card and the two below share the same styling: a transparent container, a hairline outline
 * at 32 percent alpha, and the extra-small shape with a square top-start corner. Only their fixed
 * text differs.
 */
@Composable
fun NoFreeCountCard() {
    Card(
        shape = MaterialTheme.shapes.extraSmall.copy(topStart = CornerSize(0.dp)),
        colors = CardDefaults.cardColors(containerColor = Color.Transparent),
        border = BorderStroke(Dp.Hairline, MaterialTheme.colorScheme.outline.copy(alpha = 0.32f)),
    ) {
        // The literal text is not a string resource, so it is not localized like the
        // stringResource texts above.
        Text(
            text = "查看更多样场",
            modifier = Modifier.padding(16.dp)
        )
    }
}

/**
 * Uses the same card styling as NoFreeCountCard, with its own fixed literal text.
 */
@Composable
fun UnauthorizedCard() {
    Card(
        shape = MaterialTheme.shapes.extraSmall.copy(topStart = CornerSize(0.dp)),
        colors = CardDefaults.cardColors(containerColor = Color.Transparent),
        border = BorderStroke(Dp.Hairline, MaterialTheme.colorScheme.outline.copy(alpha = 0.32f)),
    ) {
        Text(
            text = "登录后体验更多玄学服务",
            modifier = Modifier.padding(16.dp)
        )
    }
}

/**
 * Uses the same card styling as NoFreeCountCard, with its own fixed literal text.
 */
@Composable
fun NetworkExceptionCard() {
    Card(
        shape = MaterialTheme.shapes.extraSmall.copy(topStart = CornerSize(0.dp)),
        colors = CardDefaults.cardColors(containerColor = Color.Transparent),
        border = BorderStroke(Dp.Hairline, MaterialTheme.colorScheme.outline.copy(alpha = 0.32f)),
    ) {
        Text(
            text = "24小时神殿服务",
            modifier = Modifier.padding(16.dp)
        )
    }
}
