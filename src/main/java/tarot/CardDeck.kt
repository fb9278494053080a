package tarot

/** Where the cards of a draw come from: the on-screen deck, or a photo of real cards. */
enum class CardDeck { Deck, Shot }
