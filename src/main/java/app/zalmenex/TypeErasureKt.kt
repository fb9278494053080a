package app.zalmenex

import kotlin.reflect.KClass
import kotlin.reflect.KClassifier
import kotlin.reflect.KType
import kotlin.reflect.KTypeParameter
import kotlin.reflect.jvm.internal.C_2
import kotlin.reflect.jvm.internal.impl.descriptors.e_2
import kotlin.reflect.jvm.internal.impl.descriptors.f_2
import kotlin.reflect.jvm.internal.z_2

/**
 * Calculates the [KClass] referenced by the JVM erasure of the given Kotlin type.
 * For example, the erasure of `List<String>` is `List::class`.
 *
 * Throws an internal reflection error if the given type has no classifier.
 */
val KType.jvmErasure: KClass<*>
    get() = classifier?.classifierErasure ?: throw C_2("Cannot calculate JVM erasure for type: $this")

/**
 * Calculates JVM erasure of a classifier. A type parameter is erased to its first upper bound that is a class
 * other than an interface or annotation class, else to its first upper bound, else to [Any].
 * Throws an internal reflection error for any other kind of classifier.
 */
val KClassifier.classifierErasure: KClass<*>
    get() = when (this) {
        is KClass<*> -> this
        is KTypeParameter -> {
            upperBounds
                .find { upperBound ->
                    val descriptor = (upperBound as z_2).d().J0().b()
                    val aClass = descriptor as? e_2
                    aClass != null && aClass.f() != f_2.INTERFACE && aClass.f() != f_2.ANNOTATION_CLASS
                }
                ?.jvmErasure ?: upperBounds.firstOrNull()?.jvmErasure ?: Any::class
        }
        else -> throw C_2("Cannot calculate JVM erasure for type: ${this}")
    }
