/*
 * Provides a fixed function reference passed as the final argument when ClassMetadataKt
 * deserializes a lambda's function descriptor. Its owner, name and signature describe
 * loadFunction, and invoke forwards the proto to a call on the deserializer.
 */
package app.zalmenex

import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer
import kotlin.reflect.jvm.internal.impl.descriptors.Z_2
import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf
import kotlin.reflect.jvm.internal.impl.serialization.deserialization.x_2

/**
 * [FunctionReference] to the function-loading member of the member deserializer, passed on to descriptor
 * deserialization.
 */
internal object LoadFunctionReference : FunctionReference(2), Function2<x_2, ProtoBuf.Function, Z_2> {
    override fun invoke(p0: x_2, p1: ProtoBuf.Function): Z_2 {
        return p0.j(p1)
    }

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(x_2::class.java)
    }

    override fun getName(): String = "loadFunction"

    /**
     * The signature uses JVM descriptor form, with slash-separated class names and an escaped
     * dollar sign for the nested Function class.
     */
    override fun getSignature(): String = "loadFunction(Lorg/jetbrains/kotlin/metadata/ProtoBuf\$Function;)Lorg/jetbrains/kotlin/descriptors/SimpleFunctionDescriptor;"
}
