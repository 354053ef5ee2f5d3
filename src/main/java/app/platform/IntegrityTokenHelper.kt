/*
 * Hands out a task for a Play Integrity Standard token provider, keeping two volatile fields: the
 * finished provider and the task last started. Later calls receive the cached provider as a
 * completed task or join the unfinished task. A new prepareIntegrityToken request starts only when
 * neither of these applies.
 */
package app.platform

import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.play.core.integrity.IntegrityManagerFactory
import com.google.android.play.core.integrity.StandardIntegrityManager

/**
 * Play Integrity Standard: prepares a token provider once, using the cloud project number
 * read from the `gcm_defaultSenderId` string resource, and reuses it on later calls.
 */
object IntegrityTokenHelper {
    @Volatile
    var integrityTokenProvider: StandardIntegrityManager.StandardIntegrityTokenProvider? = null

    @Volatile
    var pendingIntegrityTask: Task<StandardIntegrityManager.StandardIntegrityTokenProvider>? = null

    fun requestIntegrityToken(context: Context): Task<StandardIntegrityManager.StandardIntegrityTokenProvider> {
        // The cached provider is wrapped in an already completed task, so callers handle both
        // cases the same way.
        integrityTokenProvider?.let { return Tasks.forResult(it) }
        // A stored task that has finished, whether it failed or succeeded, is not reused. After a
        // failure the next call therefore tries again.
        pendingIntegrityTask?.takeIf { !it.isComplete }?.let { return it }
        val project =
            try {
                val identifier =
                    context.resources.getIdentifier("gcm_defaultSenderId", "string", context.packageName)
                // getIdentifier returns 0 when the resource is absent. A value that is not a whole
                // number after trimming, such as 12a, also gives null.
                if (identifier != 0) context.getString(identifier).trim().toLongOrNull() else null
            } catch (e: Exception) {
                null
            }
        val task: Task<StandardIntegrityManager.StandardIntegrityTokenProvider> =
            try {
                if (project == null) {
                    // This early return skips the bookkeeping below, so pendingIntegrityTask keeps
                    // its previous value.
                    return Tasks.forException(IllegalStateException("no cloud project number"))
                }
                IntegrityManagerFactory.createStandard(context)
                    .prepareIntegrityToken(
                        StandardIntegrityManager.PrepareIntegrityTokenRequest.builder()
                            .setCloudProjectNumber(project)
                            .build(),
                    )
            } catch (e: Exception) {
                Tasks.forException(e)
            }
        // Only a success is cached. A failed task leaves the provider null and is stored only as a
        // completed task.
        task.addOnSuccessListener { provider ->
            integrityTokenProvider = provider
        }
        pendingIntegrityTask = task
        return task
    }
}
