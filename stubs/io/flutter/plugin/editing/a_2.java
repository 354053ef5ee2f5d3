// Stand-in for an obfuscated Flutter editing class that the code names as the completion callback
// of a scheduled transport event.
package io.flutter.plugin.editing;

public interface a_2 {
    /** Told null once the event is scheduled, else the failure. */
    void a(Exception e);
}
