/*
 * Defines every Compose screen. Each one reads AiApp.instance for the stores it needs and collects
 * their StateFlows, so it redraws when they change. Most screens draw through FlowFactory.render,
 * adding a section header and then text, menu entries or switches to its list. The conversation
 * screen wraps a ChatController, which holds the session, the reply in progress, the status and
 * the text awaiting a choice. The call screen drives a RealtimeVoiceSession, started by a
 * WorkerTask once the microphone permission is settled. The QR screen runs a LocalKeyServer while
 * it is shown and turns the server's address into a QR image.
 */
package com.prirodor.ai

import android.Manifest
import android.graphics.Bitmap
import android.graphics.Color
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.unit.dp
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import android.speech.tts.TextToSpeech
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.core.content.ContextCompat
import androidx.wear.compose.material3.EdgeButton
import androidx.wear.compose.material3.IconButton
import androidx.wear.compose.material3.LinearProgressIndicator
import androidx.wear.compose.material3.Text
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import unnamed.ActionIconContent
import unnamed.Banners
import unnamed.Capability
import unnamed.ChatSession
import unnamed.ComposableBlock
import unnamed.DeferredAction
import unnamed.MarkdownParser
import unnamed.PhoneIcons
import unnamed.SourceOpener
import unnamed.AssistantHeader
import unnamed.LocalKeyServer
import unnamed.PairingScreenContent
import unnamed.ReadyState
import unnamed.RealtimeVoiceSession
import unnamed.StopEvent
import unnamed.SessionState
import unnamed.ChatController
import unnamed.WorkerTask
import unnamed.TaskState
import unnamed.TextEntry
import unnamed.ThemeLocals
import unnamed.rowSlot
import unnamed.slot
import unnamed.Feature
import unnamed.FlowFactory
import unnamed.Provider
import unnamed.ModeScreens
import unnamed.SettingsContent

/**
 * Reads the {provider} argument by enum name; a missing argument or an unknown name throws.
 */
fun provider(entry: NavBackStackEntry): Provider = Provider.valueOf(entry.arguments!!.getString("provider")!!)

/** Home: a page for each assistant's menu, then the settings. */
@Composable
fun HomeScreen(nav: NavController) {
    val app = AiApp.instance!!
    val keys by app.keys().keys.collectAsState()
    val settings by app.settings().state.collectAsState()
    val sessions = app.container().sessions.collectAsState()
    // One page per Provider plus a last page for the settings. With three providers the pager has
    // four pages, and page 3 finds no provider, so getOrNull returns null.
    val pager = rememberPagerState { Provider.entries.size + 1 }
    HorizontalPager(pager) { page ->
        val provider = Provider.entries.getOrNull(page)
        if (provider == null) {
            SettingsScreen(nav)
        } else {
            // In demo mode every assistant's menu behaves as if it had a key.
            val hasKey = settings.demoMode || provider in keys
            // The lambda checks, at the moment it is called, whether the settings say this
            // provider supports the given feature.
            ModeScreens.modeMenu(nav, provider, hasKey, sessions, { feature -> app.settings().supports(provider, feature as Feature) }, currentComposer, 0)
        }
    }
}

@Composable
fun SettingsScreen(nav: NavController) {
    val app = AiApp.instance!!
    val keys = app.keys().keys.collectAsState()
    val settings = app.settings().state.collectAsState()
    // Rebuilt on every recomposition. The coroutine scope belongs to this composable and is
    // cancelled when the composable leaves.
    val content = SettingsContent(LocalContext.current, keys, nav, settings, app.settings(), rememberCoroutineScope())
    FlowFactory.render(content = content)
}

/** What an assistant's API offers, each switched on or off. */
@Composable
fun FeaturesScreen(provider: Provider) {
    val config = AiApp.instance!!.settings()
    val settings by config.state.collectAsState()
    FlowFactory.render { list, flow ->
        FlowFactory.section(list, "Recursos do ${provider.label}", flow)
        // Only features the provider offers get a row. Each switch shows whether the feature is on
        // under the collected settings, and flipping it calls switchFeature.
        for (feature in Feature.entries.filter { config.offers(provider, it) }) {
            FlowFactory.switchEntry(list, flow, feature.label, config.supports(provider, feature, settings), null) { config.switchFeature(provider, feature, it) }
        }
    }
}

/** The model each assistant uses for each thing it does; a tap types another. */
@Composable
fun ModelsScreen() {
    val config = AiApp.instance!!.settings()
    val settings by config.state.collectAsState()
    FlowFactory.render { list, flow ->
        for (provider in Provider.entries) {
            FlowFactory.section(list, provider.label, flow)
            for (capability in Capability.entries) {
                // Capabilities with no model for this provider are skipped, so a provider can show
                // fewer rows than there are capabilities.
                val model = config.modelFor(provider, capability, settings) ?: continue
                FlowFactory.menuItem(list, flow, "${capability.label}: $model", null, null, true, false, null, {
                    // The field starts with the current model, and the typed text is trimmed
                    // before it is saved as the new one.
                    TextEntry.open("${provider.label}: ${capability.label}", model) { config.chooseModel(provider, capability, it.trim()) }
                }, 0)
            }
        }
    }
}

/** The icons that ActionIconContent draws, as the conversation's buttons show them. */
private object ChatIcons {
    /**
     * Each block pairs a fixed integer key with an ActionIconContent variant. The object is
     * created on first use and shared by every conversation.
     */
    val stop = ComposableBlock(0x53746f70, false, ActionIconContent(5))
    val speak = ComposableBlock(0x53706b20, false, ActionIconContent(13))
    val type = ComposableBlock(0x54797065, false, ActionIconContent(7))
    val listen = ComposableBlock(0x4c697374, false, ActionIconContent(8))
    val discard = ComposableBlock(0x44697363, false, ActionIconContent(9))
    val edit = ComposableBlock(0x45646974, false, ActionIconContent(10))
    val send = ComposableBlock(0x53656e64, false, ActionIconContent(11))
    val end = ComposableBlock(0x456e6420, false, ActionIconContent(14))
}

/** A conversation: new, or a recent one (session); listen opens the microphone at once. */
@Composable
fun ChatScreen(provider: Provider, sessionId: String?, listen: Boolean) {
    val app = AiApp.instance!!
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val speaker = remember { ChatController.speaker(context) }
    // The TextToSpeech engine is held in the speaker's tags and is shut down when the screen
    // leaves, so the engine does not outlive it.
    DisposableEffect(speaker) { onDispose { (speaker.tags as TextToSpeech).shutdown() } }
    val owner = remember {
        // An unknown or null session id starts a fresh ChatSession labelled with the provider. The
        // controller is built only once, so later argument changes do not replace it.
        val session = app.container().sessions.value.firstOrNull { it.id == sessionId } ?: ChatSession(provider = provider.label)
        ChatController(app, provider, session, listen, speaker, scope)
    }
    // The microphone is asked for as the prompt screen asks for it.
    val permission = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted -> if (granted && listen) owner.startListening() }
    LaunchedEffect(owner) {
        // 0 is PackageManager.PERMISSION_GRANTED. Without the permission, the request runs first
        // and the callback above decides whether to listen.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) != 0) permission.launch(Manifest.permission.RECORD_AUDIO)
        else if (listen) owner.startListening()
    }
    val session by owner.sessionFlow.collectAsState()
    val reply by owner.activeReply.collectAsState()
    val status by owner.status.collectAsState()
    val pending by owner.pendingText.collectAsState()
    val colors = ThemeLocals.COLORS.current
    // While a reply is arriving, the edge button stops it; at any other time it starts listening.
    val bottom: @Composable BoxScope.() -> Unit = {
        if (status == TaskState.REPLYING) EdgeButton(onClick = owner::stop, content = rowSlot(ChatIcons.stop))
        else EdgeButton(onClick = owner::startListening, content = rowSlot(ChatIcons.speak))
    }
    Box {
        FlowFactory.render(bottom = bottom) { list, flow ->
            FlowFactory.section(list, session.title.ifBlank { provider.label }, flow)
            for (message in session.messages) {
                // Messages are drawn by role. The user's are right-aligned plain text, errors go
                // through FlowFactory.text with its flag set, and anything else is rendered as
                // Markdown followed by its numbered sources.
                when (message.role) {
                    "user" -> list.items.item { Text(message.text, Modifier.fillMaxWidth(), textAlign = TextAlign.End) }
                    "error" -> FlowFactory.text(list, flow, message.text, true)
                    else -> {
                        list.items.item { Text(MarkdownParser.parseMarkdown(message.text, colors.primary, colors.tint)) }
                        // Sources are numbered from 1, and each one opens its link on the phone
                        // through SourceOpener.
                        message.sources.forEachIndexed { i, link ->
                            FlowFactory.menuItem(list, flow, "${i + 1}. ${link.title}", PhoneIcons.openOnPhone(), "Abrir no celular", true, false, null,
                                SourceOpener(scope, context, link, 5), 0)
                        }
                    }
                }
            }
            // The reply still in progress is drawn after the stored messages.
            reply?.let { list.items.item { Text(MarkdownParser.parseMarkdown(it, colors.primary, colors.tint)) } }
            list.items.item {
                Row(horizontalArrangement = Arrangement.Center, modifier = Modifier.fillMaxWidth()) {
                    val text = pending
                    if (text != null) {
                        // Each of the three actions clears pendingText first, so the row falls
                        // back to the typing buttons. Edit hands the pending text to TextEntry
                        // through DeferredAction, and whatever is confirmed goes to owner.send.
                        IconButton(onClick = { owner.pendingText.value = null; DeferredAction({ label: Any?, initial: Any? -> TextEntry.open(label as String?, initial as String?, owner::send) }, text, 0).invoke() }, content = slot(ChatIcons.edit)!!)
                        IconButton(onClick = { owner.pendingText.value = null; owner.send(text) }, content = slot(ChatIcons.send)!!)
                        IconButton(onClick = { owner.pendingText.value = null }, content = slot(ChatIcons.discard)!!)
                    } else {
                        IconButton(onClick = { TextEntry.open("Digitar", null, owner::send) }, content = slot(ChatIcons.type)!!)
                        val last = session.messages.lastOrNull()
                        // Replay is offered only when the last stored message is the assistant's
                        // and no reply is arriving.
                        if (last?.role == "assistant" && reply == null) {
                            IconButton(onClick = { speaker.speak(last.text) }, content = slot(ChatIcons.listen)!!)
                        }
                    }
                }
            }
            // The text awaiting edit, send or discard is shown below those buttons.
            pending?.let { FlowFactory.text(list, flow, it, false) }
        }
        // These banners are drawn over the list in the outer Box; while listening, a tap on the
        // banner stops the microphone.
        when (status) {
            TaskState.LISTENING -> Box(Modifier.clickable(onClick = owner::stopListening)) { Banners.show("Ouvindo… toque para parar") }
            TaskState.TRANSCRIBING -> Banners.show("Transcrevendo…")
            else -> Unit
        }
    }
}

/** A realtime voice call with the assistant. */
@Composable
fun CallScreen(nav: NavController, provider: Provider) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // The WorkerTask fills session and failure; until it does, the screen shows the connecting
    // text.
    val session = remember { mutableStateOf<RealtimeVoiceSession?>(null) }
    val failure = remember { mutableStateOf<String?>(null) }
    val start = remember { WorkerTask(scope, provider, session, failure, 2) }
    val permission = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { start.invoke() }
    LaunchedEffect(Unit) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == 0) start.invoke()
        else permission.launch(Manifest.permission.RECORD_AUDIO)
    }
    // Leaving the screen in any way disconnects the call if one was started.
    DisposableEffect(Unit) { onDispose { session.value?.disconnect() } }
    val call = session.value
    // Flows are collected only once a session exists. Before that, the null-safe chain yields a
    // null status, no lines, a level of 0 and the start failure as the error.
    val status = call?.status?.collectAsState()?.value
    val lines = call?.transcripts?.collectAsState()?.value.orEmpty()
    val level = call?.level?.collectAsState()?.value ?: 0f
    // An error from the session takes precedence over the failure to start.
    val error = call?.error?.collectAsState()?.value ?: failure.value
    val end: @Composable BoxScope.() -> Unit = {
        IconButton(onClick = { call?.disconnect(); nav.popBackStack() }, content = slot(ChatIcons.end)!!)
    }
    FlowFactory.render(bottom = end) { list, flow ->
        FlowFactory.section(list, provider.label, flow)
        // A null status, meaning no session yet, is shown as the connecting text.
        FlowFactory.text(list, flow, CALL_STATES[status ?: SessionState.CONNECTING]!!, false)
        // The level reaches the bar through a lambda, so the indicator reads the latest value each
        // time it draws.
        list.items.item { LinearProgressIndicator(progress = { level }, modifier = Modifier.fillMaxWidth()) }
        // The isUser flag decides whether each transcript line is prefixed with "Você" or with the
        // assistant's label.
        for (line in lines) FlowFactory.text(list, flow, (if (line.isUser) "Você: " else "${provider.label}: ") + line.text, false)
        error?.let { FlowFactory.text(list, flow, it, true) }
    }
}

/**
 * The text shown on the call screen for each session state.
 */
private val CALL_STATES = mapOf(
    SessionState.CONNECTING to "Conectando…", SessionState.LISTENING to "Ouvindo", SessionState.THINKING to "Pensando…",
    SessionState.SPEAKING to "Falando", SessionState.ERROR to "Erro", SessionState.ENDED to "Chamada encerrada",
)

/** "Chaves de API": each assistant and whether it has a key. */
@Composable
fun KeysScreen(nav: NavController) {
    val keys by AiApp.instance!!.keys().keys.collectAsState()
    FlowFactory.render { list, flow ->
        FlowFactory.section(list, "Chaves de API", flow)
        for (provider in Provider.entries) {
            // Each row's header block is keyed by a base constant plus the provider's ordinal, so
            // every assistant's header gets its own key.
            FlowFactory.menuItem(list, flow, provider.label, null, if (provider in keys) "Configurada" else "Sem chave", false, false,
                ComposableBlock(0x4b657973 + provider.ordinal, true, AssistantHeader(provider, 1)), { nav.navigate("key/${provider.name}") }, 0)
        }
    }
}

/** An assistant's key: shown, typed on the watch, pasted from the phone, or removed. */
@Composable
fun KeyScreen(nav: NavController, provider: Provider) {
    val app = AiApp.instance!!
    val keys = app.keys().keys.collectAsState()
    // Read here so that the screen shows the key in use after every save.
    app.keys().saves.collectAsState().value
    val status = remember { mutableStateOf<String?>(null) }
    val removing = remember { mutableStateOf(false) }
    // onType ignores its second argument and always opens an empty field. The typed key is trimmed
    // and stored, and the status line then reports that it was saved.
    val onType = { p: Provider, _: String? ->
        TextEntry.open(p.label, null) { key -> app.keys().store(p, key.trim()); status.value = "Chave salva." }
    }
    val content = PairingScreenContent(provider, app.keys(), keys, status, rememberCoroutineScope(), LocalContext.current, nav, onType, removing)
    FlowFactory.render(content = content)
}

/** "Colar pelo celular": the phone's companion app, or the QR code, or typing. */
@Composable
fun PairScreen(nav: NavController) {
    val app = AiApp.instance!!
    val keys = app.keys().keys.collectAsState()
    // Remembered once, so it holds the keys present when the screen opened while the keys state
    // above keeps changing.
    val known = remember { app.keys().keys.value }
    val checked = remember { mutableStateOf(false) }
    val companion = remember { mutableStateOf<String?>(null) }
    val opened = remember { mutableStateOf(false) }
    val connected = remember { mutableStateOf(false) }
    LaunchedEffect(Unit) {
        // Any failure while asking the phone counts as no connection and no companion node.
        // checked is set last, after both results are in.
        val (phone, node) = runCatching { app.phone().status() }.getOrDefault(false to null)
        connected.value = phone
        companion.value = node
        checked.value = true
    }
    val scope = rememberCoroutineScope()
    val content = PairingScreenContent(known, keys, nav, checked, companion, opened, scope, LocalContext.current, connected)
    FlowFactory.render(content = content)
}

/** The web form on the watch's Wi-Fi address, for any phone on the same network. */
@Composable
fun QrScreen(nav: NavController) {
    val app = AiApp.instance!!
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // One server per visit to the screen; remember keeps it across recompositions.
    val server = remember { LocalKeyServer(context, app.keys(), scope) }
    DisposableEffect(server) {
        // Only Wi-Fi networks are watched, through the server's own callback. Leaving the screen
        // unregisters that callback and closes the socket, ignoring any error from close.
        val request = NetworkRequest.Builder().addTransportType(NetworkCapabilities.TRANSPORT_WIFI).build()
        server.connectivityManager.registerNetworkCallback(request, server.networkCallback)
        onDispose {
            server.connectivityManager.unregisterNetworkCallback(server.networkCallback)
            runCatching { server.serverSocket?.close() }
        }
    }
    val state by server.stateFlowView.collectAsState()
    // Reaching a StopEvent closes the screen.
    LaunchedEffect(state) { if (state is StopEvent) nav.popBackStack() }
    FlowFactory.render { list, flow ->
        FlowFactory.section(list, "Chaves pelo Wi-Fi", flow)
        val ready = state as? ReadyState
        FlowFactory.text(list, flow, if (ready == null) "Conecte o relógio ao Wi-Fi para abrir o formulário." else "No celular, na mesma rede, abra:", false)
        ready?.let {
            // The QR bitmap is rebuilt only when the address changes.
            list.items.item { Image(remember(it.url) { qrCode(it.url) }, "QR code", Modifier.size(120.dp)) }
            FlowFactory.text(list, flow, it.url, false)
        }
    }
}

/** The text as a QR code, dark modules on white with the quiet zone around them. */
private fun qrCode(text: String): ImageBitmap {
    val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240)
    // Pixel i is column i % width and row i / width; with a width of 240, pixel 481 is column 1 of
    // row 2.
    val pixels = IntArray(matrix.width * matrix.height) { if (matrix[it % matrix.width, it / matrix.width]) Color.BLACK else Color.WHITE }
    return Bitmap.createBitmap(pixels, matrix.width, matrix.height, Bitmap.Config.ARGB_8888).asImageBitmap()
}
