package unnamed;

import android.util.Base64;

import java.net.ProtocolException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Random;
import java.util.TimeZone;

/**
 * One live voice conversation over a WebSocket. Status, transcripts, level and error are published
 * as state flows.
 */
public final class RealtimeVoiceSession {
    public final CoroutineScope scope;
    public final MediaFiles provider;
    public final String apiKey;
    public final String model;
    public final boolean realProvider;
    public Job job;

    public Transport socket;
    public volatile boolean ended;
    public final GenAiClient listener;

    public final StateFlowImpl status;

    public final StateFlowImpl statusView;

    public final StateFlowImpl transcripts;

    public final StateFlowImpl transcriptsView;

    public boolean userTurnOpen;
    public boolean modelTurnOpen;

    public final StateFlowImpl level;

    public final StateFlowImpl levelView;

    public final StateFlowImpl error;

    public final StateFlowImpl errorView;

    public final StateFlowImpl ready;

    public AudioPlayer audioPlayer;

    public RealtimeVoiceSession(CoroutineScope scope, MediaFiles type, String key, String model, boolean realProvider) {
        scope.getClass();
        type.getClass();
        this.scope = scope;
        this.provider = type;
        this.apiKey = key;
        this.model = model;
        this.realProvider = realProvider;
        StateFlowImpl createState = FlowFactory.createState(SessionState.CONNECTING);
        this.status = createState;
        // The view fields point to the same flow instances as their writable counterparts.
        this.statusView = createState;
        StateFlowImpl createState2 = FlowFactory.createState(EmptyList.INSTANCE);
        this.transcripts = createState2;
        this.transcriptsView = createState2;
        StateFlowImpl createState3 = FlowFactory.createState(Float.valueOf(0.0f));
        this.level = createState3;
        this.levelView = createState3;
        StateFlowImpl createState4 = FlowFactory.createState(null);
        this.error = createState4;
        this.errorView = createState4;
        this.ready = FlowFactory.createState(Boolean.FALSE);
        this.listener = new GenAiClient(this, (byte) 13);
    }

    /**
     * Adds speech text to the transcript. While the speaker's turn is open and their entry is the
     * newest one, the text is glued onto it; otherwise a new entry starts. Only the latest 30
     * entries are kept.
     */
    public final void appendTranscript(String str, boolean isUser) {
        StateFlowImpl stateFlowImpl = this.transcripts;
        ArrayList list = CollectionsKt2.toMutableList((Collection) stateFlowImpl.getValue());
        boolean turnOpen = isUser ? this.userTurnOpen : this.modelTurnOpen;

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
                // The fragment is appended untrimmed, so spacing between streamed pieces is kept.
                // Example: "Hel" plus "lo" gives "Hello".
                String concat = ((VoiceActivity) list.get(i)).text + str;
                boolean lastIsUser = last.isUser;
                list.set(i, new VoiceActivity(concat, lastIsUser));
            } else {
                // Another speaker's entry sits after this speaker's last one, so a new entry
                // starts instead of editing an older line.
                list.add(new VoiceActivity(StringsKt.trim(str).toString(), isUser));
            }
            stateFlowImpl.compareAndSet(null, CollectionsKt2.takeLast(30, list));
            if (isUser) {
                // The turn stays open until a turn-complete, response.done or completed input
                // transcription message closes it.
                this.userTurnOpen = true;
                return;
            } else {
                this.modelTurnOpen = true;
                return;
            }
        }
        list.add(new VoiceActivity(StringsKt.trim(str).toString(), isUser));
        stateFlowImpl.compareAndSet(null, CollectionsKt2.takeLast(30, list));
        if (isUser) {
            this.userTurnOpen = true;
        } else {
            this.modelTurnOpen = true;
        }
    }

    public final void connect() {
        String key = this.apiKey;
        CoroutineScope coroutineScope = this.scope;
        // The demo key bypasses networking. A local coroutine runs, and neither an audio player
        // nor a socket is created.
        if (key.equals("demo-key-0000")) {
            DemoSessionLambda demoLambda = new DemoSessionLambda(this, null);
            this.job = BuildersKt.launch(coroutineScope, null, null, demoLambda, 3);
            return;
        }

        this.audioPlayer = new AudioPlayer();
        int ordinal = this.provider.ordinal();
        Request request;
        // Ordinal 0 sends the key in the query string; ordinal 1 sends it as a bearer header. Any
        // other provider throws.
        if (ordinal == 0) {
            RequestBuilder builder = new RequestBuilder((byte) 5);
            builder.url("wss://generativelanguage.googleapis" +
                    ".com/ws/google.ai.generativelanguage.v1beta.GenerativeService.BidiGenerateContent?key=" + key);
            request = new Request(builder);
        } else if (ordinal == 1) {
            RequestBuilder builderX = new RequestBuilder((byte) 5);
            builderX.url("wss://api.openai.com/v1/realtime?model=".concat(this.model));
            builderX.addHeader("Authorization", "Bearer " + key);
            request = new Request(builderX);
        } else {
            throw new IllegalStateException(this.provider.label.concat(" não tem voz em tempo real"));
        }
        HttpClient client = ApiClient.defaultClient;
        client.getClass();
        List<Protocol> defaultProtocols = Transport.PROTOCOLS;

        TaskRunner taskRunner = client.taskRunner;
        Random random = new Random();
        GenAiClient listener = this.listener;
        long pingInterval = client.pingIntervalMillis;
        long readTimeout = client.readTimeoutMillis;
        long writeTimeout = client.writeTimeoutMillis;

        Transport socket = new Transport(taskRunner, request, listener, random, pingInterval, readTimeout, writeTimeout);
        // The handshake below sets this header itself, so a caller-supplied value fails the socket
        // before any connection.
        if (((Headers) request.headers).get("Sec-WebSocket-Extensions") != null) {
            Transport.failWebSocket(socket, new ProtocolException("Request header not permitted: 'Sec-WebSocket-Extensions'"), null, 6);
        } else {
            HttpClientBuilder clientBuilder = client.newBuilder();

            TimeZone timeZone = TimeZones.DEFAULT;

            EventListenerFactory eventListenerFactory = new EventListenerFactory();
            clientBuilder.eventListenerFactory = eventListenerFactory;
            List<Protocol> protocols = Transport.PROTOCOLS;
            protocols.getClass();
            ArrayList protocolsArrayList = new ArrayList<>(protocols);

            Protocol h2_prior_knowledge = Protocol.H2_PRIOR_KNOWLEDGE;
            if (!protocolsArrayList.contains(h2_prior_knowledge) && !protocolsArrayList.contains(Protocol.HTTP_1_1)) {
                Check.failWithList("protocols must contain h2_prior_knowledge or http/1.1: ", protocolsArrayList);
                return;
            }
            if (protocolsArrayList.contains(h2_prior_knowledge) && protocolsArrayList.size() > 1) {
                Check.failWithList("protocols containing h2_prior_knowledge cannot use other protocols: ", protocolsArrayList);
                return;
            } else if (protocolsArrayList.contains(Protocol.HTTP_1_0)) {
                Check.failWithList("protocols must not contain http/1.0: ", protocolsArrayList);
                return;
            } else if (protocolsArrayList.contains(null)) {
                Check.fail("protocols must not contain null");
                return;
            } else {
                // SPDY_3 is dropped quietly rather than rejected.
                protocolsArrayList.remove(Protocol.SPDY_3);

                boolean protocolsChanged = !protocolsArrayList.equals(clientBuilder.protocols);

                if (protocolsChanged) {
                    // A changed protocol list drops the route database, so routes chosen for the
                    // old list are not reused.
                    clientBuilder.routeDatabase = null;
                }
                List unmodifiableList = Collections.unmodifiableList(protocolsArrayList);
                unmodifiableList.getClass();
                clientBuilder.protocols = unmodifiableList;

                HttpClient newClient = new HttpClient(clientBuilder);

                RequestBuilder builder3 = request.newBuilder();
                builder3.addHeader("Upgrade", "websocket");
                builder3.addHeader("Connection", "Upgrade");
                builder3.addHeader("Sec-WebSocket-Key", socket.key);
                // These are the WebSocket opening-handshake headers; version 13 is the one defined
                // by the standard.
                builder3.addHeader("Sec-WebSocket-Version", "13");
                builder3.addHeader("Sec-WebSocket-Extensions", "permessage-deflate");

                Request request3 = new Request(builder3);

                Call call = new Call(newClient, request3, true);
                socket.call = call;
                // The call runs asynchronously; the outcome is delivered to the socket through the
                // enqueued callback.
                call.enqueue(new ServiceHolder(socket, request3, (byte) 21));
            }
        }
        this.socket = socket;
    }
    

    /**
     * Runs its body at most once: the ended flag is set before launching, and later calls return
     * at once. Capture runs on the IO dispatcher.
     */
    public final void startListening() {
        if (this.ended) {
            return;
        }
        this.ended = true;
        this.status.compareAndSet(null, SessionState.LISTENING);

        CoroutineScope coroutineScope = this.scope;
        CoroutineDispatcher coroutineDispatcher = MainDispatchers.INSTANCE;
        TaggedSuspendLambda suspendLambda = new TaggedSuspendLambda(this, null, (byte) 6);
        this.job = BuildersKt.launch(coroutineScope, IoDispatchers.IO, null, suspendLambda, 2);
    }


    public final void onMessage(String msg) {
        Object obj;
        // A message that fails to parse, or is not a JSON object, is ignored without any status
        // change.
        try {
            obj = JsonUtils.asObject(ApiClient.json.parse(msg));
        } catch (Throwable e) {
            obj = new Failure(e);
        }
        JsonObjectMap json = (JsonObjectMap) (obj instanceof Failure ? null : obj);
        if (json == null) {
            return;
        }
        if (this.provider == MediaFiles.GEMINI) {
            if (json.containsKey("setupComplete")) {
                // Listening begins only after the server confirms setup.
                startListening();
            }
            String errorMessage = JsonUtils.asString(JsonUtils.getPath(json, "error", "message"));
            if (errorMessage != null) {
                handleError(errorMessage);
            }

            JsonObjectMap content = JsonUtils.asObject((JsonElementEntry) json.get("serverContent"));
            if (content == null) {
                return;
            }
            JsonElementEntry interrupted = (JsonElementEntry) content.get("interrupted");
            // Values are compared by their JSON text, so only a literal true counts.
            if (Intrinsics.areEqual(interrupted != null ? interrupted.toString() : null, "true")) {
                AudioPlayer player = this.audioPlayer;
                if (player != null) {
                    // Queued reply audio is dropped so that playback stops when the server reports
                    // an interruption.
                    player.flush();
                }
                this.status.compareAndSet(null, SessionState.LISTENING);
            }
            Iterator it = JsonUtils.asArray(JsonUtils.getPath(content, "modelTurn", "parts")).iterator();
            while (it.hasNext()) {
                String audioData = JsonUtils.asString(JsonUtils.getPath((JsonElementEntry) it.next(), "inlineData", "data"));
                if (audioData != null) {
                    AudioPlayer player = this.audioPlayer;
                    if (player != null) {
                        // Flag 0 is Base64.DEFAULT. The player may be null after disconnect; the
                        // chunk is then discarded, but status still moves to SPEAKING.
                        byte[] decode = Base64.decode(audioData, 0);
                        decode.getClass();
                        player.queue.offer(decode);
                    }
                    this.status.compareAndSet(null, SessionState.SPEAKING);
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
            JsonElementEntry turnComplete = (JsonElementEntry) content.get("turnComplete");
            if (Intrinsics.areEqual(turnComplete != null ? turnComplete.toString() : null, "true")) {
                this.userTurnOpen = false;
                this.modelTurnOpen = false;
            }
        } else {
            String type = JsonUtils.getString(json, "type");
            if (type != null) {
                // The hash selects a case, and equals then guards against other strings with the
                // same hash.
                switch (type.hashCode()) {
                    case -1737779409:
                        if (type.equals("response.output_audio.delta")) {
                            String delta = JsonUtils.getString(json, "delta");
                            if (delta != null) {
                                AudioPlayer player = this.audioPlayer;
                                if (player != null) {
                                    byte[] decode2 = Base64.decode(delta, 0);
                                    decode2.getClass();
                                    player.queue.offer(decode2);
                                }
                                this.status.compareAndSet(null, SessionState.SPEAKING);
                                return;
                            }
                            return;
                        }
                        return;
                    case -1375805369:
                        if (type.equals("conversation.item.input_audio_transcription.completed")) {
                            String transcript = JsonUtils.getString(json, "transcript");
                            if (transcript != null) {
                                appendTranscript(transcript, true);
                                // A finished user transcription closes both turns, so the next
                                // model text starts a new entry.
                                this.userTurnOpen = false;
                                this.modelTurnOpen = false;
                                return;
                            }
                            return;
                        }
                        return;
                    case -1129500739:
                        if (type.equals("input_audio_buffer.speech_stopped")) {
                            this.status.compareAndSet(null, SessionState.THINKING);
                            return;
                        }
                        return;
                    case -932637027:
                        if (type.equals("response.done")) {
                            this.userTurnOpen = false;
                            this.modelTurnOpen = false;
                            return;
                        }
                        return;
                    case -863439664:
                        if (type.equals("input_audio_buffer.speech_started")) {
                            AudioPlayer player = this.audioPlayer;
                            if (player != null) {
                                // The user started talking, so pending reply audio is discarded.
                                player.flush();
                            }
                            this.status.compareAndSet(null, SessionState.LISTENING);
                            return;
                        }
                        return;
                    case 96784904:
                        if (type.equals("error")) {
                            String message = JsonUtils.asString(JsonUtils.getPath(json, "error", "message"));
                            if (message != null) {
                                // Errors before the session leaves CONNECTING are fatal and cancel
                                // the job. Later errors are only published.
                                if (this.status.getValue() == SessionState.CONNECTING) {
                                    handleError(message);
                                    return;
                                } else {
                                    this.error.compareAndSet(null, message);
                                    return;
                                }
                            } else {
                                return;
                            }
                        } else {
                            return;
                        }
                    case 1035457014:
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
     * Publishes the message, marks the session ERROR and cancels the running job.
     */
    public final void handleError(String str) {
        this.error.setValue(str);
        this.status.compareAndSet(null, SessionState.ERROR);
        JobHandle job = this.job;
        if (job != null) {
            job.cancel(null);
        }
    }

    public final void disconnect() {
        SessionState stateS = SessionState.ENDED;
        this.status.compareAndSet(null, stateS);
        JobHandle job = this.job;
        if (job != null) {
            job.cancel(null);
        }
        Transport transport = this.socket;
        if (transport != null) {
            // 1000 is the WebSocket normal-closure code.
            transport.close("bye", 1000);
        }
        this.socket = null;
        AudioPlayer player = this.audioPlayer;
        if (player != null) {
            player.running = false;
            player.thread.interrupt();
            try {
                // A failing stop is ignored so that release still runs.
                player.track.stop();
            } catch (Throwable unused) {
            }
            player.track.release();
        }
        // With the player cleared, later audio messages are no longer queued.
        this.audioPlayer = null;
    }



}
