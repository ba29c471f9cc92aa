/*
 * Process-wide MessageListener that forwards each result to realListener, or queues it until a
 * listener is set.
 */
package com.norvolix.sdk

import androidx.annotation.Keep
import java.util.LinkedList

@Keep
object DefaultMessageListener : MessageListener {
    var realListener: MessageListener? = null
        set(value) {
            // The field is assigned before draining, so replayed calls reach the new listener in
            // arrival order. Setting null drops them, since each queued lambda reads realListener
            // when it runs.
            field = value
            if (mMessage.isNotEmpty()) {
                while (mMessage.isNotEmpty()) {
                    mMessage.poll()?.invoke()
                }
            }
        }

    private val mMessage = LinkedList<() -> Unit>()
    override fun onResult(
        action: String,
        resultJson: String,
        resultCode: Int,
        errorMessage: String,
    ) {
        // The queued lambda reads realListener at run time instead of capturing it.
        realListener?.onResult(action, resultJson, resultCode, errorMessage) ?: mMessage.offer {
            realListener?.onResult(
                action,
                resultJson,
                resultCode,
                errorMessage
            )
        }
    }
}
