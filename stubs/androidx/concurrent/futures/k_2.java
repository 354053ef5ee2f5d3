// Stand-in for androidx.concurrent.futures CallbackToFutureAdapter.Resolver (obfuscated k_2).
package androidx.concurrent.futures;

/** Receives the completer of a new future and returns a tag that describes it. */
public interface k_2 {
    Object l(j_2 completer) throws Exception;
}
