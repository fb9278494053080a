/*
 * Keeps RoleEntity rows: a suspending insert and flows watching one row or all.
 */
package dao

import entity.RoleEntity
import kotlinx.coroutines.flow.Flow

interface PersonalityReportStore {

    suspend fun insert(report: RoleEntity)

    fun observeByTestId(testId: String): Flow<RoleEntity?>

    fun observeAll(): Flow<List<RoleEntity>>
}
