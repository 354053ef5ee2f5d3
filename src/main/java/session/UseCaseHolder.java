package session;

import androidx.camera.core.H0_2;

import java.util.HashSet;

/** The use cases sharing one stream, whose repeating callbacks all get its capture results. */
public final class UseCaseHolder {
    public final HashSet<H0_2> useCases = new HashSet<>();
}
