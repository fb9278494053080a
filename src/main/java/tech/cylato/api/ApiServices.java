/*
 * Hands out network service interfaces: each getter passes one interface class to
 * ApiClient.Companion.create and returns what that builds. The class keeps no fields, so nothing
 * is cached here and every getter call goes to create again.
 */
package tech.cylato.api;

import network.ApiClient;

public final class ApiServices {
    /**
     * AuthApi has no import, so it resolves to the interface in this same package.
     */
    public final AuthApi getCoreApi() {
        return ApiClient.Companion.create(AuthApi.class);
    }

    public final tech.cylato.api.dailycard.DailyCardApi getDailyCardApi() {
        return ApiClient.Companion.create(tech.cylato.api.dailycard.DailyCardApi.class);
    }

    public final tech.cylato.api.events.EventApi getEventsApi() {
        return ApiClient.Companion.create(tech.cylato.api.events.EventApi.class);
    }

    public final tech.cylato.api.generatecard.GenerateCardApi getGenerateCardApi() {
        return ApiClient.Companion.create(tech.cylato.api.generatecard.GenerateCardApi.class);
    }

    /**
     * Getter names and return types do not line up everywhere: getOnboardingApi yields InviteApi,
     * getUserApi yields QuestionApi and getSettingsApi yields UserApi, so pick a getter by its
     * return type.
     */
    public final InviteApi getOnboardingApi() {
        return ApiClient.Companion.create(InviteApi.class);
    }

    public final tech.cylato.api.reading.TarotApi getReadingApi() {
        return ApiClient.Companion.create(tech.cylato.api.reading.TarotApi.class);
    }

    public final tech.cylato.api.personality.TestReportApi getPersonalityApi() {
        return ApiClient.Companion.create(tech.cylato.api.personality.TestReportApi.class);
    }

    public final QuestionApi getUserApi() {
        return ApiClient.Companion.create(QuestionApi.class);
    }

    public final UserApi getSettingsApi() {
        return ApiClient.Companion.create(UserApi.class);
    }

    public final tech.cylato.api.payment.WechatPayApi getPaymentApi() {
        return ApiClient.Companion.create(tech.cylato.api.payment.WechatPayApi.class);
    }

    public final tech.cylato.api.message.MessageApi getMessageApi() {
        return ApiClient.Companion.create(tech.cylato.api.message.MessageApi.class);
    }
}
