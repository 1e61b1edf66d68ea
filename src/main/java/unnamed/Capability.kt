/*
 * Two fixed sets of labels: Capability names the kinds of work a model is asked to do, and Feature
 * names what an assistant's menu can show. Each constant carries the Portuguese text the user
 * sees.
 */
package unnamed

/** What a model is used for; label names it in messages ("… não oferece <label> pela API"). */
enum class Capability(@JvmField val label: String) {
    CHAT("conversa"),
    IMAGE("imagens"),
    VIDEO("vídeos"),
    RESEARCH("pesquisa profunda"),
    TRANSCRIBE("transcrição de áudio"),
    LIVE("voz em tempo real"),
}

/** What an assistant's menu offers. */
enum class Feature(@JvmField val label: String) {
    WEB_SEARCH("Pesquisa na web"),
    VOICE_CALL("Chamada de voz"),
    VOICE_TURNS("Conversa por voz"),
    IMAGE("Criar imagem"),
    VIDEO("Criar vídeo"),
    DEEP_RESEARCH("Pesquisa profunda"),
}
