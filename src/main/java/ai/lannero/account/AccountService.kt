package ai.lannero.account

/** The signed-in account's own actions. */
interface AccountService {
    /** Forgets the account on this device: its preferences, caches and stores. */
    suspend fun signOut()
}
