package crypto;

import java.security.GeneralSecurityException;
import java.util.concurrent.CopyOnWriteArrayList;

import kms.RemoteAeadProvider;

/** The registered key-management services, looked up by key URI. */
public final class RemoteProviders {
    private static final CopyOnWriteArrayList<RemoteAeadProvider> providers = new CopyOnWriteArrayList<>();

    private RemoteProviders() {}

    public static void add(RemoteAeadProvider provider) {
        providers.add(provider);
    }

    /** The first registered provider that supports keyUri. */
    public static RemoteAeadProvider forUri(String keyUri) throws GeneralSecurityException {
        for (RemoteAeadProvider provider : providers) {
            if (provider.doesSupport(keyUri)) return provider;
        }
        throw new GeneralSecurityException("No KMS client does support: " + keyUri);
    }
}
