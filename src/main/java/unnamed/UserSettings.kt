package unnamed

import android.content.Context
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.flow.updateAndGet

/** The user's settings, as the settings screen shows them. */
data class UserSettings(
    @JvmField val shortReplies: Boolean = true,
    @JvmField val webSearch: Boolean = true,
    @JvmField val readAloud: Boolean = false,
    @JvmField val sendDictation: Boolean = true,
    @JvmField val interruptOnCall: Boolean = false,
    @JvmField val demoMode: Boolean = false,
    /** The features switched off, as "<assistant>.<feature>". */
    @JvmField val featuresOff: Set<String> = emptySet(),
    /** The models chosen in place of the catalog's, by "<assistant>.<capability>". */
    @JvmField val models: Map<String, String> = emptyMap(),
)

/**
 * The model catalog and the settings store: which model each assistant uses for each capability,
 * what each assistant offers, and the settings as state, kept across restarts.
 */
class SettingsStore(context: Context) {
    private val prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE)

    @JvmField
    val state = MutableStateFlow(
        UserSettings(
            prefs.getBoolean("shortReplies", true),
            prefs.getBoolean("webSearch", true),
            prefs.getBoolean("readAloud", false),
            prefs.getBoolean("sendDictation", true),
            prefs.getBoolean("interruptOnCall", false),
            prefs.getBoolean("demoMode", false),
            prefs.getStringSet("featuresOff", null).orEmpty().toSet(),
            prefs.all.filterKeys { it.startsWith("model.") }.map { it.key.removePrefix("model.") to it.value as String }.toMap(),
        ),
    )

    /**
     * The model the assistant uses for the capability: the one chosen in settings (the current ones
     * unless given), else the catalog's; null when its API has none.
     */
    @JvmOverloads
    fun modelFor(provider: Provider, capability: Capability, settings: UserSettings = state.value): String? =
        MODELS[provider]?.get(capability)?.let { settings.models[name(provider, capability)] ?: it }

    /** Whether the assistant's API offers the feature and it is switched on in settings (the current ones unless given). */
    @JvmOverloads
    fun supports(provider: Provider, feature: Feature, settings: UserSettings = state.value): Boolean =
        offers(provider, feature) && name(provider, feature) !in settings.featuresOff

    /** Whether the assistant's API offers the feature. */
    fun offers(provider: Provider, feature: Feature): Boolean = when (feature) {
        Feature.WEB_SEARCH -> provider != Provider.PERPLEXITY
        Feature.VOICE_CALL -> modelFor(provider, Capability.LIVE) != null
        Feature.VOICE_TURNS -> true
        Feature.IMAGE -> modelFor(provider, Capability.IMAGE) != null
        Feature.VIDEO -> modelFor(provider, Capability.VIDEO) != null
        Feature.DEEP_RESEARCH -> modelFor(provider, Capability.RESEARCH) != null
    }

    /** Sets one setting, by the name it is kept under, and keeps it. */
    fun set(name: String, value: Boolean) {
        prefs.edit().putBoolean(name, value).apply()
        state.update {
            when (name) {
                "shortReplies" -> it.copy(shortReplies = value)
                "webSearch" -> it.copy(webSearch = value)
                "readAloud" -> it.copy(readAloud = value)
                "sendDictation" -> it.copy(sendDictation = value)
                "interruptOnCall" -> it.copy(interruptOnCall = value)
                "demoMode" -> it.copy(demoMode = value)
                else -> throw IllegalArgumentException(name)
            }
        }
    }

    /** Switches one of the assistant's features on or off, and keeps it. */
    fun switchFeature(provider: Provider, feature: Feature, on: Boolean) {
        val name = name(provider, feature)
        val off = state.updateAndGet { it.copy(featuresOff = if (on) it.featuresOff - name else it.featuresOff + name) }.featuresOff
        prefs.edit().putStringSet("featuresOff", off).apply()
    }

    /** Chooses the model the assistant uses for the capability, and keeps it. */
    fun chooseModel(provider: Provider, capability: Capability, model: String) {
        val name = name(provider, capability)
        prefs.edit().putString("model.$name", model).apply()
        state.update { it.copy(models = it.models + (name to model)) }
    }

    /** How a feature or a model of the assistant is named in the settings: "<assistant>.<feature or capability>". */
    private fun name(provider: Provider, what: Enum<*>) = "${provider.name}.${what.name}"

    companion object {
        // Perplexity's agent API takes an effort level, or a model when the name has a '/'.
        private val MODELS = mapOf(
            Provider.GEMINI to mapOf(
                Capability.CHAT to "gemini-2.5-flash",
                Capability.IMAGE to "gemini-2.5-flash-image",
                Capability.VIDEO to "veo-3.0-fast-generate-001",
                Capability.RESEARCH to "deep-research-pro-preview-12-2025",
                Capability.TRANSCRIBE to "gemini-2.5-flash",
                Capability.LIVE to "gemini-2.5-flash-native-audio-preview-09-2025",
            ),
            Provider.OPENAI to mapOf(
                Capability.CHAT to "gpt-5-mini",
                Capability.IMAGE to "gpt-image-1",
                Capability.RESEARCH to "o4-mini-deep-research",
                Capability.TRANSCRIBE to "gpt-4o-mini-transcribe",
                Capability.LIVE to "gpt-realtime",
            ),
            Provider.PERPLEXITY to mapOf(
                Capability.CHAT to "perplexity/sonar",
                Capability.RESEARCH to "high",
            ),
        )
    }
}

/** A settings switch: kind picks the setting (0 read aloud, 1 send dictation, 2 interrupt, 3 short replies, 4 web search). */
class SettingToggle(private val controller: SettingsStore, private val kind: Byte) : (Boolean) -> Unit {
    override fun invoke(on: Boolean) = controller.set(
        when (kind.toInt()) {
            0 -> "readAloud"
            1 -> "sendDictation"
            2 -> "interruptOnCall"
            3 -> "shortReplies"
            else -> "webSearch"
        },
        on,
    )
}
