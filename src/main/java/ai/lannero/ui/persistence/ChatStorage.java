/*
 * Stores divination snapshots, observes items by id as a Flow, and records a sync flag for each
 * id.
 */
package ai.lannero.ui.persistence;

import divination.DivinationItem;
import divination.DivinationSnapshot;

import kotlinx.coroutines.flow.Flow;

public interface ChatStorage {
   void save(DivinationSnapshot item);

   Flow<DivinationItem> observeById(String id);

   void setSyncState(boolean synced, String id);
}
