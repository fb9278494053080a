/*
 * A Koin module that makes one ApiServices and binds each repository over its Retrofit APIs as a
 * singleton under its interface. Most repositories take a single API from ApiServices.
 * ChatServiceImpl, ChatStoryRepository and DailyCardRepository resolve other arguments by type
 * with get(). onboardingApi and coreApi are registered directly under their own types. Koin builds
 * each single on first request.
 */
package tech.cylato.api

import app.net.PatternParser
import org.koin.dsl.module
import tech.cylato.api.dailycard.DailyCardRepository
import tech.cylato.api.events.EventRepository
import tech.cylato.api.events.EventStream
import tech.cylato.api.generatecard.CardGenerationService
import tech.cylato.api.generatecard.GenerateCardRepository
import tech.cylato.api.message.InAppMessageApi
import tech.cylato.api.message.MessageRepository
import tech.cylato.api.payment.PaymentApi
import tech.cylato.api.payment.WechatPaymentRepository
import tech.cylato.api.personality.PersonalityApi
import tech.cylato.api.personality.PersonalityRepository
import tech.cylato.api.photo.PhotoRepository
import tech.cylato.api.photo.PhotoRepositoryImpl
import tech.cylato.api.reading.TarotRoleRepository
import tech.cylato.api.reading.TarotRoleSource

/** The server's services and the repositories over them; the signed-in user comes from UserSession. */
val apiModule = module {
    // Every binding below reads its API from this one instance.
    single { ApiServices() }
    // QuotaUsageSession gets this binding through get(). PatternParser is made here rather than
    // resolved, so this repository holds its own.
    single<ReadingRepository> { ChatServiceImpl(get(), PatternParser()) }
    single<AuthRepository> { ChatStoryRepository(get()) }
    single<TarotRoleSource> { TarotRoleRepository(get<ApiServices>().readingApi) }
    single<PersonalityApi> { PersonalityRepository(get<ApiServices>().personalityApi) }
    single<CardGenerationService> { GenerateCardRepository(get<ApiServices>().generateCardApi) }
    single<PhotoRepository> { PhotoRepositoryImpl(get<ApiServices>().generateCardApi) }
    single<UserProfileService> { UserRepositoryImpl(get<ApiServices>().settingsApi) }
    single<EventStream> { EventRepository(get<ApiServices>().eventsApi) }
    single<TopicSource> { QuestionRepository(get<ApiServices>().userApi) }
    // Callers that inject PaymentApi receive this WeChat-backed repository.
    single<PaymentApi> { WechatPaymentRepository(get<ApiServices>().paymentApi) }
    single<InAppMessageApi> { MessageRepository(get<ApiServices>().messageApi) }
    single { DailyCardRepository(get<ApiServices>().dailyCardApi, get()) }
    // The APIs are bound as themselves, so callers inject the API type, not a repository.
    single { get<ApiServices>().onboardingApi }
    single { get<ApiServices>().coreApi }
}
