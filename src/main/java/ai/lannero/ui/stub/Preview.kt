/*
 * Builds a self-contained dependency graph for Compose previews and wraps preview content in it.
 * KoinPreview creates a Koin application from getModule(), the generated default module and a
 * local module. It hands that application to KoinIsolatedContext, then provides a default AppState
 * and AppTheme around the content. The local module mostly returns the top-level objects in this
 * file, which answer with no-op writes, empty flows or fixed values, so screens that collect from
 * them render with no data arriving. Those objects are top-level vals, so each exists once per
 * process and is shared by every preview and every single that returns it.
 */
package ai.lannero.ui.stub

import ai.lannero.datastore.di.getModule
import ai.lannero.ui.conversation.ConversationRequest
import ai.lannero.ui.conversation.DivinationViewModel
import ai.lannero.ui.invitation.InvitationRequester
import ai.lannero.ui.invitation.InvitationViewModel
import ai.lannero.ui.persistence.ChatStorage
import ai.lannero.ui.rating.RatingViewModel
import ai.lannero.ui.share.ShareSummaryViewModel
import ai.lannero.ui.share.SharedDivination
import ai.lannero.ui.update.PopupViewModel
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.LocalContext
import dao.PersonalityReportStore
import divination.DivinationDao
import divination.DivinationKey
import divination.DivinationSnapshot
import divination.DivinationSummaryDao
import generation.TaskType
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import net.fenbevo.donut.common.ui.theme.AppTheme
import net.fenbevo.donut.common.utils.SetUpPreview
import net.fenbevo.donut.payment.PaymentProduct
import net.fenbevo.donut.payment.PaymentService
import net.fenbevo.donut.payment.PaymentServiceBase
import net.fenbevo.donut.payment.ProductType
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.compose.KoinIsolatedContext
import org.koin.dsl.bind
import org.koin.dsl.koinApplication
import org.koin.dsl.module
import org.koin.ksp.generated.defaultModule
import quota.QuotaSession
import remote.RemoteActions
import report.PersonalityReport
import serialization.gson
import share.ShareHandler
import state.AppState
import state.LocalAppState
import summary.DivinationSummary
import tech.cylato.api.AuthApi
import tech.cylato.api.BasicRequest
import tech.cylato.api.ChatService
import tech.cylato.api.Content
import tech.cylato.api.Gender
import tech.cylato.api.InviteApi
import tech.cylato.api.PopupRequest
import tech.cylato.api.ReadingTopic
import tech.cylato.api.TarotCardChoice
import tech.cylato.api.TarotCardType
import tech.cylato.api.TarotExperienceLevel
import tech.cylato.api.TopicSource
import tech.cylato.api.UseCodeRequest
import tech.cylato.api.UserProfileService
import tech.cylato.api.WhereDidYouHear
import tech.cylato.api.account.model.SignWithEmailRequestBody
import tech.cylato.api.account.model.SignWithGoogleRequestBody
import tech.cylato.api.account.model.SignWithPhoneRequestBody
import tech.cylato.api.account.model.SignWithWeChatRequestBody
import tech.cylato.api.events.EventStream
import tech.cylato.api.events.defaultEventStream
import tech.cylato.api.generatecard.CardGenerationService
import tech.cylato.api.getChatService
import tech.cylato.api.personality.PersonalityApi
import tech.cylato.api.reading.TarotRoleSource
import tech.cylato.api.reading.model.TarotRole

// Hosts preview content in an isolated Koin context whose services are the stubs below.
@Composable
fun KoinPreview(content: @Composable () -> Unit) {
    SetUpPreview()
    // The preview's Context is read from the composition here because androidContext below needs
    // it, so definitions in these modules can resolve a Context.
    val context = LocalContext.current
    // KoinIsolatedContext makes this application the Koin instance for the enclosed composition
    // only, instead of starting global Koin, so koin-compose lookups made inside content resolve
    // against these modules.
    KoinIsolatedContext(
        koinApplication {
            // getModule() is listed before the local module, so the local module's definitions are
            // loaded after it.
            modules(
                getModule(),
                module {
                    // Though written inside the module block, androidContext is an extension on
                    // KoinApplication, so it resolves to the enclosing koinApplication receiver.
                    // It registers the context while the module lambda runs, which is before
                    // modules(...) receives its arguments.
                    androidContext(context)
                    // Like androidContext above, this call has no explicit receiver and runs while
                    // the module block is being built.
                    defaultModule()
                    // An empty object body compiles only if ShareHandler has no abstract members,
                    // so every call made through this instance runs the interface's default
                    // implementations.
                    single { object : ShareHandler {} } bind ShareHandler::class
                    // The single's primary type is PaymentServiceBase, the declared type of
                    // paymentStore, and bind adds PaymentService, so a get() for either type
                    // yields the same shared object. The bind compiles only because
                    // PaymentServiceBase is a subtype of PaymentService.
                    single { paymentStore } bind PaymentService::class
                    // chatPersistence is also passed straight into DivinationViewModel below, so
                    // both paths reach the same instance.
                    single { chatPersistence } bind ChatStorage::class
                    single { divinationRepository } bind DivinationDao::class
                    // Both observe functions return flows that complete without emitting, and
                    // saveReport discards its argument, so a saved report never shows up in a
                    // later observe call.
                    single {
                        object : PersonalityReportStore {
                            /**
                             * Flow<Nothing> is accepted as an override because Flow is covariant
                             * in its element type, making it a subtype of a flow of any element
                             * type; the same holds for every Flow<Nothing> override below.
                             */
                            override fun observeReports(): Flow<Nothing> = emptyFlow()

                            override fun observeReport(id: String): Flow<Nothing> = emptyFlow()

                            override suspend fun saveReport(report: PersonalityReport) {}
                        }
                    } bind PersonalityReportStore::class
                    // The view models below call getChatService() directly instead of get(), so
                    // their chat service does not come from this definition.
                    single { getChatService() } bind ChatService::class
                    single { readingApi } bind TarotRoleSource::class
                    // These three singles register the fixed-answer objects defined further down
                    // under their interfaces, so get() for those types returns the shared
                    // top-level instances.
                    single { userApi } bind UserProfileService::class
                    single { generateCardApi } bind CardGenerationService::class
                    single { personalityApi } bind PersonalityApi::class
                    // Koin creates a single lazily, so defaultEventStream() runs on the first
                    // lookup of EventStream and that one result is returned for every later
                    // lookup.
                    single { defaultEventStream() } bind EventStream::class
                    single {
                        object : TopicSource {
                            /**
                             * emptyList() typed List<Nothing> satisfies any List return for the
                             * same covariance reason, so every topic loads as an empty list.
                             */
                            override suspend fun loadTopic(topic: ReadingTopic): List<Nothing> = emptyList()
                        }
                    } bind TopicSource::class
                    // Koin runs this factory each time a ShareSummaryViewModel is created, so each
                    // instance gets a freshly built sample divination while sessionStore is the
                    // shared top-level object.
                    viewModel { ShareSummaryViewModel(createSampleDivination(), getChatService(), sessionStore) }
                    // authApi is passed in directly, so this view model does not depend on an
                    // AuthApi definition in this module.
                    viewModel { PopupViewModel(authApi) }
                    // A new InvitationRequester is wrapped around the shared codeApi on every view
                    // model creation.
                    viewModel { InvitationViewModel(InvitationRequester(codeApi)) }
                    viewModel {
                        // Arguments are positional. Each get() is resolved by the matching
                        // constructor parameter type when the view model is created, not when the
                        // application is built, so a parameter type with no definition in these
                        // modules fails only at that point.
                        DivinationViewModel(
                            getChatService(),
                            chatPersistence,
                            get(),
                            get(),
                            get(),
                            RatingViewModel(get()),
                            get(),
                            ConversationRequest.ForRole("iris"),
                        )
                    }
                },
            )
        },
    ) {
        // The AppState provider encloses AppTheme, so anything composed within the theme,
        // including content, reads this default AppState through LocalAppState.
        CompositionLocalProvider(LocalAppState provides AppState()) {
            AppTheme {
                content()
            }
        }
    }
}

private val chatHistory: List<Content> = gson().fromJson(
    "[\n  {\n    \"role\": \"user\",\n    \"text\": \"\u4e94\u97f3\u4e0d\u5168\u8981\u5b66\u4e50\u5668\u5417\uff1f\",\n    \"type\": \"text\",\n    \"_state\": \"question\"\n  },\n  {\n    \"role\": \"assistant\",\n    \"text\": \"\u8fd9\u4e2a\u95ee\u9898\u63a2\u8ba8\u7684\u662f\u4e2a\u4eba\u53d1\u5c55\u7684\u53ef\u80fd\u6027\uff0c\u7279\u522b\u662f\u5728\u97f3\u4e50\u9886\u57df\uff0c\u5373\u4f7f\u5b58\u5728\u5148\u5929\u7684\u6311\u6218\uff08\u5982\u4e94\u97f3\u4e0d\u5168\uff09\uff0c\u662f\u5426\u8fd8\u5e94\u8be5\u8ffd\u6c42\u5b66\u4e60\u4e50\u5668\u3002\u8fd9\u662f\u4e00\u4e2a\u5173\u4e8e\u4e2a\u4eba\u6210\u957f\u3001\u514b\u670d\u56f0\u96be\u548c\u63a2\u7d22\u6f5c\u80fd\u7684\u95ee\u9898\u3002\",\n    \"type\": \"text\",\n    \"_state\": \"question\"\n  },\n  {\n    \"role\": \"user\",\n    \"text\": \"\u9006\u4f4d\u7684\u5723\u676f\u5341,\u6b63\u4f4d\u7684\u6743\u6756\u4e00,\u9006\u4f4d\u7684\u547d\u8fd0\u4e4b\u8f6e\",\n    \"type\": \"text\",\n    \"_state\": \"chat\"\n  },\n  {\n    \"role\": \"assistant\",\n    \"text\": \"\",\n    \"type\": \"card\",\n    \"_state\": \"chat\",\n    \"cards\": [\n      {\n        \"direction\": 0,\n        \"key\": \"ten_of_cups\"\n      },\n      {\n        \"direction\": 1,\n        \"key\": \"ace_of_wands\"\n      },\n      {\n        \"direction\": 0,\n        \"key\": \"the_wheel_of_fortune\"\n      }\n    ]\n  },\n  {\n    \"role\": \"assistant\",\n    \"text\": \"\u4eb2\u7231\u7684\u7075\u9b42\uff0c\u6b22\u8fce\u6765\u5230\u5854\u7f57\u7684\u795e\u79d8\u4e16\u754c\u3002\u2728 \u4f60\u7684\u95ee\u9898\u662f\u5173\u4e8e\u5b66\u4e60\u4e50\u5668\u7684\uff0c\u5c24\u5176\u662f\u5728\u62c5\u5fc3\u4e94\u97f3\u4e0d\u5168\u7684\u60c5\u51b5\u4e0b\u3002\u8ba9\u6211\u4eec\u4e00\u8d77\u63a2\u7d22\u724c\u9635\u7ed9\u51fa\u7684\u6307\u5f15\u5427\u3002\\n1\ufe0f\u20e3 \u73b0\u72b6\uff1a\u9006\u4f4d\u7684\u5723\u676f\u5341  \\n\u8fd9\u5f20\u724c\u63ed\u793a\u4e86\u4f60\u76ee\u524d\u5bf9\u97f3\u4e50\u548c\u5b66\u4e60\u4e50\u5668\u7684\u6001\u5ea6\u53ef\u80fd\u5b58\u5728\u4e00\u4e9b\u77db\u76fe\u548c\u4e0d\u5b89\u3002\u867d\u7136\u5723\u676f\u5341\u6b63\u4f4d\u4ee3\u8868\u7740\u5bb6\u5ead\u7684\u5e78\u798f\u548c\u6ee1\u8db3\uff0c\u4f46\u9006\u4f4d\u5219\u6697\u793a\u7740\u53ef\u80fd\u7684\u4e0d\u548c\u8c10\u548c\u5bf9\u73b0\u72b6\u7684\u4e0d\u6ee1\u3002\u4f60\u53ef\u80fd\u5bf9\u81ea\u5df1\u662f\u5426\u80fd\u591f\u5728\u97f3\u4e50\u4e0a\u53d6\u5f97\u6210\u5c31\u611f\u5230\u6000\u7591\uff0c\u6216\u8005\u62c5\u5fc3\u81ea\u5df1\u7684\u52aa\u529b\u4e0d\u4f1a\u88ab\u7406\u89e3\u548c\u652f\u6301\u3002\u4f8b\u5982\uff0c\u4f60\u53ef\u80fd\u62c5\u5fc3\u4e94\u97f3\u4e0d\u5168\u4f1a\u6210\u4e3a\u5b66\u4e60\u4e50\u5668\u7684\u969c\u788d\uff0c\u6216\u8005\u62c5\u5fc3\u81ea\u5df1\u65e0\u6cd5\u878d\u5165\u90a3\u4e9b\u97f3\u4e50\u624d\u534e\u6a2a\u6ea2\u7684\u7fa4\u4f53\u4e2d\u3002\\n2\ufe0f\u20e3 \u6311\u6218\uff1a\u6b63\u4f4d\u7684\u6743\u6756\u4e00  \\n\u6743\u6756\u4e00\u4ee3\u8868\u65b0\u7684\u5f00\u59cb\u548c\u673a\u9047\uff0c\u5b83\u9f13\u52b1\u4f60\u52c7\u6562\u5730\u8fc8\u51fa\u7b2c\u4e00\u6b65\u3002\u8fd9\u5f20\u724c\u5728\u4f60\u7684\u6311\u6218\u4f4d\u7f6e\u4e0a\uff0c\u6697\u793a\u7740\u4f60\u9762\u4e34\u7684\u4e3b\u8981\u6311\u6218\u662f\u5982\u4f55\u514b\u670d\u5185\u5fc3\u7684\u6050\u60e7\uff0c\u6293\u4f4f\u5f00\u59cb\u5b66\u4e60\u4e50\u5668\u7684\u673a\u4f1a\u3002\u6743\u6756\u4e00\u8c61\u5f81\u7740\u6fc0\u60c5\u548c\u521b\u9020\u529b\u7684\u706b\u82b1\uff0c\u63d0\u9192\u4f60\u8ffd\u6c42\u97f3\u4e50\u7684\u9053\u8def\u4e0a\u5145\u6ee1\u4e86\u521b\u65b0\u548c\u4e2a\u4eba\u6210\u957f\u7684\u53ef\u80fd\u6027\u3002\u6bd4\u5982\uff0c\u4f60\u53ef\u80fd\u4f1a\u53d1\u73b0\u81ea\u5df1\u5bf9\u67d0\u79cd\u4e50\u5668\u7279\u522b\u6709\u611f\u89c9\uff0c\u8fd9\u6210\u4e3a\u4e86\u4f60\u514b\u670d\u56f0\u96be\u3001\u5c55\u73b0\u81ea\u6211\u8868\u8fbe\u7684\u65b9\u5f0f\u3002\\n3\ufe0f\u20e3 \u5efa\u8bae\uff1a\u9006\u4f4d\u7684\u547d\u8fd0\u4e4b\u8f6e  \\n\u547d\u8fd0\u4e4b\u8f6e\u5728\u9006\u4f4d\u65f6\uff0c\u63d0\u793a\u4f60\u53ef\u80fd\u4f1a\u9047\u5230\u4e00\u4e9b\u5916\u90e8\u7684\u53d8\u5316\u548c\u6311\u6218\uff0c\u4f46\u8fd9\u4e9b\u90fd\u662f\u4f60\u6210\u957f\u548c\u5b66\u4e60\u7684\u4e00\u90e8\u5206\u3002\u8fd9\u5f20\u724c\u5efa\u8bae\u4f60\u63a5\u53d7\u53d8\u5316\uff0c\u987a\u5e94\u547d\u8fd0\u7684\u6d41\u8f6c\uff0c\u627e\u5230\u81ea\u5df1\u5728\u97f3\u4e50\u65c5\u7a0b\u4e2d\u7684\u4f4d\u7f6e\u3002\u5373\u4f7f\u9047\u5230\u56f0\u96be\uff0c\u4e5f\u662f\u4f60\u6210\u957f\u7684\u673a\u4f1a\u3002\u4f8b\u5982\uff0c\u5373\u4f7f\u4e94\u97f3\u4e0d\u5168\uff0c\u4f60\u4e5f\u53ef\u4ee5\u901a\u8fc7\u7ec3\u4e60\u548c\u5b66\u4e60\uff0c\u627e\u5230\u9002\u5408\u81ea\u5df1\u7684\u97f3\u4e50\u8868\u8fbe\u65b9\u5f0f\uff0c\u5c06\u6240\u8c13\u7684\u7f3a\u70b9\u8f6c\u5316\u4e3a\u72ec\u7279\u7684\u98ce\u683c\u548c\u9b45\u529b\u3002\\n\ud83c\udfb6 \u7efc\u4e0a\u6240\u8ff0\uff0c\u5c3d\u7ba1\u4f60\u53ef\u80fd\u5bf9\u5b66\u4e60\u4e50\u5668\u611f\u5230\u4e0d\u786e\u5b9a\uff0c\u62c5\u5fc3\u81ea\u5df1\u7684\u97f3\u4e50\u5929\u8d4b\u4e0d\u8db3\uff0c\u4f46\u724c\u9635\u9f13\u52b1\u4f60\u52c7\u6562\u5c1d\u8bd5\u3002\u6743\u6756\u4e00\u7684\u51fa\u73b0\u662f\u4e00\u4e2a\u5f3a\u70c8\u7684\u4fe1\u53f7\uff0c\u8868\u660e\u73b0\u5728\u662f\u5f00\u59cb\u65b0\u5192\u9669\u7684\u6700\u4f73\u65f6\u673a\u3002\u9006\u4f4d\u7684\u547d\u8fd0\u4e4b\u8f6e\u5219\u63d0\u9192\u4f60\uff0c\u751f\u547d\u4e2d\u7684\u8d77\u4f0f\u53d8\u5316\u90fd\u662f\u81ea\u6211\u53d1\u73b0\u548c\u6210\u957f\u7684\u673a\u4f1a\u3002\u6240\u4ee5\uff0c\u5373\u4f7f\u4e94\u97f3\u4e0d\u5168\uff0c\u4e5f\u4e0d\u5e94\u8be5\u963b\u6b62\u4f60\u5b66\u4e60\u4e50\u5668\u3002\u6bcf\u4e2a\u4eba\u7684\u97f3\u4e50\u4e4b\u8def\u90fd\u662f\u72ec\u4e00\u65e0\u4e8c\u7684\uff0c\u91cd\u8981\u7684\u662f\u627e\u5230\u5c5e\u4e8e\u81ea\u5df1\u7684\u8282\u594f\u548c\u65cb\u5f8b\u3002\ud83c\udf08\\n\u52c7\u6562\u5730\u8fc8\u51fa\u90a3\u4e00\u6b65\u5427\uff0c\u97f3\u4e50\u7684\u4e16\u754c\u5728\u7b49\u5f85\u4f60\u7684\u63a2\u7d22\u548c\u521b\u9020\uff01\",\n    \"type\": \"text\",\n    \"_state\": \"chat\"\n  },\n  {\n    \"role\": \"user\",\n    \"text\": \"\u6211\u771f\u7684\u89c9\u5f97\u633a\u60f3\u5b66\u4e50\u5668\u7684\uff0c\u4f46\u662f\u6211\u5f88\u5bb3\u6015\u81ea\u5df1\u505a\u4e0d\u5230\u3002\u6211\u53ef\u80fd\u6ca1\u6709\u90a3\u4e2a\u5929\u8d4b\u3002\u800c\u4e14\u8981\u82b1\u8d39\u6211\u5f88\u591a\u65f6\u95f4\uff0c\u6211\u53c8\u5f88\u5fd9...\",\n    \"type\": \"text\",\n    \"_state\": \"chat\"\n  },\n  {\n    \"role\": \"assistant\",\n    \"text\": \"\ud83c\udf1f \u4eb2\u7231\u7684\uff0c\u4f60\u7684\u62c5\u5fe7\u662f\u6b63\u5e38\u7684\uff0c\u4f46\u5854\u7f57\u724c\u663e\u793a\u4f60\u6709\u6f5c\u529b\u548c\u673a\u4f1a\u3002\u9006\u4f4d\u7684\u5723\u676f\u5341\u63d0\u9192\u4f60\uff0c\u867d\u7136\u6709\u6311\u6218\uff0c\u4f46\u5bb6\u5ead\u548c\u793e\u4ea4\u652f\u6301\u662f\u5173\u952e\u3002\u6b63\u4f4d\u7684\u6743\u6756\u4e00\u9f13\u52b1\u4f60\u5f00\u59cb\uff0c\u5373\u4f7f\u4ece\u5c0f\u4e8b\u505a\u8d77\uff0c\u6bd4\u5982\u6bcf\u5929\u62bd\u51fa15\u5206\u949f\u7ec3\u4e60\u3002\u9006\u4f4d\u7684\u547d\u8fd0\u4e4b\u8f6e\u544a\u8bc9\u4f60\uff0c\u53d8\u5316\u662f\u6210\u957f\u7684\u4e00\u90e8\u5206\uff0c\u4e0d\u5fc5\u62c5\u5fc3\u77ed\u671f\u7684\u4e0d\u786e\u5b9a\u6027\u3002\u4f8b\u5982\uff0c\u4f60\u53ef\u4ee5\u5c1d\u8bd5\u7b80\u5355\u7684\u4e50\u5668\uff0c\u5982\u5c24\u514b\u91cc\u91cc\uff0c\u5b83\u6613\u4e8e\u5b66\u4e60\u4e14\u80fd\u5feb\u901f\u5e26\u6765\u6210\u5c31\u611f\u3002\u8bb0\u4f4f\uff0c\u5929\u8d4b\u53ef\u4ee5\u901a\u8fc7\u52aa\u529b\u57f9\u517b\uff0c\u800c\u65f6\u95f4\u662f\u4f60\u53ef\u4ee5\u7ba1\u7406\u7684\u8d44\u6e90\u3002\u52c7\u6562\u8fc8\u51fa\u7b2c\u4e00\u6b65\u5427\uff01\ud83c\udfb6 \",\n    \"type\": \"text\",\n    \"_state\": \"chat\"\n  }\n]\n",
    Array<Content>::class.java,
).toList()

/**
 * The role flow completes at once without emitting, so collectors see no roles.
 */
private val readingApi = object : TarotRoleSource {
    override fun observeRoles(): Flow<Nothing> = emptyFlow()
}

/**
 * Writes are accepted and dropped, and each observe function returns an empty flow. Saving a
 * divination and then observing its content by id therefore still yields nothing, and
 * updateHasFeedback ignores both its flag and its id.
 */
private val divinationRepository = object : DivinationDao {
    override suspend fun saveDivination(divination: DivinationSnapshot) {}

    override suspend fun deleteDivination(key: DivinationKey) {}

    override suspend fun updateHasFeedback(
        hasFeedback: Boolean,
        divinationId: String,
    ) {}

    override fun observeDivinationContent(id: String): Flow<Nothing> = emptyFlow()

    override fun observeDrawnDivinations(): Flow<Nothing> = emptyFlow()

    override fun observeAllDivinations(): Flow<Nothing> = emptyFlow()

    override fun observePurchaseByChatId(chatId: String): Flow<Nothing> = emptyFlow()
}

/**
 * insertSummary drops its argument and the lookup returns null for every id, so inserting a
 * summary for divination "a" and then calling getSummaryByDivinationId("a") still returns null.
 * The null return compiles because its inferred type is Nothing?, which fits a nullable declared
 * return.
 */
private val sessionStore: DivinationSummaryDao = object : DivinationSummaryDao {
    override suspend fun insertSummary(summary: DivinationSummary) {}

    override suspend fun getSummaryByDivinationId(divinationId: String) = null
}

private val pendingCache = object : QuotaSession {
    private var flag: Boolean = false

    override fun start() {}

    override suspend fun fetch() = null

    override fun isReady(): Boolean = flag

    override fun clear() {}
}

private val stubApi = object : RemoteActions {
    override suspend fun sendChatMessage(chatMessage: String) = TODO()

    override suspend fun fetchCard(cardId: String) = TODO()

    override suspend fun rateCard(
        ratingText: String,
        cardId: String,
    ) = TODO()

    override suspend fun removeCard(cardId: String) = TODO()

    override suspend fun selectNoteOption(
        noteId: String,
        option: String,
    ) = TODO()

    override suspend fun reportNote(
        noteId: String,
        reason: String,
    ) = TODO()

    override suspend fun favoriteCard(cardId: String) = TODO()

    override suspend fun removeNote(noteId: String) = TODO()
}

private val codeApi = object : InviteApi {
    override suspend fun fetchInviteCode(request: BasicRequest) = TODO()

    override suspend fun useCode(request: UseCodeRequest) = TODO()

    override suspend fun fetchInvitations(request: BasicRequest) = TODO()
}

private val authApi = object : AuthApi {
    override suspend fun signInAnonymously(anonymousDeviceId: String) = TODO()

    override suspend fun sendEmailCode(email: String) = TODO()

    override suspend fun signWithEmail(body: SignWithEmailRequestBody) = TODO()

    override suspend fun fetchPopup(request: PopupRequest) = TODO()

    override suspend fun signOut() = TODO()

    override suspend fun sendPhoneCode(phone: String) = TODO()

    override suspend fun deleteAccount() = TODO()

    override suspend fun signWithGoogle(body: SignWithGoogleRequestBody) = TODO()

    override suspend fun verifyPhoneCode(
        phone: String,
        code: String,
    ) = TODO()

    override suspend fun signWithWeChat(body: SignWithWeChatRequestBody) = TODO()

    override suspend fun signWithPhone(body: SignWithPhoneRequestBody) = TODO()
}

private val chatPersistence = object : ChatStorage {
    // save and setSyncState discard their arguments, so calling setSyncState(true, id) leaves no
    // state behind for that chat.
    override fun save(divination: DivinationSnapshot) {}

    override fun observeById(chatId: String): Flow<Nothing> = TODO()

    override fun setSyncState(
        synced: Boolean,
        chatId: String,
    ) {}
}

/**
 * Declared as PaymentServiceBase so the single above registers that type as its primary type.
 */
private val paymentStore: PaymentServiceBase =
    object : PaymentServiceBase {
        // The empty flow is created once in this field, so every observePurchases call returns the
        // same instance, and it completes without emitting any purchase.
        private val flow: Flow<Nothing> = emptyFlow()

        override fun observePurchases(): Flow<Nothing> = flow

        // purchase returns normally for any product and user, so a caller awaiting it resumes with
        // no purchase recorded; restore likewise accepts a null productType and does nothing.
        override suspend fun purchase(
            product: PaymentProduct,
            userId: String,
        ) {}

        override fun restore(
            userId: String,
            productType: ProductType?,
        ) {}
    }

/**
 * Results are fixed regardless of input. deleteProfile yields true, updateUserProfile yields false
 * for any field values including a null age, and setTarotCard succeeds with Unit for any card.
 */
private val userApi = object : UserProfileService {
    override suspend fun deleteProfile() = true

    override suspend fun fetchProfile() = TODO()

    override suspend fun updateUserProfile(
        displayName: String,
        gender: Gender,
        bio: String,
        location: String,
        age: Int?,
        source: WhereDidYouHear,
        experience: TarotExperienceLevel,
        topics: Set<ReadingTopic>,
    ) = false

    override suspend fun setTarotCard(tarotCard: String) = Result.success(Unit)
}

/**
 * Answers are fixed. Both request functions return false for any key, including
 * requestCardBatch("x", 0) or a negative count. getCard, deleteCard and refreshCard return null,
 * observeCards completes without emitting, and fetchCardCount returns Unit without effect.
 */
private val generateCardApi = object : CardGenerationService {
    override suspend fun requestCard(cardKey: String) = false

    override suspend fun requestCardBatch(
        cardKey: String,
        count: Int,
    ) = false

    // Returns an empty string for every key and task type.
    override suspend fun generateCard(
        cardKey: String,
        taskType: TaskType,
    ) = ""

    override suspend fun getCard(cardKey: String) = null

    override fun observeCards(): Flow<Nothing> = emptyFlow()

    override suspend fun deleteCard(cardKey: String) = null

    override suspend fun fetchCardCount() {}

    override suspend fun refreshCard(cardKey: String) = null
}

/**
 * fetchSummary returns an empty string, and every observe function here completes without
 * emitting.
 */
private val personalityApi = object : PersonalityApi {
    override suspend fun fetchSummary() = ""

    override fun observeTests(): Flow<Nothing> = emptyFlow()

    override fun observeResults(): Flow<Nothing> = emptyFlow()

    override fun observeTest(testId: String): Flow<Nothing> = emptyFlow()

    // The result wraps false in a success, so a caller checking isSuccess sees true while
    // getOrNull() yields false, for any session, question and answer id.
    override suspend fun submitAnswer(
        sessionId: String,
        questionId: Int,
        answerId: Int,
    ) = Result.success(false)

    override fun observeResult(testId: String): Flow<Nothing> = emptyFlow()
}

/**
 * Arguments to SharedDivination are positional, so their order must match its constructor: an
 * empty string, the default role, two fixed text literals, the drawn cards and a trailing null. It
 * runs once per ShareSummaryViewModel creation, so instances do not share one divination.
 */
private fun createSampleDivination(): SharedDivination {
    val role = TarotRole.defaultRole()
    // Three cards in a fixed order, each built with false as its second argument.
    val drawnCards =
        listOf(
            TarotCardChoice(TarotCardType.ACE_OF_CUPS, false),
            TarotCardChoice(TarotCardType.FIVE_OF_SWORDS, false),
            TarotCardChoice(TarotCardType.DEATH, false),
        )

    return SharedDivination(
        "",
        role,
        "\u4e0b\u4e2a\u6708\u7684\u671f\u672b\u8003\u8bd5\u6211\u80fd\u8003\u597d\u5417\uff1f",
        "\u5728\u4f60\u8be2\u95ee\u5982\u4f55\u901a\u8fc7\u884c\u52a8\u6539\u5584\u4e0e\u67d0\u4eba\u7684\u5173\u7cfb\u65f6\uff0c\u6211\u4eec\u91c7\u7528\u4e86\u201c\u56db\u724c\u5e03\u5c40\u201d\u3002\u73b0\u5728\uff0c\u8ba9\u6211\u4eec\u4e00\u8d77\u63a2\u7d22\u5404\u4e2a\u724c\u4f4d\u6240\u63ed\u793a\u7684\u4fe1\u606f\u5427\u3002\u2728\u8fc7\u53bb\u7684\u6839\u6e90\uff1a\u6b63\u4f4d\u7684\u5723\u676f\u5973\u738b\ud83d\udc51\uff0c\u8c61\u5f81\u4e86\u66fe\u7ecf\u5b58\u5728\u4e8e\u4f60\u4eec\u5173\u7cfb\u4e2d\u7684\u6e29\u6696\u3001\u7406\u89e3\u548c\u60c5\u611f\u652f\u6301\u3002\u8fd9\u5f20\u724c\u63d0\u793a\uff0c\u5728\u8bef\u4f1a\u53d1\u751f\u4e4b\u524d\uff0c\u4f60\u4eec\u4e4b\u95f4\u4eab\u6709\u6df1\u539a\u7684\u60c5\u611f\u7ebd\u5e26\u548c\u76f8\u4e92\u7406\u89e3\u3002\u4e5f\u8bb8\u5c31\u662f\u8fd9\u4efd\u6df1\u523b\u7684\u60c5\u611f\u8054\u7cfb\uff0c\u8ba9\u5f53\u524d\u7684\u51b2\u7a81\u663e\u5f97\u5c24\u4e3a\u75db\u82e6\u3002\u5f53\u524d\u72b6\u6001\uff1a\u6b63\u4f4d\u7684\u6743\u6756\u4e09\ud83c\udf1f\uff0c\u8868\u793a\u5373\u4fbf\u73b0\u5728\u9762\u4e34\u56f0\u5883\uff0c\u4f46\u53cc\u65b9\u90fd\u6709\u610f\u613f\u548c\u80fd\u529b\u514b\u670d\u5f53\u524d\u9694\u9602\u3002\u8fd9\u5f20\u724c\u9f13\u52b1\u5f00\u653e\u6c9f\u901a\u548c\u5c55\u671b\u672a\u6765\u5408\u4f5c\u4f19\u4f34\u5173\u7cfb\u7684\u53ef\u80fd\u6027\u3002\u672a\u6765\u65b9\u5411\uff1a\u6b63\u4f4d\u7684\u547d\u8fd0\u4e4b\u8f6e\u23f3\u6307\u51fa\uff0c\u968f\u7740\u65f6\u95f4\u63a8\u79fb\uff0c\u4e8b\u6001\u81ea\u6709\u5176\u8f6c\u673a\u548c\u6539\u53d8\u3002\u8fd9\u4e2a\u9636\u6bb5\u53ef\u80fd\u4f1a\u5e26\u6765\u65b0\u673a\u9047\u4ee5\u4fee\u590d\u53cb\u8c0a\u2014\u2014\u4e0d\u8fc7\u8981\u8bb0\u4f4f\uff0c\u547d\u8fd0\u4e5f\u9700\u8981\u4f60\u4e3b\u52a8\u628a\u63e1\u3002\u884c\u52a8\u6307\u5f15\uff1a\u6b63\u4f4d\u7684\u5b9d\u5251\u4e00\u2694\ufe0f\u63d0\u793a\u6e05\u6670\u3001\u5766\u8bda\u5730\u6c9f\u901a\u5c06\u662f\u4fee\u590d\u8fd9\u6bb5\u53cb\u8c0a\u6240\u9700\u91c7\u53d6\u7684\u5173\u952e\u884c\u52a8\u3002\u76f4\u9762\u95ee\u9898\u3001\u52c7\u6562\u8868\u8fbe\u81ea\u5df1\uff0c\u5e76\u51c6\u5907\u597d\u8046\u542c\u5bf9\u65b9\u89c2\u70b9\u3002\u7ed3\u5408\u56db\u5f20\u5854\u7f57\u724c\u770b\uff0c\u8981\u6539\u5584\u4e0e\u67d0\u4eba\u95f4\u56e0\u8bef\u4f1a\u53d7\u635f\u7684\u5173\u7cfb\uff1a\u4ece\u5fc3\u5e95\u7406\u89e3\u5e76\u73cd\u60dc\u8fc7\u53bb\u5206\u4eab\u8fc7\u7f8e\u597d\u65f6\u5149\u3002\u5f53\u524d\u9700\u8981\u5f00\u653e\u4ea4\u6d41\u3001\u5171\u540c\u9762\u5bf9\u95ee\u9898\u3002\u4fdd\u6301\u4e50\u89c2\u6001\u5ea6\uff0c\u76f8\u4fe1\u968f\u65f6\u95f4\u4e8b\u60c5\u4f1a\u53d8\u597d\u3002\u6700\u91cd\u8981\u662f\u5766\u8bda\u6c9f\u901a\u2014\u2014\u6e05\u6670\u8868\u8fbe\u81ea\u5df1\uff0c\u5e76\u503e\u542c\u5bf9\u65b9\u3002\u6bcf\u4e00\u6b65\u90fd\u5145\u6ee1\u4e86\u7231\u4e0e\u52c7\u6c14\u3002\u8bb0\u4f4f\uff0c\u5728\u6539\u5584\u4efb\u4f55\u4eba\u9645\u5173\u7cfb\u4e2d\u6700\u91cd\u8981\u7684\u662f\u771f\u8bda\u4e0e\u8010\u5fc3\ud83c\udf43\u3002",
        drawnCards,
        null,
    )
}
