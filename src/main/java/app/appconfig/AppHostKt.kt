package app.appconfig

import android.net.Uri

/**
 * 判断 URI 的主机名是否包含应用自身的任一网站域名。
 *
 * @return 若主机名包含其中任一域名则返回 `true`，否则（包括没有主机名时）返回 `false`
 */
fun Uri.isAppHost(): Boolean {
    val hostname = host
    return hostname != null && (hostname.contains("assistant-one.example") ||
            hostname.contains("assistant-two.example") ||
            hostname.contains("webhome.example") ||
            hostname.contains("shortlink.example"))
}
