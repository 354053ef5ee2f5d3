// Stand-in for an obfuscated Flutter editing class that the code names only as a runnable parameter type.
package io.flutter.plugin.editing;

public interface a_2 extends Runnable {}
