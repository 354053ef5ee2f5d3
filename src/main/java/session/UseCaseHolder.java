package session;

import androidx.camera.core.UseCase;

import java.util.HashSet;

/** The use cases sharing one stream, whose repeating callbacks all get its capture results. */
public final class UseCaseHolder {
    public final HashSet<UseCase> useCases = new HashSet<>();
}
