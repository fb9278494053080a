/*
 * Open base request that gives subclasses an optional uid and a default aid.
 */
package tech.cylato.api

import androidx.annotation.Keep

open class BasicRequest(
    @Keep
    override val uid: String? = null,
    @Keep
    override val aid: String = "2405"
): IBasicRequest
