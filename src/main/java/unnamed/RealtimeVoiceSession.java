/*
 * Runs a live voice conversation with a realtime speech model over a WebSocket, or runs a local
 * demo coroutine when the demo key is given. connect opens the socket with the listener built in
 * the constructor. onMessage parses each server message, queues decoded audio on the AudioPlayer,
 * moves the status flow between listening, thinking and speaking, and appends transcript text.
 * Each piece of state lives in a MutableStateFlow that a second field also points to. handleError
 * and disconnect cancel the current job, and disconnect also closes the socket and stops and
 * releases the player.
 */
package unnamed;

import android.util.Base64;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;
import kotlinx.serialization.json.JsonElement;
import kotlinx.serialization.json.JsonObject;
import okhttp3.Request;
import okhttp3.WebSocket;

public final class RealtimeVoiceSession {
    public final CoroutineScope scope;
    public final Provider provider;
    /**
     * For the provider at ordinal 0 this goes in the URL query string; for ordinal 1 it is sent as
     * a bearer header. The demo key skips the network entirely.
     */
    public final String apiKey;
    public final String model;
    public final boolean interruptible;
    /**
     * Holds whichever coroutine was launched last, either the demo or the listening one;
     * handleError and disconnect cancel it.
     */
    public Job job;

    public WebSocket socket;
    /**
     * Set by the first startListening call so that later calls return at once; no method here
     * clears it.
     */
    public volatile boolean ended;
    public final GenAiClient listener;

    /**
     * Each view field is the same flow instance as its mutable counterpart, as assigned in the
     * constructor.
     */
    public final MutableStateFlow<SessionState> status;

    public final MutableStateFlow<SessionState> statusView;

    /**
     * Holds at most 30 entries, because appendTranscript keeps only the latest 30.
     */
    public final MutableStateFlow<List<VoiceActivity>> transcripts;

    public final MutableStateFlow<List<VoiceActivity>> transcriptsView;

    /**
     * While a speaker's turn is open, new text for that speaker is joined onto its last entry.
     * Turn-complete, response-done and completed user transcription messages close both turns.
     */
    public boolean userTurnOpen;
    public boolean modelTurnOpen;

    public final MutableStateFlow<Float> level;

    public final MutableStateFlow<Float> levelView;

    public final MutableStateFlow<String> error;

    public final MutableStateFlow<String> errorView;

    public final MutableStateFlow<Boolean> ready;

    /**
     * Created in connect for network sessions and set back to null by disconnect; the message
     * handlers check it for null before queueing or flushing audio.
     */
    public AudioPlayer audioPlayer;

    public RealtimeVoiceSession(CoroutineScope scope, Provider provider, String key, String model, boolean interruptible) {
        scope.getClass();
        provider.getClass();
        this.scope = scope;
        this.provider = provider;
        this.apiKey = key;
        this.model = model;
        this.interruptible = interruptible;
        // Status starts at CONNECTING, which onMessage checks to decide whether an error ends the
        // session.
        MutableStateFlow createState = StateFlowKt.MutableStateFlow(SessionState.CONNECTING);
        this.status = createState;
        this.statusView = createState;
        MutableStateFlow createState2 = StateFlowKt.MutableStateFlow(CollectionsKt.emptyList());
        this.transcripts = createState2;
        this.transcriptsView = createState2;
        MutableStateFlow createState3 = StateFlowKt.MutableStateFlow(Float.valueOf(0.0f));
        this.level = createState3;
        this.levelView = createState3;
        MutableStateFlow createState4 = StateFlowKt.MutableStateFlow(null);
        this.error = createState4;
        this.errorView = createState4;
        this.ready = StateFlowKt.MutableStateFlow(Boolean.FALSE);
        this.listener = new GenAiClient(this, (byte) 13);
    }

    /**
     * Merges a transcript fragment by finding the latest entry from the same speaker. If that
     * speaker's turn is open and the entry is last in the list, the fragment is appended untrimmed
     * to its text; otherwise a new trimmed entry is added. Example: [user "Hi", model "Hel"] with
     * the model turn open and fragment "lo" becomes [user "Hi", model "Hello"]. Had the user
     * spoken after "Hel", "lo" would start a new model entry.
     */
    public final void appendTranscript(String str, boolean isUser) {
        MutableStateFlow stateFlowImpl = this.transcripts;
        List list = CollectionsKt.toMutableList((Collection) stateFlowImpl.getValue());
        boolean turnOpen = isUser ? this.userTurnOpen : this.modelTurnOpen;

        // Scans backward from the end. After previous(), nextIndex is the index of the matched
        // element; i stays -1 if the speaker has no entry.
        ListIterator listIterator = list.listIterator(list.size());
        int i = -1;
        while (true) {
            if (!listIterator.hasPrevious()) {
                break;
            }
            if (((VoiceActivity) listIterator.previous()).isUser == isUser) {
                i = listIterator.nextIndex();
                break;
            }
        }
        if (turnOpen && i >= 0) {
            int size = list.size();
            if (i == size - 1) {
                VoiceActivity last = (VoiceActivity) list.get(i);
                String concat = ((VoiceActivity) list.get(i)).text + str;
                boolean lastIsUser = last.isUser;
                list.set(i, new VoiceActivity(concat, lastIsUser));
            } else {
                list.add(new VoiceActivity(StringsKt.trim(str).toString(), isUser));
            }
            // Every path publishes a new list trimmed to the last 30 entries and marks this
            // speaker's turn open.
            stateFlowImpl.setValue(CollectionsKt.takeLast(list, 30));
            if (isUser) {
                this.userTurnOpen = true;
                return;
            } else {
                this.modelTurnOpen = true;
                return;
            }
        }
        list.add(new VoiceActivity(StringsKt.trim(str).toString(), isUser));
        stateFlowImpl.setValue(CollectionsKt.takeLast(list, 30));
        if (isUser) {
            this.userTurnOpen = true;
        } else {
            this.modelTurnOpen = true;
        }
    }

    public final void connect() {
        String key = this.apiKey;
        CoroutineScope coroutineScope = this.scope;
        // The demo key launches the demo coroutine on the session scope and creates no player or
        // socket.
        if (key.equals("demo-key-0000")) {
            DemoSessionLambda demoLambda = new DemoSessionLambda(this, null);
            this.job = BuildersKt.launch(coroutineScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, demoLambda);
            return;
        }

        this.audioPlayer = new AudioPlayer();
        int ordinal = this.provider.ordinal();
        Request request;
        // Provider ordinal 0 puts the key in the query string. Ordinal 1 names the model in the
        // query and authenticates with a bearer header. Any other provider throws
        // IllegalStateException before a player socket is opened.
        if (ordinal == 0) {
            Request.Builder builder = new Request.Builder();
            builder.url("wss://generativelanguage.googleapis" +
                    ".com/ws/google.ai.generativelanguage.v1beta.GenerativeService.BidiGenerateContent?key=" + key);
            request = builder.build();
        } else if (ordinal == 1) {
            Request.Builder builderX = new Request.Builder();
            builderX.url("wss://api.openai.com/v1/realtime?model=".concat(this.model));
            builderX.addHeader("Authorization", "Bearer " + key);
            request = builderX.build();
        } else {
            throw new IllegalStateException(this.provider.label.concat(" não tem voz em tempo real"));
        }
        // okhttp opens the WebSocket; the listener gets its open, messages, closing and failure.
        this.socket = ApiClient.INSTANCE.getDefaultClient().newWebSocket(request, this.listener);
    }
    

    /**
     * Runs once per session: it sets the guard flag, switches status to LISTENING and launches a
     * coroutine on the IO dispatcher, replacing the job reference.
     */
    public final void startListening() {
        if (this.ended) {
            return;
        }
        this.ended = true;
        this.status.setValue(SessionState.LISTENING);

        CoroutineScope coroutineScope = this.scope;
        TaggedSuspendLambda suspendLambda = new TaggedSuspendLambda(this, null, (byte) 6);
        this.job = BuildersKt.launch(coroutineScope, Dispatchers.getIO(), CoroutineStart.DEFAULT, suspendLambda);
    }


    public final void onMessage(String msg) {
        Object obj;
        try {
            obj = JsonUtils.asObject(ApiClient.INSTANCE.getJSON_CODEC().parseToJsonElement(msg));
        } catch (Throwable e) {
            obj = ResultKt.createFailure(e);
        }
        // A parse failure, or any JSON value that is not an object, leaves json null and the
        // message is ignored.
        JsonObject json = (JsonObject) (obj instanceof Result.Failure ? null : obj);
        if (json == null) {
            return;
        }
        // The GEMINI provider nests events under serverContent, while the other provider tags each
        // message with a type field.
        if (this.provider == Provider.GEMINI) {
            if (json.containsKey("setupComplete")) {
                startListening();
            }
            // An error message ends the session through handleError, but the rest of this message
            // is still processed.
            String errorMessage = JsonUtils.asString(JsonUtils.getPath(json, "error", "message"));
            if (errorMessage != null) {
                handleError(errorMessage);
            }

            JsonObject content = JsonUtils.asObject((JsonElement) json.get("serverContent"));
            if (content == null) {
                return;
            }
            JsonElement interrupted = (JsonElement) content.get("interrupted");
            // The flag is compared as JSON text, so only a literal true matches. An interruption
            // drops queued audio and returns status to LISTENING.
            if (Intrinsics.areEqual(interrupted != null ? interrupted.toString() : null, "true")) {
                AudioPlayer player = this.audioPlayer;
                if (player != null) {
                    player.flush();
                }
                this.status.setValue(SessionState.LISTENING);
            }
            // Every part carrying inline data is decoded from base64 and queued in order; parts
            // without it are skipped.
            Iterator it = JsonUtils.asArray(JsonUtils.getPath(content, "modelTurn", "parts")).iterator();
            while (it.hasNext()) {
                String audioData = JsonUtils.asString(JsonUtils.getPath((JsonElement) it.next(), "inlineData", "data"));
                if (audioData != null) {
                    AudioPlayer player = this.audioPlayer;
                    if (player != null) {
                        // The player may be null after disconnect; the
                        // chunk is then discarded, but status still moves to SPEAKING.
                        byte[] decode = Base64.decode(audioData, Base64.DEFAULT);
                        decode.getClass();
                        player.queue.offer(decode);
                    }
                    this.status.setValue(SessionState.SPEAKING);
                }
            }
            String inputText = JsonUtils.asString(JsonUtils.getPath(content, "inputTranscription", "text"));
            if (inputText != null) {
                appendTranscript(inputText, true);
            }
            String outputText = JsonUtils.asString(JsonUtils.getPath(content, "outputTranscription", "text"));
            if (outputText != null) {
                appendTranscript(outputText, false);
            }
            JsonElement turnComplete = (JsonElement) content.get("turnComplete");
            // Closing both turns makes the next fragment for either speaker start a new transcript
            // entry.
            if (Intrinsics.areEqual(turnComplete != null ? turnComplete.toString() : null, "true")) {
                this.userTurnOpen = false;
                this.modelTurnOpen = false;
            }
        } else {
            // Each case confirms its match with equals, and unrecognized types are dropped.
            String type = JsonUtils.getString(json, "type");
            if (type != null) {
                switch (type.hashCode()) {
                    case 2119365679:
                        if (type.equals("response.output_audio.delta")) {
                            // Audio deltas are base64 chunks, queued the same way as the other
                            // provider's parts.
                            String delta = JsonUtils.getString(json, "delta");
                            if (delta != null) {
                                AudioPlayer player = this.audioPlayer;
                                if (player != null) {
                                    byte[] decode2 = Base64.decode(delta, Base64.DEFAULT);
                                    decode2.getClass();
                                    player.queue.offer(decode2);
                                }
                                this.status.setValue(SessionState.SPEAKING);
                                return;
                            }
                            return;
                        }
                        return;
                    case 194337921:
                        if (type.equals("conversation.item.input_audio_transcription.completed")) {
                            // A completed user transcription is appended as user text and then
                            // closes both turns.
                            String transcript = JsonUtils.getString(json, "transcript");
                            if (transcript != null) {
                                appendTranscript(transcript, true);
                                this.userTurnOpen = false;
                                this.modelTurnOpen = false;
                                return;
                            }
                            return;
                        }
                        return;
                    case 437474368:
                        // When the user stops speaking, status moves to THINKING.
                        if (type.equals("input_audio_buffer.speech_stopped")) {
                            this.status.setValue(SessionState.THINKING);
                            return;
                        }
                        return;
                    case 1631045903:
                        if (type.equals("response.done")) {
                            this.userTurnOpen = false;
                            this.modelTurnOpen = false;
                            return;
                        }
                        return;
                    case 424608500:
                        // When the user starts speaking, queued model audio is dropped and status
                        // switches to LISTENING.
                        if (type.equals("input_audio_buffer.speech_started")) {
                            AudioPlayer player = this.audioPlayer;
                            if (player != null) {
                                player.flush();
                            }
                            this.status.setValue(SessionState.LISTENING);
                            return;
                        }
                        return;
                    case 96784904:
                        if (type.equals("error")) {
                            String message = JsonUtils.asString(JsonUtils.getPath(json, "error", "message"));
                            if (message != null) {
                                // An error while still CONNECTING ends the session through
                                // handleError; later errors only publish the message and leave the
                                // status as it is.
                                if (this.status.getValue() == SessionState.CONNECTING) {
                                    handleError(message);
                                    return;
                                } else {
                                    this.error.setValue(message);
                                    return;
                                }
                            } else {
                                return;
                            }
                        } else {
                            return;
                        }
                    case -1164925734:
                        if (type.equals("response.output_audio_transcript.delta")) {
                            String textDelta = JsonUtils.getString(json, "delta");
                            if (textDelta != null) {
                                appendTranscript(textDelta, false);
                                return;
                            }
                            return;
                        }
                        return;
                    default:
                        return;
                }
            } else {
                return;
            }
        }
    }
    /**
     * Publishes the message, sets status to ERROR and cancels the current job; the socket and
     * player are not touched here.
     */
    public final void handleError(String str) {
        this.error.setValue(str);
        this.status.setValue(SessionState.ERROR);
        Job job = this.job;
        if (job != null) {
            job.cancel(null);
        }
    }

    /**
     * Each step checks for null, so calling this before connect or a second time only sets status
     * to ENDED and cancels the job again.
     */
    public final void disconnect() {
        SessionState stateS = SessionState.ENDED;
        this.status.setValue(stateS);
        Job job = this.job;
        if (job != null) {
            job.cancel(null);
        }
        WebSocket transport = this.socket;
        if (transport != null) {
            // 1000 is the WebSocket normal-closure code.
            transport.close(1000, "bye");
        }
        this.socket = null;
        AudioPlayer player = this.audioPlayer;
        if (player != null) {
            // Clears the player's running flag and interrupts its thread, then stops the track;
            // any Throwable from stop is swallowed so that release still runs.
            player.running = false;
            player.thread.interrupt();
            try {
                player.track.stop();
            } catch (Throwable unused) {
            }
            player.track.release();
        }
        this.audioPlayer = null;
    }



}
