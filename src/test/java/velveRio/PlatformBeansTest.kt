/*
 * Robolectric tests for AndroidTlsPlatform. The first runs a real TLS handshake over loopback with
 * Bouncy Castle's JSSE provider on both ends; others cover chain cleaning and the cleartext
 * policy. They also check Parcel round trips of two result beans, plus iterator and
 * class-reference helpers. The certificate fields form a chain of root, intermediate and leaf for
 * localhost, and the client trusts only the root. JUnit builds a fresh instance for each test, so
 * every test gets new keys.
 */
package velveRio

import android.os.Parcel
import android.os.Parcelable
import app.iter.IndexedIterator
import app.iter.IndexedSource
import app.support.ArrayIterator
import app.support.ClassReference
import com.selledex.spzhwz.bean.OcrConvert
import com.selledex.spzhwz.bean.UploadPointPar
import java.net.InetAddress
import java.security.KeyStore
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.HandshakeCompletedListener
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocket
import javax.net.ssl.X509TrustManager
import kotlin.concurrent.thread
import okhttp3.Protocol
import okhttp3.internal.tls.BasicCertificateChainCleaner
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate
import org.bouncycastle.jce.provider.BouncyCastleProvider
import org.bouncycastle.jsse.provider.BouncyCastleJsseProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PlatformBeansTest {
    private val platform = AndroidTlsPlatform()
    /**
     * 1 lets the root sign one level of intermediate CA. The 0 on the intermediate limits it to
     * signing end certificates like the leaf.
     */
    private val root = HeldCertificate.Builder().certificateAuthority(1).build()
    private val intermediate = HeldCertificate.Builder().certificateAuthority(0).signedBy(root).build()
    private val leaf = HeldCertificate.Builder().addSubjectAlternativeName("localhost").signedBy(intermediate).build()
    /**
     * Only the root is trusted, so the server must send the intermediate with the leaf for the
     * client to build a path.
     */
    private val trusting = HandshakeCertificates.Builder().addTrustedCertificate(root.certificate).build()

    @Test
    fun tlsExtensionsAndProtocolGoThroughTheMatchingAdapter() {
        val keys = KeyStore.getInstance("PKCS12").apply {
            // Loading with null input creates an empty store. The leaf's entry then carries the
            // leaf and intermediate as its chain, under an empty password.
            load(null, null)
            setKeyEntry("leaf", leaf.keyPair.private, CharArray(0), arrayOf(leaf.certificate, intermediate.certificate))
        }
        val keyManagers = KeyManagerFactory.getInstance("PKIX", BouncyCastleJsseProvider(BouncyCastleProvider())).apply { init(keys, CharArray(0)) }
        // Port 0 takes any free port, and a backlog of 1 fits the single connection this test
        // makes.
        val listener = SSLContext.getInstance("TLS", BouncyCastleJsseProvider(BouncyCastleProvider())).apply { init(keyManagers.keyManagers, null, null) }.serverSocketFactory.createServerSocket(0, 1, InetAddress.getLoopbackAddress())
        // Accepts one client and offers h2 and http/1.1 by ALPN. After the handshake it blocks on
        // read, which keeps the connection open while the client asserts, until the client closes
        // it.
        val server = thread {
            (listener.accept() as SSLSocket).use { socket ->
                socket.sslParameters = socket.sslParameters.apply { applicationProtocols = arrayOf("h2", "http/1.1") }
                socket.startHandshake()
                socket.inputStream.read()
            }
        }
        val client = SSLContext.getInstance("TLS", BouncyCastleJsseProvider(BouncyCastleProvider()))
            .apply { init(null, arrayOf(trusting.trustManager), null) }.socketFactory.createSocket(listener.inetAddress, listener.localPort) as SSLSocket
        // A stalled handshake then fails after 10 s instead of hanging the test.
        client.soTimeout = 10_000
        // This must precede startHandshake, since the offered protocols go out in the client's
        // first handshake message. Both sides list h2 first, so the expected choice is h2.
        platform.configureTlsExtensions(client, "localhost", listOf(Protocol.HTTP_2, Protocol.HTTP_1_1))
        client.startHandshake()
        assertEquals("h2", platform.getSelectedProtocol(client))
        // Closing the client first ends the server's read, so join can return. Only then is the
        // listener closed.
        client.close()
        server.join()
        listener.close()

        // A socket of no adapter's provider, which fails on any use.
        val unmatched = object : SSLSocket() {
            override fun getSupportedCipherSuites(): Nothing = throw UnsupportedOperationException()
            override fun getEnabledCipherSuites(): Nothing = throw UnsupportedOperationException()
            override fun setEnabledCipherSuites(suites: Array<String>?): Nothing = throw UnsupportedOperationException()
            override fun getSupportedProtocols(): Nothing = throw UnsupportedOperationException()
            override fun getEnabledProtocols(): Nothing = throw UnsupportedOperationException()
            override fun setEnabledProtocols(protocols: Array<String>?): Nothing = throw UnsupportedOperationException()
            override fun getSession(): Nothing = throw UnsupportedOperationException()
            override fun addHandshakeCompletedListener(listener: HandshakeCompletedListener?): Nothing = throw UnsupportedOperationException()
            override fun removeHandshakeCompletedListener(listener: HandshakeCompletedListener?): Nothing = throw UnsupportedOperationException()
            override fun startHandshake(): Nothing = throw UnsupportedOperationException()
            override fun setUseClientMode(mode: Boolean): Nothing = throw UnsupportedOperationException()
            override fun getUseClientMode(): Nothing = throw UnsupportedOperationException()
            override fun setNeedClientAuth(need: Boolean): Nothing = throw UnsupportedOperationException()
            override fun getNeedClientAuth(): Nothing = throw UnsupportedOperationException()
            override fun setWantClientAuth(want: Boolean): Nothing = throw UnsupportedOperationException()
            override fun getWantClientAuth(): Nothing = throw UnsupportedOperationException()
            override fun setEnableSessionCreation(flag: Boolean): Nothing = throw UnsupportedOperationException()
            override fun getEnableSessionCreation(): Nothing = throw UnsupportedOperationException()
        }
        // With no matching adapter, neither call may throw, and no protocol is reported.
        platform.configureTlsExtensions(unmatched, "localhost", listOf(Protocol.HTTP_2))
        assertNull(platform.getSelectedProtocol(unmatched))
    }

    @Test
    fun chainCleanerFallsBackToTheBasicOneAndOrdersTheChain() {
        // An anonymous class that only delegates to the trusting manager. The test expects the
        // platform to fall back to the basic cleaner for it.
        val unwrappable = object : X509TrustManager by trusting.trustManager {}
        val cleaner = platform.buildCertificateChainCleaner(unwrappable)
        assertTrue(cleaner is BasicCertificateChainCleaner)
        // Out of order: leaf, root, intermediate. The cleaner follows issuers from the leaf, so
        // the intermediate comes next, then the trusted root.
        val chain = listOf(leaf.certificate, root.certificate, intermediate.certificate)
        assertEquals(listOf(leaf.certificate, intermediate.certificate, root.certificate), cleaner.clean(chain, "localhost"))
    }

    @Test
    fun cleartextAnswerComesFromTheNetworkSecurityPolicy() {
        // The process-wide policy is saved and restored in finally so the fake does not reach
        // later tests.
        val saved = libcore.net.NetworkSecurityPolicy.getInstance()
        libcore.net.NetworkSecurityPolicy.setInstance(object : libcore.net.NetworkSecurityPolicy() {
            // Cleartext is refused globally but allowed for one host. The first assertion
            // therefore passes only if the platform asks the per-host overload.
            override fun isCleartextTrafficPermitted() = false
            override fun isCleartextTrafficPermitted(hostname: String) = hostname == "plain.example"
            override fun isCertificateTransparencyVerificationRequired(hostname: String) = false
        })
        try {
            assertTrue(platform.isCleartextTrafficPermitted("plain.example"))
            assertFalse(platform.isCleartextTrafficPermitted("secure.example"))
        } finally {
            libcore.net.NetworkSecurityPolicy.setInstance(saved)
        }
    }

    private fun <T : Parcelable> throughParcel(value: T, creator: Parcelable.Creator<T>): T {
        val parcel = Parcel.obtain()
        value.writeToParcel(parcel, 0)
        // Writing leaves the position at the end, so it is rewound before reading back. The parcel
        // is recycled after the value is rebuilt.
        parcel.setDataPosition(0)
        return creator.createFromParcel(parcel).also { parcel.recycle() }
    }

    @Test
    fun resultBeansComeBackFromAParcel() {
        // Null fields are included to check that they survive the round trip as null.
        val convert = OcrConvert("done", null, 42, null, "words")
        assertEquals(convert, throughParcel(convert, OcrConvert.CREATOR))
        val point = UploadPointPar("tag", "token", 1700000000)
        assertEquals(point, throughParcel(point, UploadPointPar.CREATOR))
    }

    @Test
    fun supportHelpers() {
        val items = mutableListOf<Any?>("a", null)
        val iterator = IndexedIterator(object : IndexedSource<Any?> {
            override fun size() = items.size
            override fun get(index: Int) = items[index]
        })
        assertEquals("a", iterator.next())
        // The iterator reads size live, so an item added after one next() is still returned.
        // Remaining: null, then "c". The null is returned, not skipped.
        items.add("c")
        assertEquals(listOf(null, "c"), iterator.asSequence().toList())

        val array = ArrayIterator(arrayOf(1))
        assertEquals(1, array.next())
        // Past the last element next() throws, and hasNext stays false afterwards.
        assertThrows(NoSuchElementException::class.java) { array.next() }
        assertFalse(array.hasNext())

        // Two separate references to the same class must be equal and hash alike. Different
        // classes, here String and the primitive int, must not be equal.
        assertEquals(ClassReference(String::class.java), ClassReference(String::class.java))
        assertEquals(ClassReference(String::class.java).hashCode(), ClassReference(String::class.java).hashCode())
        assertNotEquals(ClassReference(String::class.java), ClassReference(Int::class.java))
    }
}
