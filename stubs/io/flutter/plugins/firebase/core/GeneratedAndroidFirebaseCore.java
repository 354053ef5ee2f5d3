// Stand-in for firebase_core's generated Pigeon types: the reply callbacks and the options the code uses.
package io.flutter.plugins.firebase.core;

public final class GeneratedAndroidFirebaseCore {
    public interface Result<T> {
        void success(T result);

        void error(Throwable error);
    }

    public interface VoidResult {
        void success();

        void error(Throwable error);
    }

    public static final class CoreFirebaseOptions {
        public String apiKey;
        public String appId;
        public String messagingSenderId;
        public String projectId;
    }
}
