// Stand-in for the mobile_scanner plugin's surface producer callback, made per
// camera surface request.
package dev.renravex.mobile_scanner

import androidx.camera.core.SurfaceRequest
import io.flutter.view.TextureRegistry

/** Callback of the texture that shows [request]'s surface. */
class SurfaceProducerCallback(request: SurfaceRequest) : TextureRegistry.SurfaceProducer.Callback
