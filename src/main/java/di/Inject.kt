package di

import network.ApiClient

/** Hands out the app's API services, all built on the one shared client. */
object Inject {
    fun <T> instance(service: Class<T>): T = ApiClient.create(service)
}
