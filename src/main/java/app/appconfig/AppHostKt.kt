/*
 * Decides whether a URI points at one of the app's own sites. The host must be present and must
 * equal one of four fixed domains or be a subdomain of one.
 */
package app.appconfig

import android.net.Uri

/**
 * 判断 URI 的主机名是否为应用自身的任一网站域名或其子域名。
 *
 * @return 若主机名是其中任一域名或其子域名则返回 `true`，否则（包括没有主机名时）返回 `false`
 */
fun Uri.isAppHost(): Boolean {
    val hostname = host
    // The leading dot in the suffix check means only real subdomains match; a host that merely
    // ends with a domain's text does not.
    return hostname != null && (hostname.isSiteOf("assistant-one.example") ||
            hostname.isSiteOf("assistant-two.example") ||
            hostname.isSiteOf("webhome.example") ||
            hostname.isSiteOf("shortlink.example"))
}

/** 主机名是该域名本身或其子域名。 */
private fun String.isSiteOf(domain: String) = this == domain || endsWith(".$domain")
