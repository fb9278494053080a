/*
 * Declares the Retrofit endpoint that posts a locale body and returns the tarot role list inside
 * the shared server response wrapper.
 */
package tech.cylato.api.reading

import retrofit2.http.Body
import retrofit2.http.POST
import tech.cylato.api.reading.model.RoleRequestBody
import tech.cylato.api.reading.model.TarotRole
import tech.cylato.api.server.ServerResponse

internal interface TarotApi {
    /**
     * 获取角色列表
     * 请求路径
     * /api/tarot/role-list
     * 请求参数
     * {
     * "locale":"" //语言
     * }
     */
    @POST("/api/tarot/role-list")
    suspend fun fetchRoleList(
        @Body body: RoleRequestBody,
    ): ServerResponse<List<TarotRole>>
}
