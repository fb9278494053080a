/*
 * Exposes a fixed, single-entry list of tarot roles, built once at class load from TarotRole's
 * default role.
 */
package ai.lannero.ui.reading;

import java.util.List;

import kotlin.collections.CollectionsKt;

import tech.cylato.api.reading.model.TarotRole;

public abstract class TarotRoles {
    private static final List<TarotRole> roles = CollectionsKt.listOf(TarotRole.Companion.defaultRole());

    public static final List<TarotRole> getRoles() {
        return roles;
    }
}
