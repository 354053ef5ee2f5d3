// Stand-in for Media3 Transformer's DefaultAssetLoaderFactory: how an export reads its input.
package androidx.media3.transformer

import output.OutputFactory

class DefaultAssetLoaderFactory(outputFactory: OutputFactory)
