/*
 * Checks whether every JVM member behind a Kotlin callable is marked accessible. It branches on
 * the callable's kind and looks up each possible member with this package's reflection extension
 * properties. Members that are absent are skipped, and the check returns false at the first
 * present member that is not accessible.
 */
package app.zalmenex

import java.lang.reflect.AccessibleObject
import java.lang.reflect.Constructor
import java.lang.reflect.Field
import java.lang.reflect.Method

import kotlin.reflect.KCallable
import kotlin.reflect.KFunction
import kotlin.reflect.KMutableProperty
import kotlin.reflect.KProperty
import kotlin.reflect.jvm.internal.L_2

/**
 * Returns `true` if none of the Java members behind this callable (backing field, getter, setter, method,
 * default-arguments method or constructor) is inaccessible. Members that do not exist are skipped.
 *
 * @throws UnsupportedOperationException if the callable is of an unknown kind
 */
val KCallable<*>.isCallableAccessible: Boolean
    get() {
        // Branch order matters. KMutableProperty must come before KProperty because a mutable
        // property is also a KProperty. The getter and setter branches must come before KFunction
        // because accessors are functions too. So the KFunction branch only sees plain functions
        // and constructors.
        when (this) {
            is KMutableProperty<*> -> {
                val field: Field? = (this as KProperty<*>).backingFieldJavaField
                if (field != null && !field.isAccessible) {
                    return false
                }

                val getterMethod: Method? = (this as KProperty<*>).getterMethod

                if (getterMethod != null && !getterMethod.isAccessible) {
                    return false
                }

                // Only mutable properties have a setter to test; the plain KProperty branch below
                // stops after the getter.
                val setterMethod: Method? = (this as KMutableProperty<*>).setterMethod

                if (setterMethod != null && !setterMethod.isAccessible) {
                    return false
                }
            }
            is KProperty<*> -> {
                val field: Field? = (this as KProperty<*>).backingFieldJavaField
                if (field != null && !field.isAccessible) {
                    return false
                }

                val getterMethod: Method? = (this as KProperty<*>).getterMethod

                if (getterMethod != null && !getterMethod.isAccessible) {
                    return false
                }
            }
            is KProperty.Getter<*> -> {
                // For an accessor, the backing field comes from the property that owns it, and
                // then the accessor's own method is checked.
                val field: Field? = (this as KProperty.Getter<*>).property.backingFieldJavaField
                if (field != null && !field.isAccessible) {
                    return false
                }

                val method: Method? = (this as KFunction<*>).javaMethod

                if (method != null && !method.isAccessible) {
                    return false
                }
            }
            is KMutableProperty.Setter<*> -> {
                val field: Field? = (this as KMutableProperty.Setter<*>).property.backingFieldJavaField
                if (field != null && !field.isAccessible) {
                    return false
                }

                val method: Method? = (this as KFunction<*>).javaMethod

                if (method != null && !method.isAccessible) {
                    return false
                }
            }
            is KFunction<*> -> {
                val method: Method? = (this as KFunction<*>).javaMethod
                if (method != null && !method.isAccessible) {
                    return false
                }

                // Member of the caller used for calls with default arguments
                val member: AccessibleObject? = L_2.b(this)?.r()?.b() as? AccessibleObject

                if (member != null && !member.isAccessible) {
                    return false
                }

                // A constructor yields no Method from the earlier lookup, so it is checked here
                // instead. For an ordinary method, this lookup gives null and is skipped.
                val constructor: Constructor<*>? = (this as KFunction<*>).constructorJavaMethod

                if (constructor != null && !constructor.isAccessible) {
                    return false
                }
            }
            else -> throw UnsupportedOperationException("Unknown callable: $this (${this.javaClass})")
        }
        // Reached only when no present member failed, so a callable with no Java members at all
        // also counts as accessible.
        return true
    }
