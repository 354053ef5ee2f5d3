// Stand-in for the minified Media3 Transformer y_2 (DefaultEncoderFactory): the encoder setup an
// export asks for. This host's transformer only copies samples, so the settings are kept, not used.
package androidx.media3.transformer

import dispatch.EncoderConfig

class y_2(config: EncoderConfig)
