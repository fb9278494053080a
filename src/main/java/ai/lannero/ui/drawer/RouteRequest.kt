/*
 * Wraps a navigation target with its creation time, so two requests for the same route compare
 * unequal under data class equality.
 */
package ai.lannero.ui.drawer

data class RouteRequest(val route: Any, val time: Long = System.currentTimeMillis())
