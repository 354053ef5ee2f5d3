package v1;

/** State a delegate keeps between calls. */
public final class DelegateState {
}
