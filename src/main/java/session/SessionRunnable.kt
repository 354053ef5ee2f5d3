package session

/**
 * Holder of a session's current step; [onStepChanged] runs after each step it takes.
 */
class SessionRunnable(val onStepChanged: Runnable) {
    var currentStep: SessionStep? = null
}
