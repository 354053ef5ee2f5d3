// Stand-in for the minified Media3 Transformer h0_2 (DefaultAssetLoaderFactory): how an export
// reads its input.
package androidx.media3.transformer

import output.OutputFactory

class h0_2(outputFactory: OutputFactory)
