package v1;

/** Mutable state a delegate keeps between calls. */
public final class DelegateState {
    public Object value;
}
