/*
 * Retrofit endpoints that create, query and close a WeChat Pay order. Query and close share one
 * request body and return ServerResponse wrappers. Create returns its own response type carrying
 * the order data.
 */
package tech.cylato.api.payment

import retrofit2.http.Body
import retrofit2.http.POST
import tech.cylato.api.server.ServerResponse

interface WechatPayApi {

    /**
     * 下单
     * */
    @POST("/api/payment/wechat-pay/create")
    suspend fun createPay(
        @Body req: WechatPayRequest,
    ): WechatPayResponse

    /**
     * 查询微信支付状态
     */
  @POST("/api/payment/wechat-pay/query")
  suspend fun queryPay(
      @Body req: QueryWechatPayRequest
  ) : ServerResponse<Unit>

    /**
     * 关闭微信支付订单
     */
    @POST("/api/payment/wechat-pay/close")
    suspend fun closePay(
        @Body request:  QueryWechatPayRequest
    ): ServerResponse<Unit>

}
