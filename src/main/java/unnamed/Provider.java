/*
 * Lists the assistants with the strings that screens, stores and key channels use for each of
 * them; the constants are fixed, and a stored label is turned back into one through resolve.
 */
package unnamed;

import java.util.List;

/**
 * The assistants the app talks to. label is the name the screens show and the stores keep; key
 * names the assistant's API key in the key store, the web form and the phone's JSON.
 */
public enum Provider {
    GEMINI("Gemini", "Gemini", "gemini", "Google AI Studio", "AIza… (39 caracteres)"),
    OPENAI("ChatGPT", "OpenAI", "openai", "OpenAI Platform", "sk-…"),
    PERPLEXITY("Perplexity", "Perplexity", "perplexity", "Perplexity API", "pplx-…");

    /**
     * Built once from values(), in declaration order, and unmodifiable.
     */
    public static final List<Provider> entries = List.of(values());

    public final String label;
    /** The provider's own name, for messages about its API. */
    public final String displayName;
    public final String key;
    /** Where the key is made. */
    public final String keyLabel;
    /**
     * Shown as the key field's placeholder in the web form.
     */
    public final String keyFormat;

    Provider(String label, String displayName, String key, String keyLabel, String keyFormat) {
        this.label = label;
        this.displayName = displayName;
        this.key = key;
        this.keyLabel = keyLabel;
        this.keyFormat = keyFormat;
    }

    /** The assistant a stored label names. */
    public static Provider resolve(String label) {
        // The match is exact and case-sensitive on label, not key, so resolve("ChatGPT") works and
        // resolve("openai") throws IllegalArgumentException.
        for (Provider provider : values()) {
            if (provider.label.equals(label)) {
                return provider;
            }
        }
        throw new IllegalArgumentException("Assistente desconhecido: " + label);
    }
}
