package androidx.work.impl.background.systemalarm.internal

/**
 * Result codes of the Facebook login: cancel, error, success and failure.
 */
object FacebookLoginCode {
    const val CANCEL = -1

    const val ERROR = -2

    const val SUCCESS = 1

    const val FAILURE = 0
}
