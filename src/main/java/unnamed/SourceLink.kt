package unnamed

import kotlinx.serialization.Serializable

/** A source an answer cites: its title (the URL when it has none) and its address. */
@Serializable
data class SourceLink(@JvmField val title: String, @JvmField val url: String)
