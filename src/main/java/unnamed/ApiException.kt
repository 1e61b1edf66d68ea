package unnamed

/** A failed call to an AI provider: the message the user sees, and the HTTP status (0 when none). */
class ApiException(message: String, @JvmField val code: Int = 0) : Exception(message)
