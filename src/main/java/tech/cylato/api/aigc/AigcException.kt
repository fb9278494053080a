/*
 * Plain exception type whose message defaults to empty when no text is given.
 */
package tech.cylato.api.aigc

class AigcException(msg: String = "") : Exception(msg)
