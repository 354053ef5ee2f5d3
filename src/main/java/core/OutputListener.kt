package core

/**
 * Listener an audio capabilities source reports to: it forwards new capabilities to [output].
 */
class OutputListener(val output: AudioOutput)
