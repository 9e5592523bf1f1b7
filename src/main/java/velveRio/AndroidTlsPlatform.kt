/*
 * Gives OkHttp an Android-specific Platform. TLS socket setup and selected-protocol lookup go to
 * the first adapter in socketAdapters that matches the socket. Certificate chains are cleaned
 * through the Android trust manager extensions when they can wrap the trust manager. Cleartext
 * permission follows the system network security policy. The file-level suppression allows use of
 * OkHttp's internal platform classes.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package velveRio

import okhttp3.internal.platform.Platform
import okhttp3.internal.platform.android.Android10SocketAdapter
import okhttp3.internal.platform.android.AndroidCertificateChainCleaner
import okhttp3.internal.platform.android.AndroidSocketAdapter
import okhttp3.internal.platform.android.BouncyCastleSocketAdapter
import okhttp3.internal.platform.android.ConscryptSocketAdapter
import okhttp3.internal.platform.android.DeferredSocketAdapter
import android.annotation.SuppressLint
import android.net.http.X509TrustManagerExtensions
import android.os.Build
import android.security.NetworkSecurityPolicy
import javax.net.ssl.SSLSocket
import javax.net.ssl.X509TrustManager
import okhttp3.internal.tls.BasicCertificateChainCleaner
import okhttp3.internal.tls.CertificateChainCleaner
import okhttp3.Protocol

/**
 * Platform that delegates TLS socket work to the first supported socket adapter matching each socket.
 */
class AndroidTlsPlatform : Platform() {
  /**
   * The list is built once per instance in preference order: the API 29+ adapter, then deferred
   * Conscrypt, Play provider and BouncyCastle adapters. Unsupported adapters are filtered out, so
   * the list can be empty.
   */
  val socketAdapters = listOfNotNull(
      if (isApi29Plus) Android10SocketAdapter() else null,
      DeferredSocketAdapter(ConscryptSocketAdapter.factory),
      DeferredSocketAdapter(AndroidSocketAdapter.playProviderFactory),
      DeferredSocketAdapter(BouncyCastleSocketAdapter.factory)
  ).filter { it.isSupported() }

  override fun buildCertificateChainCleaner(trustManager: X509TrustManager): CertificateChainCleaner {
    // The constructor throws IllegalArgumentException for trust managers it cannot wrap, and that
    // case falls back to the basic cleaner built from the trust root index.
    val extensions: X509TrustManagerExtensions? = try {
      X509TrustManagerExtensions(trustManager)
    } catch (_: IllegalArgumentException) {
      null
    }

    return extensions?.let { AndroidCertificateChainCleaner(trustManager, it) }
        ?: BasicCertificateChainCleaner(buildTrustRootIndex(trustManager))
  }

  @SuppressLint("NewApi")
  override fun isCleartextTrafficPermitted(hostname: String): Boolean {
    return NetworkSecurityPolicy.getInstance().isCleartextTrafficPermitted(hostname)
  }

  override fun getSelectedProtocol(socket: SSLSocket): String? {
    // Returns null when no adapter matches, which includes the case where the list is empty.
    return socketAdapters.firstOrNull {
      it.matchesSocket(socket)
    }?.getSelectedProtocol(socket)
  }

  override fun configureTlsExtensions(
    socket: SSLSocket,
    hostname: String?,
    protocols: List<Protocol>
  ) {
    // If no adapter matches, no TLS extensions are configured.
    socketAdapters.firstOrNull {
      it.matchesSocket(socket)
    }?.configureTlsExtensions(socket, hostname, protocols)
  }

  companion object {
    val isApi29Plus = isAndroid && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
  }
}
