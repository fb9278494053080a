package ai.lannero

/**
 * A one-off change to the stored card deck. App runs each one at start whose [appliesTo] accepts the
 * last recorded migration version.
 */
interface DeckMigration {
    fun appliesTo(version: Int): Boolean
    fun migrate()
}

/** The deck migrations App runs at start; this version of the app defines none. */
val deckMigrations: List<DeckMigration> = emptyList()
