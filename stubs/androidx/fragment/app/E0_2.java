// Stand-in for AndroidX Fragment's fragment state manager (obfuscated E0_2): c is its fragment.
package androidx.fragment.app;

public final class E0_2 {
    public final Fragment c;

    public E0_2(Fragment fragment) {
        this.c = fragment;
    }
}
