// Stand-in for Play Integrity's IntegrityManagerFactory (com.google.android.play:integrity), compiled
// over the real class: the real managers need the Play Store app to prepare a provider and sign a
// verdict. This one prepares a local provider whose token is derived from the request hash.
package com.google.android.play.core.integrity;

import android.content.Context;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class IntegrityManagerFactory {

    private IntegrityManagerFactory() {}

    public static StandardIntegrityManager createStandard(Context context) {
        String packageName = context.getPackageName();
        return prepare -> {
            long cloudProject = prepare.b();
            // Play rejects a request without a cloud project number; so does this one.
            if (cloudProject <= 0) {
                return Tasks.forException(new IllegalArgumentException("cloud project number required"));
            }
            StandardIntegrityManager.StandardIntegrityTokenProvider provider =
                    request -> Tasks.forResult(new LocalToken(packageName, cloudProject, request.requestHash()));
            return Tasks.forResult(provider);
        };
    }

    /** Token bound to app, project and request hash: url-safe base64 of their SHA-256. */
    private static final class LocalToken extends StandardIntegrityManager.StandardIntegrityToken {
        private final String token;

        LocalToken(String packageName, long cloudProject, String requestHash) {
            String material = packageName + "|" + cloudProject + "|" + (requestHash == null ? "" : requestHash);
            try {
                byte[] digest = MessageDigest.getInstance("SHA-256").digest(material.getBytes(StandardCharsets.UTF_8));
                token = Base64.encodeToString(digest, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public String token() {
            return token;
        }

        @Override
        public Task<Integer> showDialog(android.app.Activity activity, int requestCode) {
            // There is no Play Store to show a remediation dialog.
            return Tasks.forException(new UnsupportedOperationException("no Play Store dialog"));
        }
    }
}
