/*
 * Wraps a list of untyped objects and adds no behavior of its own.
 */
package translators

class TranslatorList(val translators: List<Any>)
