// Stand-in for Media3 Transformer's DefaultEncoderFactory: the encoder setup an export asks for.
// This host's transformer only copies samples, so the settings are kept, not used.
package androidx.media3.transformer

import dispatch.EncoderConfig

class DefaultEncoderFactory(config: EncoderConfig)
