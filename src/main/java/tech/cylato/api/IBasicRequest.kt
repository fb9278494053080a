package tech.cylato.api

/** The user id and app id that many request bodies carry. */
interface IBasicRequest {
    val uid: String?
    val aid: String
}
