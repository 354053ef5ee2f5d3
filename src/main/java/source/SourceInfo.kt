package source

/**
 * What a media source learned about its media (for example its seek map), handed to the media
 * period on the loading thread.
 */
class SourceInfo
