// Stand-in for the mobile_scanner plugin's surface producer callback (obfuscated h_2), made per
// camera surface request.
package dev.renravex.mobile_scanner

import androidx.camera.core.SurfaceRequest
import io.flutter.view.TextureRegistry

/** Callback of the texture that shows [request]'s surface. */
class h_2(request: SurfaceRequest) : TextureRegistry.SurfaceProducer.Callback
