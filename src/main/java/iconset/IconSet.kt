package iconset

/** The receiver of the app's own icons (delete, dialogClose in package icons). */
object IconSet
