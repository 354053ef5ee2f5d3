/*
 * Uses one int, kind, fixed at construction, to choose what several unrelated interface methods
 * do. apply maps an item to a format id list, a start or end time, or an empty result.
 * createExtractors returns one stream extractor. constructPrimitive builds an AEAD-style primitive
 * from key material. parseParameters and serializeParameters convert between legacy KMS AEAD
 * parameters and key template protos whatever the kind. A kind no branch matches falls to each
 * method's default: a WAV extractor, the item's end time, or an envelope AEAD.
 */
package selection;

import dispatch.TimestampShifter;

import aead.AeadWrapper;
import aead.EnvelopeAead;
import aead.KmsAeadKey;
import aead.KmsEnvelopeKey;
import aead.KmsEnvelopeParameters;
import aead.VariantMapping;

import extractor.ExtractorSupplier;

import android.graphics.ColorSpace;

import com.google.common.collect.ImmutableList;
import com.google.crypto.tink.Aead;
import com.google.crypto.tink.internal.KeyParametersParser;
import com.google.crypto.tink.internal.KeyParametersSerializer;
import com.google.crypto.tink.internal.KeyPrimitiveConstructor;
import com.google.crypto.tink.internal.M_2;
import com.google.crypto.tink.internal.N_2;
import com.google.crypto.tink.internal.OutputPrefixUtil;
import com.google.crypto.tink.proto.OutputPrefixType;
import com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite;
import com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException;
import com.google.crypto.tink.shaded.protobuf.MessageBuilder;

import proto.KmsAeadKeyFormatProto;
import proto.KeyTemplateProtoBuilder;
import proto.KeyTemplateProto;

import jce.TruncatedMac;

import java.security.GeneralSecurityException;
import java.util.concurrent.ExecutorService;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class KeyTypeDispatcher implements com.google.common.base.Function<Object, Object>, ExtractorSupplier, callbacks.ItemCallback, dispatch.ItemAction, KeyParametersParser, KeyParametersSerializer, KeyPrimitiveConstructor {
  /**
   * Set once by a constructor; each switch below reads it, so one instance only behaves as
   * intended for the methods its kind is meant for.
   */
  public final int kind;

  public KeyTypeDispatcher(int kind) {
    this.kind = kind;
  }

  @Override
  public final crypto.KeyParameters parseParameters(N_2 serialization) throws GeneralSecurityException {
    KeyTemplateProto template = serialization.template;
    String typeUrl = "type.googleapis.com/google.crypto.tink.KmsAeadKey";
    if (template.getTypeUrl().equals(typeUrl)) {
      try {
        // A malformed format payload surfaces as GeneralSecurityException, whereas a wrong type
        // URL below is reported as IllegalArgumentException.
        KmsAeadKeyFormatProto format = KmsAeadKeyFormatProto.parseFrom(template.getValue(), ExtensionRegistryLite.getEmptyRegistry());
        return new aead.LegacyKmsAeadParameters(
            format.getKeyUri(), VariantMapping.fromProto(template.getOutputPrefixType()));
      } catch (InvalidProtocolBufferException e) {
        throw new GeneralSecurityException("Parsing KmsAeadKeyFormat failed: ", e);
      }
    }
    StringBuilder sb = new StringBuilder("Wrong type URL in call to LegacyKmsAeadProtoSerialization.parseParameters: ");
    sb.append(template.getTypeUrl());
    throw new IllegalArgumentException(sb.toString());
  }

  @Override
  public final void accept(Object executor) {
    ((ExecutorService) executor).shutdown();
  }

  @Override
  public final extractor.StreamExtractor[] createExtractors() {
    switch (this.kind) {
      case 1:
      return new extractor.StreamExtractor[]{new extractors.Ac3StreamExtractor()};
      case 2:
      return new extractor.StreamExtractor[]{new extractors.Ac4StreamExtractor()};
      case 3:
      return new extractor.StreamExtractor[]{new extractors.AdtsStreamExtractor()};
      case 4:
      return new extractor.StreamExtractor[]{new extractors.PsStreamExtractor()};
      case 5:
      // The transport stream extractor gets a timestamp shifter starting at offset 0 and a fresh
      // payload reader set built with 0.
      TimestampShifter shifter = new TimestampShifter(0L);
      extractors.TsPayloadReaders readers = new extractors.TsPayloadReaders(0);
        parsing.ParserFactory parserFactory = media.ParserFactories.DEFAULT;
        return new extractor.StreamExtractor[]{new extractors.TsStreamExtractor(1, 1, parserFactory, shifter, readers)};
    }
      return new extractor.StreamExtractor[]{new wav.WavStreamExtractor()};
  }

  @Override
  public final N_2 serializeParameters(crypto.KeyParameters tinkKey) throws GeneralSecurityException {
    aead.LegacyKmsAeadParameters parameters = (aead.LegacyKmsAeadParameters) tinkKey;
    KeyTemplateProtoBuilder builder = KeyTemplateProto.newBuilder();
    builder.setTypeUrl("type.googleapis.com/google.crypto.tink.KmsAeadKey");
    MessageBuilder formatBuilder = KmsAeadKeyFormatProto.newBuilder();
    String uri = parameters.keyUri;
    // copyOnWrite gives the builder its own instance before the static setter writes the URI into
    // that instance in place.
    formatBuilder.copyOnWrite();
    KmsAeadKeyFormatProto.setKeyUri((KmsAeadKeyFormatProto) formatBuilder.instance, uri);
    KmsAeadKeyFormatProto format = (KmsAeadKeyFormatProto) formatBuilder.build();
    builder.setValue(format.toByteString());
    builder.setOutputPrefixType(VariantMapping.toProto(parameters.variant));
    return N_2.create((KeyTemplateProto) builder.build());
  }

  private final void handleKeyset(crypto.KeyEntry entry) {}

  /**
   * Static helpers that return the platform's named Display P3 and sRGB color spaces.
   */
  public static ColorSpace.Named displayP3ColorSpace() {
    return ColorSpace.Named.DISPLAY_P3;
  }

  public static ColorSpace.Named srgbColorSpace() {
    return ColorSpace.Named.SRGB;
  }

  @Override
  public Object apply(Object input) {
    switch (this.kind) {
      case 0:
      return ImmutableList.of(((formats.FormatInfo) input).id);
      case 11:
      return ImmutableList.of(((formats.FormatInfo) input).id);
      case 12:
      return ((media.TimedItem) input).start;
      case 10:
      Void v = (Void) input;
      return results.EmptyResult.INSTANCE;
    }
    return ((media.TimedItem) input).end;
  }

  @Override
    public Object constructPrimitive(crypto.KeyMaterial key) throws GeneralSecurityException {
      switch (this.kind) {
        case 20:
          M_2 serialization = ((com.google.crypto.tink.internal.LegacyProtoKeyMaterial) key).serialization;
          com.google.crypto.tink.internal.LegacyProtoKeyMaterial.create(serialization);
          Integer idRequirement = serialization.idRequirement;
          // The primitive comes from the key manager registered globally for the serialization's
          // type URL, built from the serialized key value.
          Aead primitive = (Aead) com.google.crypto.tink.internal.KeyManagerLookup.GLOBAL.getKeyManager(Aead.class, serialization.typeUrl).getPrimitive(serialization.value);
          OutputPrefixType outputPrefixType = serialization.outputPrefixType;
          byte[] prefix;
          // The ciphertext prefix follows the output prefix type. RAW adds none, LEGACY and
          // CRUNCHY share the legacy prefix, and TINK uses the Tink prefix; the last two are both
          // derived from the key's id requirement.
          switch (outputPrefixType) {
            case RAW:
              prefix = OutputPrefixUtil.EMPTY_PREFIX.toByteArray();
              break;
            case LEGACY:
            case CRUNCHY:
              prefix = OutputPrefixUtil.getLegacyOutputPrefix(idRequirement).toByteArray();
              break;
            case TINK:
              prefix = OutputPrefixUtil.getTinkOutputPrefix(idRequirement).toByteArray();
              break;
            default:
              StringBuilder sb = new StringBuilder("unknown output prefix type ");
              sb.append(outputPrefixType);
              throw new GeneralSecurityException(sb.toString());
          }
          return new AeadWrapper(primitive, prefix);
        case 21:
          // Builds encrypt-then-MAC: AES-CTR with the key's IV size, plus an HMAC cut to tagSize
          // bytes. The same tagSize is passed on so the tag can be split from the ciphertext.
          aead.CtrHmacKey ctrHmacKey = (aead.CtrHmacKey) key;
          byte[] aesKey = ((bytes.ByteSequence) ctrHmacKey.aesKeyBytes.value).toByteArray();
          aead.CtrHmacParameters ctrHmacParameters = ctrHmacKey.parameters;
          int ivSize = ctrHmacParameters.ivSize;
          jce.CtrCipher ctrCipher = new jce.CtrCipher(aesKey, ivSize);
          // The MAC algorithm name is "HMAC" followed by the hash type's string form; a hash type
          // printing as SHA256 gives "HMACSHA256".
          String algorithm = "HMAC" + ctrHmacParameters.hashType;
          byte[] hmacKey = ((bytes.ByteSequence) ctrHmacKey.hmacKeyBytes.value).toByteArray();
          SecretKeySpec spec = new SecretKeySpec(hmacKey, "HMAC");
          jce.MacProvider macProvider = new jce.MacProvider(algorithm, spec);
          int tagSize = ctrHmacParameters.tagSize;
          TruncatedMac mac = new TruncatedMac(macProvider, tagSize);
          byte[] outputPrefix = ctrHmacKey.outputPrefix.toByteArray();
          return new jce.EncryptThenMac(ctrCipher, mac, tagSize, outputPrefix);
        case 22:
          aead.EaxKey eaxKey = (aead.EaxKey) key;
          // AES-EAX is refused outright when the FIPS compatibility check fails, before the key is
          // inspected further.
          if (!jce.EaxCipher.FIPS.isCompatible()) {
            throw new GeneralSecurityException("Can not use AES-EAX in FIPS-mode.");
          }
          aead.EaxParameters eaxParameters = eaxKey.parameters;
          int eaxTagSize = eaxParameters.tagSize;
          // Only 16-byte tags are accepted; an EAX key with, say, a 12-byte tag is rejected here.
          if (eaxTagSize != 16) {
            StringBuilder sb = new StringBuilder("AesEaxJce only supports 16 byte tag size, not ");
            sb.append(eaxTagSize);
            throw new GeneralSecurityException(sb.toString());
          }
          return new jce.EaxCipher(
              ((bytes.ByteSequence) eaxKey.keyBytes.value).toByteArray(), eaxKey.outputPrefix.toByteArray(), eaxParameters.ivSize);
        case 23:
          aead.GcmKey gcmKey = (aead.GcmKey) key;
            aead.GcmParameters gcmParameters = gcmKey.parameters;
            int gcmIvSize = gcmParameters.ivSize;
            int gcmTagSize = gcmParameters.tagSize;
            // The IV size is checked before the tag size, so a key with both wrong, such as IV 16
            // and tag 12, reports the IV.
            if (gcmIvSize != 12) {
              StringBuilder sb = new StringBuilder("Expected IV Size 12, got ");
              sb.append(gcmKey.parameters.ivSize);
              throw new GeneralSecurityException(sb.toString());
            } else if (gcmTagSize == 16) {
              // Unlike the other cases, the output prefix is passed as an object, not converted to
              // a byte array.
              return new jce.GcmCipher(
                  ((bytes.ByteSequence) gcmKey.keyBytes.value).toByteArray(), gcmKey.outputPrefix);
            } else {
              StringBuilder sb = new StringBuilder("Expected tag Size 16, got ");
              sb.append(gcmTagSize);
              throw new GeneralSecurityException(sb.toString());
            }
        case 24:
          aead.GcmSivKey gcmSivKey = (aead.GcmSivKey) key;
          values.ValueHolder supportHolder = platform.CipherSupport.holder;
          ciphers.CipherSource source = new ciphers.CipherSource(21);
          byte[] sivBytes = ciphers.GcmSivCipher.DEFAULT_BYTES;
            // Support is checked against the shared cipher source, but the new cipher is given the
            // locally created source. When unsupported this throws IllegalStateException, not
            // GeneralSecurityException.
            if (ciphers.GcmSivCipher.isSupported(ciphers.CipherSource.shared())) {
              return new ciphers.GcmSivCipher(
                  ((bytes.ByteSequence) gcmSivKey.keyBytes.value).toByteArray(), gcmSivKey.outputPrefix.toByteArray(), source);
            }
            throw new IllegalStateException("Cipher does not implement AES GCM SIV.");
        case 25:
          aead.JceKey jceKey = (aead.JceKey) key;
          // Probes whether a provider cipher can be created. If that throws, falls back to
          // AeadWrapper built from the raw key bytes.
          try {
            ciphers.ProviderCipher.newCipher();
          } catch (GeneralSecurityException unused) {
            return new AeadWrapper(
                ((bytes.ByteSequence) jceKey.keyBytes.value).toByteArray(), jceKey.outputPrefix.toByteArray(), 2);
          }
          // On success a second cipher is created only to take its provider, which the returned
          // cipher then uses.
          Cipher cipher = ciphers.ProviderCipher.newCipher();
          return new ciphers.ProviderCipher(
              ((bytes.ByteSequence) jceKey.keyBytes.value).toByteArray(), jceKey.outputPrefix.toByteArray(), cipher.getProvider());
        case 26:
          KmsAeadKey kmsAeadKey = (KmsAeadKey) key;
          // The remote provider registered for the key URI supplies the AEAD, and the wrapper adds
          // the key's output prefix.
          return new AeadWrapper(
              crypto.RemoteProviders.forUri(kmsAeadKey.parameters.keyUri).aeadFor(kmsAeadKey.parameters.keyUri), kmsAeadKey.outputPrefix.toByteArray());
      }
      // Envelope case: the KEK URI selects a remote AEAD. The DEK parameters are serialized and
      // reparsed into a key template, which the envelope AEAD uses to create data keys.
      KmsEnvelopeKey envelopeKey = (KmsEnvelopeKey) key;
      KmsEnvelopeParameters envelopeParameters = envelopeKey.parameters;
      String kekUri = envelopeParameters.kekUri;
      aead.AeadParameters dekParameters = envelopeParameters.dekParameters;
      Aead remoteAead = crypto.RemoteProviders.forUri(kekUri).aeadFor(kekUri);
      byte[] envelopeBytes = EnvelopeAead.DEFAULT_BYTES;
      KeyTemplateProto template;
      try {
        template = KeyTemplateProto.parseFrom(com.google.crypto.tink.TinkProtoParametersFormat.serialize(dekParameters.parameters), ExtensionRegistryLite.getEmptyRegistry());
      } catch (InvalidProtocolBufferException e) {
        // A DEK template that fails to reparse is rethrown as GeneralSecurityException, keeping
        // the parse error as the cause.
        throw new GeneralSecurityException(e);
      }
      EnvelopeAead envelopeAead = new EnvelopeAead(template, remoteAead);
      return new AeadWrapper(envelopeAead, envelopeKey.outputPrefix.toByteArray());
  }

  /**
   * The token is ignored; it only selects kind 10, so apply on such an instance returns the empty
   * result.
   */
  public KeyTypeDispatcher(markers.Token token) {
    this.kind = 10;
  }
}
