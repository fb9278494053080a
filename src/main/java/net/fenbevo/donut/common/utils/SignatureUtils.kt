/*
 * Reads the signing certificates of the app's own package, using signing info on Android P and
 * newer and the older signatures field before that. A missing package throws
 * NameNotFoundException, and either branch can return null.
 */
package net.fenbevo.donut.common.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.os.Build

@Throws(PackageManager.NameNotFoundException::class)
fun getSignatures(context: Context): Array<Signature>? =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        @SuppressLint("PackageManagerGetSignatures")
        val packageInfo = context.packageManager.getPackageInfo(
            context.packageName,
            PackageManager.GET_SIGNING_CERTIFICATES
        )
        // With several signers the current APK signers are returned; otherwise the certificate
        // history is returned, which can include earlier rotated keys.
        packageInfo.signingInfo?.run { if (hasMultipleSigners()) apkContentsSigners else signingCertificateHistory }
    } else {
        @SuppressLint("PackageManagerGetSignatures")
        val packageInfo = context.packageManager.getPackageInfo(
            context.packageName,
            PackageManager.GET_SIGNATURES
        )
        packageInfo.signatures
    }
