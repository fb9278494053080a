package iconpack

/** The receiver of the app's own icons (Check, Copy, Send in package icons). */
object AppIcons
