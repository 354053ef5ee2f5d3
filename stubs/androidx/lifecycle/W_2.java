// Stand-in for AndroidX Lifecycle's Observer (obfuscated W_2): told each new value of the data it observes.
package androidx.lifecycle;

public interface W_2 {
}
