package ai.lannero

import ai.lannero.account.accountModule
import ai.lannero.datastore.di.dataStoreModule
import ai.lannero.ui.conversation.conversationModule
import ai.lannero.ui.draw.drawModule
import ai.lannero.ui.explore.exploreModule
import ai.lannero.ui.paywall.paywallModule
import ai.lannero.ui.personality.personalityModule
import ai.lannero.ui.settings.settingsModule
import ai.lannero.ui.share.shareModule
import ai.lannero.ui.shellModule
import ai.lannero.ui.yourtarot.photoTarotModule
import net.fenbevo.donut.common.track.trackModule
import net.fenbevo.donut.ngp.paymentModule
import org.koin.core.module.Module
import quota.quotaModule
import tech.cylato.api.apiModule

/** The modules App starts. */
val appModules: List<Module> = listOf(appModule, dataModule, dataStoreModule, apiModule, quotaModule, paymentModule, paywallModule, shellModule, trackModule,
    personalityModule, photoTarotModule, accountModule, shareModule, drawModule, conversationModule, exploreModule, settingsModule)
