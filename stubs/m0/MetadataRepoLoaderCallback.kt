// Stand-in for an obfuscated AndroidX emoji2 class (EmojiCompat's MetadataRepoLoaderCallback):
// onFailed is told why loading the emoji metadata failed. Written from its callers.
package m0

abstract class MetadataRepoLoaderCallback {
    abstract fun onFailed(throwable: Throwable)
}
