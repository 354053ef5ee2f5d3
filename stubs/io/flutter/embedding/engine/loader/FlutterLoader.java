// Stand-in for Flutter's FlutterLoader: Flutter assets lie in the APK under flutter_assets/.
package io.flutter.embedding.engine.loader;

public final class FlutterLoader {
    public String getLookupKeyForAsset(String asset) {
        return "flutter_assets/" + asset;
    }
}
