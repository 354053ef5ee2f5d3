// Stand-in for androidx.concurrent.futures CallbackToFutureAdapter.Resolver; androidx.concurrent is not served.
package androidx.concurrent.futures;

/** Receives the completer of a new future and returns a tag that describes it. */
public interface Resolver {
    Object attachCompleter(Completer completer) throws Exception;
}
