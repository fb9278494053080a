package links

/** The app's web links stand in [app.appconfig.WebUrls]. */
typealias AppLinks = app.appconfig.WebUrls
