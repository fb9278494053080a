/*
 * Builds the ImageFileSaver for Koin from the Android Context registered when Koin starts.
 */
package ai.lannero

import ai.lannero.common.ImageFileSaver
import org.koin.android.ext.koin.androidContext
import org.koin.core.scope.Scope

internal fun Scope.createCommonService(): ImageFileSaver {
    return ImageFileSaver(context = androidContext())
}
