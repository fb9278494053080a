package ai.lannero.ui.persistence;

import kotlinx.coroutines.flow.g_2;

import divination.m_2;

public interface ChatStorage {
   void save(m_2 item);

   g_2 observeById(String id);

   /**
    * The flag comes before the id, so don't swap the arguments.
    */
   void setSyncState(boolean synced, String id);
}
