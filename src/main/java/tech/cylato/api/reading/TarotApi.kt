package tech.cylato.api.reading

import aa.a_2
import aa.o_2
import tech.cylato.api.reading.model.RoleRequestBody
import tech.cylato.api.reading.model.TarotRole
import tech.cylato.api.server.ServerResponse

/**
 * Callers must invoke fetchRoleList from a coroutine; TarotRoleRepository turns any failure it
 * throws into null.
 */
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
    @o_2("/api/tarot/role-list")
    suspend fun fetchRoleList(
        @a_2 body: RoleRequestBody,
    ): ServerResponse<List<TarotRole>>
}
