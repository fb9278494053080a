/*
 * Declares a provider of class members that, given a g_2 context and an e_2 descriptor, either
 * appends functions, properties, constructors and static members into a collection the caller
 * supplies, or returns lists of functions, properties and nested classes. The Companion holds one
 * shared NO_OP instance, made once, reachable through COMPANION.getEmpty().
 */
package members;

import java.util.Collection;
import java.util.List;

import collector.MemberCollector;
import kotlin.collections.CollectionsKt;
import kotlin.reflect.jvm.internal.impl.descriptors.e_2;
import kotlin.reflect.jvm.internal.impl.descriptors.impl.C_2;
import kotlin.reflect.jvm.internal.impl.load.java.lazy.g_2;

public interface MemberProvider {
    Companion COMPANION = Companion.INSTANCE;

    /**
     * The collect methods return nothing and add into the passed collection, so results build on
     * whatever the caller already gathered.
     */
    void collectFunctions(g_2 context, e_2 classDescriptor, MemberCollector collector, Collection collected);

    void collectProperties(g_2 context, e_2 classDescriptor, MemberCollector collector, List collected);

    void collectConstructors(g_2 context, e_2 classDescriptor, List collected);

    List getFunctions(g_2 context, e_2 classDescriptor);

    List getProperties(g_2 context, e_2 classDescriptor);

    List getNestedClasses(g_2 context, e_2 classDescriptor);

    /**
     * Takes and returns a C_2, so an implementation may hand back the given constructor or
     * another.
     */
    C_2 resolveConstructor(g_2 context, e_2 classDescriptor, C_2 constructor);

    void collectStaticMembers(g_2 context, e_2 classDescriptor, MemberCollector memberCollector, Collection members);

    public static final class Companion {
        static final Companion INSTANCE = new Companion();
        /**
         * Built once when Companion loads, so every getEmpty() call returns this same object.
         */
        private static final NO_OP EMPTY = new NO_OP(CollectionsKt.n());

        private Companion() {
        }

        public final NO_OP getEmpty() {
            return EMPTY;
        }
    }
}
