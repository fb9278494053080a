package app.zalmenex

import kotlin.Metadata
import kotlin.reflect.KFunction
import kotlin.reflect.jvm.internal.L_2
import kotlin.reflect.jvm.internal.f_2
import kotlin.reflect.jvm.internal.impl.descriptors.Z_2
import kotlin.reflect.jvm.internal.impl.metadata.deserialization.TypeTable
import kotlin.reflect.jvm.internal.impl.metadata.jvm.deserialization.JvmMetadataVersion
import kotlin.reflect.jvm.internal.impl.metadata.jvm.deserialization.JvmProtoBufUtil
import kotlin.reflect.jvm.internal.o_2

/**
 * Returns a [KFunction] representation of this lambda, built from the Kotlin metadata of its class,
 * or `null` if the class has no metadata or the metadata holds no data.
 */
fun Function<*>.readKotlinFunction(): KFunction<*>? {
    val metadata = javaClass.getAnnotation(Metadata::class.java) ?: return null

    // Obtain raw data of function definition
    val encodedData = metadata.data1.takeIf { it.isNotEmpty() } ?: return null
    val data = JvmProtoBufUtil.readFunctionDataFrom(encodedData, metadata.data2)
    val (nameResolver, functionProto) = data
    val jvmMetadataVersion = JvmMetadataVersion(metadata.metadataVersion, metadata.extraInt and 0x08 != 0)
    val typeTable = functionProto.typeTable

    // Deserialize the function descriptor from the metadata
    val descriptor = 
        L_2.h(javaClass,
                functionProto,
                nameResolver,
                TypeTable(typeTable),
                jvmMetadataVersion,
                LoadFunctionReference)  as Z_2?

    return o_2(f_2.d, descriptor)
}
