// Stand-in for AndroidX Fragment's fragment state manager (obfuscated E0_2): fragment is its fragment.
package androidx.fragment.app;

public final class E0_2 {
    public final Fragment fragment;

    public E0_2(Fragment fragment) {
        this.fragment = fragment;
    }
}
