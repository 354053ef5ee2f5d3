package output

/**
 * Source of the decoders and media readers an export's asset loader uses; the defaults of the
 * device, nothing configured.
 */
class OutputFactory
