package input

/**
 * Content committed by an input method; [impl] holds the platform-specific form of it.
 */
class InputContent(val impl: Any)
