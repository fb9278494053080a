/*
 * Pairs a nullable user with an expiry string and defines a fallback display name.
 */
package tech.cylato.api

import androidx.annotation.Keep

@Keep
data class UserInfo(val user: User?, val expires: String){
    companion object{
        const val DEFAULT_NAME = "User"
    }
}
