// Stand-in for a CameraX class: an image pipeline stage. [processingNode] is the node now
// processing (null until the pipeline is ready) and [processor] that node's processor. Written
// from its callers.
package N

class ImagePipelineStage {
    @JvmField var processingNode: ImagePipelineStage? = null
    @JvmField var processor: Any? = null
}
