/*
 * Checks that KeyTypeDispatcher builds a working AEAD for each AEAD key kind it handles, refuses
 * unsupported settings with the expected messages, and round-trips KMS AEAD parameters through
 * their proto form. A companion in-memory key service is registered once, with the AEAD config,
 * before any test runs, so KMS-backed keys resolve without a network. Every primitive goes through
 * assertWorks, which checks the ciphertext prefix, decryption, and rejection of wrong associated
 * data or a changed ciphertext.
 */
package selection

import aead.AeadParameters
import aead.CtrHmacKey
import aead.CtrHmacParameters
import aead.EaxKey
import aead.EaxParameters
import aead.GcmKey
import aead.GcmParameters
import aead.GcmSivKey
import aead.JceKey
import aead.KmsAeadKey
import aead.KmsEnvelopeKey
import aead.KmsEnvelopeParameters
import aead.LegacyKmsAeadParameters
import bytes.ByteSequence
import com.google.crypto.tink.Aead
import com.google.crypto.tink.aead.AeadConfig
import com.google.crypto.tink.aead.PredefinedAeadParameters
import com.google.crypto.tink.internal.M_2
import com.google.crypto.tink.internal.N_2
import com.google.crypto.tink.internal.LegacyProtoKeyMaterial
import com.google.crypto.tink.proto.AesGcmKey
import com.google.crypto.tink.proto.OutputPrefixType
import com.google.crypto.tink.shaded.protobuf.ByteString
import com.google.crypto.tink.subtle.AesGcmJce
import com.google.crypto.tink.subtle.Random
import crypto.KeyMaterial
import crypto.RemoteProviders
import kms.RemoteAeadProvider
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import proto.KeyTemplateProto
import java.security.GeneralSecurityException

/** Job 39: each key type KeyTypeDispatcher dispatches on gives a working AEAD, as Tink's registry asks for it. */
@RunWith(RobolectricTestRunner::class)
class KeyTypeDispatcherTest {

    companion object {
        /** A key-management service of the test: its keys live here, under test-kms:// URIs. */
        private val kms = object : RemoteAeadProvider {
            // Lazily holds one AES-GCM AEAD per URI, so every aeadFor call for the same URI
            // returns the same instance; the cross-primitive check at the end of
            // everyKeyTypeGivesAWorkingAead depends on this.
            val keys = HashMap<String, Aead>()
            override fun doesSupport(keyUri: String) = keyUri.startsWith("test-kms://")
            override fun aeadFor(keyUri: String): Aead {
                val aead = keys.getOrPut(keyUri) { AesGcmJce(Random.randBytes(16)) }
                return aead
            }
        }

        /**
         * JUnit runs this once, before any test, which is why both calls are static.
         */
        @BeforeClass @JvmStatic
        fun register() {
            // Tink's registry calls the primitive constructors only once the AEAD config is registered.
            AeadConfig.register()
            RemoteProviders.add(kms)
        }
    }

    /**
     * Fresh random key material of n bytes for each call.
     */
    private fun bytes(n: Int) = values.ValueHolder(ByteSequence(Random.randBytes(n)))
    /**
     * Tink's TINK output prefix for key id 42: the byte 1, then the id as four big-endian bytes.
     */
    private val prefix = byteArrayOf(1, 0, 0, 0, 42)

    private fun primitive(kind: Int, key: KeyMaterial) = KeyTypeDispatcher(kind).constructPrimitive(key) as Aead

    /**
     * The message is 10 bytes and the associated data is fixed, so both decryption failures below
     * come from a changed input, not a changed key.
     */
    private fun assertWorks(aead: Aead, prefix: ByteArray) {
        val message = "hello tink".toByteArray()
        val ad = "call-7".toByteArray()
        val sealed = aead.encrypt(message, ad)
        // Compares only the leading prefix.size bytes; for RAW keys the expected prefix is empty,
        // so this check always passes.
        assertArrayEquals(prefix, sealed.copyOf(prefix.size))
        assertArrayEquals(message, aead.decrypt(sealed, ad))
        assertFails { aead.decrypt(sealed, "other".toByteArray()) }
        // Adds 1 to the last byte, which wraps 127 to -128; the changed ciphertext must fail
        // authentication.
        sealed[sealed.size - 1] = (sealed[sealed.size - 1] + 1).toByte()
        assertFails { aead.decrypt(sealed, ad) }
    }

    /**
     * If block throws nothing, e is null, so the assertion fails and its message reads "null".
     */
    private fun assertFails(message: String? = null, block: () -> Unit) {
        val e = runCatching(block).exceptionOrNull()
        assertTrue("$e", e is GeneralSecurityException)
        if (message != null) assertEquals(message, e!!.message)
    }

    /**
     * An AesGcmKey proto with a random 16-byte key, id 42 and the given prefix type, so only the
     * prefix type varies across the legacy cases.
     */
    private fun legacy(type: OutputPrefixType) = LegacyProtoKeyMaterial.create(M_2("type.googleapis.com/google.crypto.tink.AesGcmKey",
        AesGcmKey.newBuilder().setKeyValue(ByteString.copyFrom(Random.randBytes(16))).build().toByteString(), type, 42))

    @Test
    fun everyKeyTypeGivesAWorkingAead() {
        val p = ByteSequence(prefix)
        assertWorks(primitive(20, legacy(OutputPrefixType.TINK)), prefix)
        // The LEGACY prefix carries the same id as TINK but starts with 0.
        assertWorks(primitive(20, legacy(OutputPrefixType.LEGACY)), byteArrayOf(0, 0, 0, 0, 42))
        assertWorks(primitive(20, legacy(OutputPrefixType.RAW)), ByteArray(0))
        assertWorks(primitive(21, CtrHmacKey(bytes(16), bytes(32), CtrHmacParameters(16, "SHA256", 16), p)), prefix)
        assertWorks(primitive(22, EaxKey(bytes(16), EaxParameters(16, 16), p)), prefix)
        assertWorks(primitive(23, GcmKey(bytes(16), GcmParameters(12, 16), p)), prefix)
        assertWorks(primitive(24, GcmSivKey(bytes(16), p)), prefix)
        assertWorks(primitive(25, JceKey(bytes(32), p)), prefix)
        val kmsKey = KmsAeadKey(LegacyKmsAeadParameters("test-kms://a", LegacyKmsAeadParameters.Variant.TINK), p)
        assertWorks(primitive(26, kmsKey), prefix)
        val envelope = KmsEnvelopeKey(KmsEnvelopeParameters("test-kms://kek",
            AeadParameters(PredefinedAeadParameters.AES128_GCM)), p)
        assertWorks(primitive(0, envelope), prefix)
        // Two primitives over the same remote key read each other's ciphertexts.
        val sealed = primitive(26, kmsKey).encrypt(byteArrayOf(9), null)
        assertArrayEquals(byteArrayOf(9), primitive(26, kmsKey).decrypt(sealed, null))
    }

    @Test
    fun keysWithUnsupportedSettingsAreRefused() {
        val p = ByteSequence(prefix)
        assertFails("unknown output prefix type UNKNOWN_PREFIX") { primitive(20, legacy(OutputPrefixType.UNKNOWN_PREFIX)) }
        assertFails("AesEaxJce only supports 16 byte tag size, not 12") { primitive(22, EaxKey(bytes(16), EaxParameters(16, 12), p)) }
        assertFails("Expected IV Size 12, got 16") { primitive(23, GcmKey(bytes(16), GcmParameters(16, 12), p)) }
        assertFails("Expected tag Size 16, got 12") { primitive(23, GcmKey(bytes(16), GcmParameters(12, 12), p)) }
        assertFails("No KMS client does support: gcp-kms://x") {
            primitive(26, KmsAeadKey(LegacyKmsAeadParameters("gcp-kms://x", LegacyKmsAeadParameters.Variant.TINK), p))
        }
    }

    @Test
    fun kmsAeadParametersCrossTheirProtoForm() {
        val dispatcher = KeyTypeDispatcher(0)
        for (variant in LegacyKmsAeadParameters.Variant.values()) {
            // Serializes and reparses each variant; the URI and the variant must both survive.
            val back = dispatcher.parseParameters(dispatcher.serializeParameters(LegacyKmsAeadParameters("test-kms://p", variant))) as LegacyKmsAeadParameters
            assertEquals("test-kms://p", back.keyUri)
            assertEquals(variant, back.variant)
        }
        fun template(url: String, value: ByteArray, type: OutputPrefixType) = N_2.create(KeyTemplateProto.newBuilder()
            .setTypeUrl(url).setValue(ByteString.copyFrom(value)).setOutputPrefixType(type).build() as KeyTemplateProto)
        val url = "type.googleapis.com/google.crypto.tink.KmsAeadKey"
        // runCatching is used here instead of assertFails, because a wrong type URL throws
        // IllegalArgumentException rather than GeneralSecurityException.
        val e = runCatching { dispatcher.parseParameters(template("type.googleapis.com/x", ByteArray(0), OutputPrefixType.TINK)) }.exceptionOrNull()
        assertEquals("Wrong type URL in call to LegacyKmsAeadProtoSerialization.parseParameters: type.googleapis.com/x", e!!.message)
        assertTrue(e is IllegalArgumentException)
        // The parse must refuse this two-byte value with a GeneralSecurityException.
        assertFails { dispatcher.parseParameters(template(url, byteArrayOf(0x0a, 0x10), OutputPrefixType.TINK)) }
        // An empty value with the LEGACY prefix type must also be refused with a
        // GeneralSecurityException.
        assertFails { dispatcher.parseParameters(template(url, ByteArray(0), OutputPrefixType.LEGACY)) }
    }
}
