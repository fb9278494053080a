package app.zalmenex

import java.lang.reflect.Constructor
import java.lang.reflect.Field
import java.lang.reflect.Method
import java.lang.reflect.Type

import kotlin.reflect.KFunction
import kotlin.reflect.KMutableProperty
import kotlin.reflect.KProperty
import kotlin.reflect.KType
import kotlin.reflect.jvm.internal.L_2
import kotlin.reflect.jvm.internal.z_2
import kotlin.reflect.w_2

/**
 * Returns the [Constructor] instance behind this function, or `null` if the member of its caller
 * is missing or is not a constructor.
 */
val KFunction<*>.constructorJavaMethod: Constructor<*>?
    get() = L_2.b(this)?.p()?.b() as? Constructor<*>

/**
 * Returns the [Field] instance for the backing field of this property, or `null` if there is none.
 */
val KProperty<*>.backingFieldJavaField: Field?
    get() = L_2.d(this)?.B()

/**
 * Returns the [Method] instance for the getter of this property, or `null` if there is none.
 */
val KProperty<*>.getterMethod: Method?
    get() = getter.javaMethod

/**
 * Returns the [Method] instance for the setter of this property, or `null` if there is none.
 */
val KMutableProperty<*>.setterMethod: Method?
    get() = setter.javaMethod

/**
 * Returns the [Method] instance behind this function, or `null` if the member of its caller
 * is missing or is not a method.
 */
val KFunction<*>.javaMethod: Method?
    get() = L_2.b(this)?.p()?.b() as? Method


/**
 * Returns the Java [Type] object corresponding to this Kotlin type, computing it when the type
 * does not already hold one.
 */
val KType.javaType: Type
    get() = (this as z_2).javaType ?: w_2.f(this)
