// Stand-in for AndroidX Lifecycle's Observer (lifecycle-livedata-core, not served): told each new value of the data it observes.
package androidx.lifecycle;

public interface Observer {
}
