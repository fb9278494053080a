/*
 * Keeps tarot roles from a remote source in a local store and exposes them as a flow of the whole
 * list or of one role by id. Building the repository launches a full download on
 * DiskDispatch.scope. Both observers start another download when the store yields an empty list or
 * no role. Every download goes through saveAllRoles, which inserts each received role as its own
 * entity, and the wrapper flows map stored entities back to roles.
 */
package ai.lannero.data

import dao.PersonalityReportStore
import entity.RoleEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import net.fenbevo.donut.common.utils.DiskDispatch
import tech.cylato.api.reading.TarotRoleSource
import tech.cylato.api.reading.model.TarotRole

class TarotRoleRepository(
    private val requester: TarotRoleSource,
    private val dao: PersonalityReportStore
) {

    init {
        // The download is launched in the background, so the constructor returns without waiting
        // for the network.
        DiskDispatch.scope.launch { saveAllRoles() }
    }

    fun observeRoles(): Flow<List<TarotRole>> {
        return EntityListFlow(dao.observeAll())
            .onEach {
                // Empty cache: load the roles from the server
                if (it.isEmpty()) {
                    saveAllRoles()
                }
            }.flowOn(Dispatchers.IO)
    }

    fun observeRole(id: String): Flow<TarotRole?> {
        // A missing role triggers a download of every role, not just this one, and
        // distinctUntilChanged then drops any value equal to the one just emitted.
        return EntityRoleFlow(dao.observeByTestId(id))
            .onEach {
                if (it == null) {
                    saveAllRoles()
                }
            }
            .distinctUntilChanged()
            .flowOn(Dispatchers.IO)
    }


    private suspend fun saveAllRoles() {
        // filterNotNull skips null lists and distinctUntilChanged skips a list equal to the
        // previous one, so if the source emits the same three-role list twice, there are three
        // inserts, not six.
        requester.fetchTarotRoles().filterNotNull().distinctUntilChanged()
            .flowOn(Dispatchers.IO)
            .collect(RoleListCollector())
    }

    /**
     * The class is inner so it can reach the enclosing repository's dao, and an empty list inserts
     * nothing.
     */
    private inner class RoleListCollector : FlowCollector<List<TarotRole>> {
        override suspend fun emit(value: List<TarotRole>) {
            collectRoles(value)
        }

        private suspend fun collectRoles(roles: List<TarotRole>) {
            roles.forEach { role ->
                val entity = RoleEntity.of(role)
                dao.insert(entity)
            }
        }
    }

    private class EntityListFlow(
        private val reportFlow: Flow<List<RoleEntity>>,
    ) : Flow<List<TarotRole>> {
        override suspend fun collect(collector: FlowCollector<List<TarotRole>>) {
            reportFlow.collect(EntityListCollector(collector))
        }

        private class EntityListCollector(
            private val dest: FlowCollector<List<TarotRole>>,
        ) : FlowCollector<List<RoleEntity>> {
            override suspend fun emit(value: List<RoleEntity>) {
                dest.emit(value.map { it.role })
            }
        }
    }

    private class EntityRoleFlow(
        private val reportFlow: Flow<RoleEntity?>,
    ) : Flow<TarotRole?> {
        override suspend fun collect(collector: FlowCollector<TarotRole?>) {
            reportFlow.collect(EntityRoleCollector(collector))
        }

        private class EntityRoleCollector(
            private val dest: FlowCollector<TarotRole?>,
        ) : FlowCollector<RoleEntity?> {
            override suspend fun emit(value: RoleEntity?) {
                dest.emit(value?.role)
            }
        }
    }
}
