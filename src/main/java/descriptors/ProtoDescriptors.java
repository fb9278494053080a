/*
 * Declares protobuf extension fields that attach annotation lists, an int and one annotation
 * argument value to Kotlin metadata messages, using the lite protobuf runtime bundled with
 * kotlin-reflect. Each field names the message it extends, its default value, its field number and
 * its wire type. registerAllExtensions adds all twelve to an ExtensionRegistryLite, and that
 * registry has to be passed to parsing for these fields to be read as extensions of their
 * messages.
 */
package descriptors;

import metadata.AnnotationProto;
import metadata.ClassProto;
import metadata.ConstructorProto;
import metadata.EnumEntryProto;
import metadata.FunctionProto;
import metadata.PackageProto;
import metadata.PropertyProto;
import metadata.TypeParameterProto;
import metadata.TypeProto;
import metadata.ValueParameterProto;

import kotlin.reflect.jvm.internal.impl.protobuf.ExtensionRegistryLite;
import kotlin.reflect.jvm.internal.impl.protobuf.GeneratedMessageLite;
import kotlin.reflect.jvm.internal.impl.protobuf.WireFormat;

public abstract class ProtoDescriptors
{
    /**
     * A singular INT32 extension of PackageProto at field 151 with default 0, so reading it from a
     * message that lacks the field yields 0.
     */
    public static final GeneratedMessageLite.GeneratedExtension defaultIntExtension =
            GeneratedMessageLite.newSingularGeneratedExtension(PackageProto.getDefaultInstance(), Integer.valueOf(0), null, null, 151, WireFormat.FieldType.INT32, Integer.class);
    /**
     * A repeated, unpacked list of AnnotationProto on ClassProto at field 150. The same number
     * recurs on other messages below, which is allowed because extension numbers are scoped to the
     * message they extend.
     */
    public static final GeneratedMessageLite.GeneratedExtension messageExtensionB =
            GeneratedMessageLite.newRepeatedGeneratedExtension(ClassProto.getDefaultInstance(), AnnotationProto.getDefaultInstance(), null, 150, WireFormat.FieldType.MESSAGE, false, AnnotationProto.class);
    public static final GeneratedMessageLite.GeneratedExtension messageExtensionC =
            GeneratedMessageLite.newRepeatedGeneratedExtension(ConstructorProto.getDefaultInstance(), AnnotationProto.getDefaultInstance(), null, 150, WireFormat.FieldType.MESSAGE, false, AnnotationProto.class);
    public static final GeneratedMessageLite.GeneratedExtension messageExtensionD =
            GeneratedMessageLite.newRepeatedGeneratedExtension(FunctionProto.getDefaultInstance(), AnnotationProto.getDefaultInstance(), null, 150, WireFormat.FieldType.MESSAGE, false, AnnotationProto.class);
    public static final GeneratedMessageLite.GeneratedExtension messageExtensionE =
            GeneratedMessageLite.newRepeatedGeneratedExtension(PropertyProto.getDefaultInstance(), AnnotationProto.getDefaultInstance(), null, 150, WireFormat.FieldType.MESSAGE, false, AnnotationProto.class);
    /**
     * PropertyProto carries extensions at the distinct numbers 150, 151, 152 and 153, so each
     * keeps its own list or value on the same property message.
     */
    public static final GeneratedMessageLite.GeneratedExtension messageExtensionF =
            GeneratedMessageLite.newRepeatedGeneratedExtension(PropertyProto.getDefaultInstance(), AnnotationProto.getDefaultInstance(), null, 152, WireFormat.FieldType.MESSAGE, false, AnnotationProto.class);
    public static final GeneratedMessageLite.GeneratedExtension messageExtensionG =
            GeneratedMessageLite.newRepeatedGeneratedExtension(PropertyProto.getDefaultInstance(), AnnotationProto.getDefaultInstance(), null, 153, WireFormat.FieldType.MESSAGE, false, AnnotationProto.class);
    /**
     * Unlike the others, this holds one nested argument value rather than a list, and its default
     * is the empty ValueProto instance.
     */
    public static final GeneratedMessageLite.GeneratedExtension nestedMessageExtension =
            GeneratedMessageLite.newSingularGeneratedExtension(PropertyProto.getDefaultInstance(), AnnotationProto.ArgumentProto.ValueProto.getDefaultInstance(), AnnotationProto.ArgumentProto.ValueProto.getDefaultInstance(), null, 151, WireFormat.FieldType.MESSAGE, AnnotationProto.ArgumentProto.ValueProto.class);
    public static final GeneratedMessageLite.GeneratedExtension messageExtensionI =
            GeneratedMessageLite.newRepeatedGeneratedExtension(EnumEntryProto.getDefaultInstance(), AnnotationProto.getDefaultInstance(), null, 150, WireFormat.FieldType.MESSAGE, false, AnnotationProto.class);
    public static final GeneratedMessageLite.GeneratedExtension messageExtensionJ =
            GeneratedMessageLite.newRepeatedGeneratedExtension(ValueParameterProto.getDefaultInstance(), AnnotationProto.getDefaultInstance(), null, 150, WireFormat.FieldType.MESSAGE, false, AnnotationProto.class);
    public static final GeneratedMessageLite.GeneratedExtension messageExtensionK =
            GeneratedMessageLite.newRepeatedGeneratedExtension(TypeProto.getDefaultInstance(), AnnotationProto.getDefaultInstance(), null, 150, WireFormat.FieldType.MESSAGE, false, AnnotationProto.class);
    public static final GeneratedMessageLite.GeneratedExtension messageExtensionL =
            GeneratedMessageLite.newRepeatedGeneratedExtension(TypeParameterProto.getDefaultInstance(), AnnotationProto.getDefaultInstance(), null, 150, WireFormat.FieldType.MESSAGE, false, AnnotationProto.class);

    /**
     * The order of registration does not matter. Leaving an entry out means that field is not
     * recognized as an extension when a message is parsed with this registry.
     */
    public static void registerAllExtensions(ExtensionRegistryLite registry)
    {
        registry.add(defaultIntExtension);
        registry.add(messageExtensionB);
        registry.add(messageExtensionC);
        registry.add(messageExtensionD);
        registry.add(messageExtensionE);
        registry.add(messageExtensionF);
        registry.add(messageExtensionG);
        registry.add(nestedMessageExtension);
        registry.add(messageExtensionI);
        registry.add(messageExtensionJ);
        registry.add(messageExtensionK);
        registry.add(messageExtensionL);
    }
}
