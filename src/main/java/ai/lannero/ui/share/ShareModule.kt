package ai.lannero.ui.share

import net.fenbevo.donut.ngp.SocialShareManager
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module
import share.ShareHandler

/** The share handler the share screens inject: WeChat and QQ where installed, else the system share sheet. */
val shareModule = module {
    single<ShareHandler> { SocialShareManager(androidContext()) }
}
