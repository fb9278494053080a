package net.fenbevo.donut.ngp

import androidx.activity.ComponentActivity
import net.fenbevo.donut.payment.PaymentService
import org.koin.core.module.dsl.viewModel
import org.koin.dsl.module

/** WeChat Pay, made for the activity that shows a paywall, and the view model its callback asks. */
val paymentModule = module {
    factory<PaymentService> { (activity: ComponentActivity) -> WeChatPay(activity, get()) }
    viewModel { WechatPayViewModel(get()) }
}
