package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.autofill.AutofillId;
import android.view.autofill.AutofillManager;
import android.view.contentcapture.ContentCaptureSession;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import java.util.NoSuchElementException;
import kotlin.jvm.internal.Intrinsics;

/**
 * The kind value selects the role, and the constructor used decides what primary and secondary
 * hold. Each method casts these fields to the types its own constructor stores, so calling it on a
 * holder of another kind throws ClassCastException.
 */
public final class ServiceHolder {
   public Object primary;
   public Object secondary;
   public final byte kind;

   /**
    * Kinds 14, 17, 19 and 23 get their own starting fields, kind 15 leaves both null, and every
    * other kind gets two empty IntStore instances.
    */
   /* Out of the build: library code the compiler merged into this class (see README).
   public ServiceHolder(byte kind) {
      this.kind = kind;
      switch (kind) {
         case 14:
            this.primary = new KeyValueTable();
            this.secondary = new KeyValueTable();
            return;
         case 15:
            return;
         case 17:
            this.primary = new ObjectVector(new UiNode[16]);
            return;
         case 19:
            this.secondary = new float[64];
            return;
         case 23:
            this.primary = new LinkedHashMap<>();
            this.secondary = new LinkedHashMap<>();
            return;
         default:
            this.primary = new IntStore(0);
            this.secondary = new IntStore(0);
            return;
      }
   }
   */

   public ServiceHolder(Object first, Object second, byte kind) {
      this.kind = kind;
      this.primary = first;
      this.secondary = second;
   }

   /* Out of the build: library code the compiler merged into this class (see README).
   public ServiceHolder(Object owner) {
      this.kind = 16;
      this.secondary = owner;
      this.primary = new ArrayList<>();
   }

   public ServiceHolder(String text, DelayHelper helper, FormatMarker marker) {
      this.kind = 3;
      this.secondary = text;
      this.primary = helper;
   }

   public ServiceHolder(SavedStateImpl registry) {
      this.kind = 25;
      this.primary = registry;
      this.secondary = new ServiceHolder(registry, (byte) 24);
   }

   public ServiceHolder(Object value, byte kind) {
      this.kind = kind;
      this.primary = value;
   }

   public ServiceHolder(UiNode node, LayoutSnapshot snapshot) {
      this.kind = 10;
      this.primary = node;
      this.secondary = StateFactory.stateOf(snapshot);
   }

   public ServiceHolder(BlockingSource source) {
      this.kind = 5;
      this.primary = new AtomicInteger(0);
      this.secondary = new AtomicBoolean(false);
   }

   public ServiceHolder(Context context) {
      this.kind = 12;
      this.primary = StateFactory.stateOf(Boolean.FALSE);
      this.secondary = new ContextService(context);
   }

   public ServiceHolder(LockRegistry registry) {
      this.kind = 29;
      this.primary = registry;
      this.secondary = new Object();
   }

   public ServiceHolder(KeyMapper mapper) {
      this.kind = 11;
      this.primary = mapper;
      CountMap empty = EmptyCollections.EMPTY_COUNT_MAP;
      this.secondary = new CountMap();
   }

   */
   /**
    * stops must hold at least as many entries as colors, and every entry must be a non-null boxed
    * value.
    */
   /* Out of the build: library code the compiler merged into this class (see README).
   public ServiceHolder(ArrayList colors, ArrayList stops) {
      this.kind = 8;
      int size = colors.size();
      this.primary = new int[size];
      this.secondary = new float[size];
      for (int i = 0; i < size; i++) {
         ((int[]) this.primary)[i] = (Integer) colors.get(i);
         ((float[]) this.secondary)[i] = (Float) stops.get(i);
      }
   }

   public ServiceHolder(int startColor, int endColor) {
      this.kind = 8;
      this.primary = new int[]{startColor, endColor};
      this.secondary = new float[]{0.0F, 1.0F};
   }

   */
   /**
    * Stops are evenly spaced at 0, 0.5 and 1.
    */
   /* Out of the build: library code the compiler merged into this class (see README).
   public ServiceHolder(int startColor, int centerColor, int endColor) {
      this.kind = 8;
      this.primary = new int[]{startColor, centerColor, endColor};
      this.secondary = new float[]{0.0F, 0.5F, 1.0F};
   }

   public ServiceHolder(HostView host) {
      this.kind = 28;
      this.secondary = host;
      this.primary = new HostViewCallback(host);
   }
   */

   /**
    * Throws the given Throwable unchanged. T is inferred as unchecked, so checked exceptions leave
    * methods that do not declare them, and the return type only lets callers write throw.
    */
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
      throw (T) thrown;
   }

   /**
    * Delivers invalidations to chain nodes carrying the 0x100 kind bit, then recurses into all
    * children. A node with activeCount zero is skipped along with its whole subtree.
    */
   /* Out of the build: library code the compiler merged into this class (see README).
   public static void propagateInvalidation(UiNode node) {
      if (node.activeCount > 0) {
         LayoutStage state = node.layout.state;
         LayoutStage idle = LayoutStage.Idle;
         int i = 0;
         // Targets are notified only for an idle, attached, non-deactivated node with no pending
         // measure or layout. invalidationPending is cleared either way.
         if (state == idle && !node.measurePending() && !node.layoutPending() && !node.deactivated && node.isAttached()) {
            ChainNode current = node.chain.head;
            // aggregateKinds covers a node and everything after it, so the walk stops once no
            // later node carries the bit.
            if ((current.aggregateKinds & 0x100) != 0) {
               for (; current != null; current = current.child) {
                  if ((current.kinds & 0x100) != 0) {
                     ChainNode candidate = current;
                     ObjectVector stack = null;
                     // walks the node and its delegates, deferring extra branches to the stack
                     while (candidate != null) {
                        if (candidate instanceof InvalidationTarget) {
                           InvalidationTarget target = (InvalidationTarget) candidate;
                           target.invalidate(FlowFactory.nodeFor(target, 256));
                        } else if ((candidate.kinds & 0x100) != 0 && candidate instanceof ForwardingNode) {
                           ChainNode delegate = ((ForwardingNode) candidate).delegate;
                           int matches = 0;
                           for (; delegate != null; delegate = delegate.child) {
                              if ((delegate.kinds & 0x100) != 0) {
                                 // The first matching delegate is followed without the stack. From
                                 // the second match on, the held candidate and each further match
                                 // are pushed and later popped.
                                 if (++matches == 1) {
                                    candidate = delegate;
                                 } else {
                                    if (stack == null) {
                                       stack = new ObjectVector(new ChainNode[16]);
                                    }
                                    if (candidate != null) {
                                       stack.add(candidate);
                                       candidate = null;
                                    }
                                    stack.add(delegate);
                                 }
                              }
                           }
                           // Exactly one match continues with that delegate, while zero or several
                           // matches fall through to the pop.
                           if (matches == 1) {
                              continue;
                           }
                        }
                        candidate = FlowFactory.popOrNull(stack);
                     }
                  }
                  if ((current.aggregateKinds & 0x100) == 0) {
                     break;
                  }
               }
            }
         }
         node.invalidationPending = false;
         ObjectVector children = node.children();
         Object[] content = children.content;
         int size = children.size;
         for (; i < size; i++) {
            propagateInvalidation((UiNode) content[i]);
         }
      }
   }

   */
   /**
    * A key may be registered once. A second registration throws and keeps the first provider.
    */
   /* Out of the build: library code the compiler merged into this class (see README).
   public final void registerSavedStateProvider(String key, StateProvider provider) {
      SavedStateImpl registry = (SavedStateImpl) this.primary;
      synchronized (registry.lock) {
         if (registry.providers.containsKey(key)) {
            throw new IllegalArgumentException("SavedStateProvider with the given key is already registered");
         }
         registry.providers.put(key, provider);
      }
   }

   public final LockToken acquireLock(LockKey key) {
      LockToken token;
      // All lock registry access synchronizes on secondary, the object created in the constructor.
      synchronized (this.secondary) {
         token = ((LockRegistry) this.primary).acquire(key);
      }
      return token;
   }
   */

   public final OpenAiService createBackend(Provider provider) {
      // Ordinal 0 is refused here and routed to GenAiClient by the other methods. Ordinals 1 and 2
      // get a ResponsesBackend with their own endpoint, and of the two only ordinal 2 passes true.
      int ordinal = provider.ordinal();
      if (ordinal != 0) {
         if (ordinal != 1) {
            if (ordinal == 2) {
               return new OpenAiService(this.requireApiKey(provider), "https://api.perplexity.ai/v1/agent", true, (byte) 0);
            }
            throw new NoWhenBranchMatchedException();
         }
         return new OpenAiService(this.requireApiKey(provider), "https://api.openai.com/v1/responses", false, (byte) 0);
      }
      throw new IllegalStateException("gemini uses GeminiBackend");
   }

   /* Out of the build: library code the compiler merged into this class (see README).
   public final void enableAutoRecreate() {
      SavedStateImpl registry = (SavedStateImpl) this.primary;
      // When recreateAllowed is false, this ends in Checks.fail.
      if (registry.recreateAllowed) {
         if (((AutoRecreator) this.secondary) == null) {
            this.secondary = new AutoRecreator(this);
         }

         try {
            // The no-arg constructor is checked before the name is recorded, so a class that fails
            // the check never enters classNames.
            RecreatedComponent.class.getDeclaredConstructor(new Class[0]);
         } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException("Class " + RecreatedComponent.class.getSimpleName()
                    + " must have default constructor in order to be automatically recreated", e);
         }

         AutoRecreator recreator = (AutoRecreator) this.secondary;
         if (recreator != null) {
            String name = RecreatedComponent.class.getName();
            recreator.classNames.add(name);
         }
         return;
      }
      Checks.fail("Can not perform this action after onSaveInstanceState");
   }
   */

   public final Object generateResearch(Provider provider, String prompt, Continuation continuation) throws ApiException {
      Capability capability = Capability.RESEARCH;
      if (((KeyRepository) this.primary).isDemo) {
         return "demo";
      }
      switch (provider) {
         case GEMINI:
            return new GenAiClient(this.requireApiKey(provider), (byte) 11)
                    .createAgentInteraction(prompt, this.requireModelName(provider, capability), continuation);
         default:
            return this.createBackend(provider)
                    .createResponse(prompt, this.requireModelName(provider, capability),
                    "Produza um relat\u00f3rio de pesquisa completo e bem estruturado em markdown, no idioma da pergunta, citando as fontes.",
                    continuation);
      }
   }

   /* Out of the build: library code the compiler merged into this class (see README).
   public final LockToken findLock(LockKey key) {
      LockToken token;
      synchronized (this.secondary) {
         token = ((LockRegistry) this.primary).remove(key);
      }
      return token;
   }
   */

   public final Object transcribeAudio(byte[] audio, Provider provider, Continuation continuation) throws ApiException {
      Capability capability = Capability.TRANSCRIBE;
      if (((KeyRepository) this.primary).isDemo) {
         return DemoAssets.INSTANCE.getDemoPrompt(continuation);
      }
      // Candidates keep their order with duplicates dropped, so for GEMINI the list is GEMINI,
      // OPENAI. Only providers with a stored key are kept, and PERPLEXITY never is.
      List candidates = CollectionsKt.listOf(new Provider[]{provider, Provider.OPENAI, Provider.GEMINI});
      Iterable unique = CollectionsKt.toList(new LinkedHashSet<>(candidates));
      ArrayList available = new ArrayList<>();
      for (Object candidate : unique) {
         Provider option = (Provider) candidate;
         if (((KeyRepository) this.primary).hasKey(option) && option != Provider.PERPLEXITY) {
            available.add(candidate);
         }
      }
      Provider chosen = (Provider) CollectionsKt.firstOrNull(available);
      // With no usable key, IllegalStateException is thrown before any provider is called.
      if (chosen == null) {
         throw new IllegalStateException("Sem chave para transcrever \u00e1udio");
      }
      switch (chosen) {
         case OPENAI:
            return this.createBackend(chosen).transcribe(audio, this.requireModelName(chosen, capability), continuation);
         default:
            return new GenAiClient(this.requireApiKey(chosen), (byte) 11)
                    .transcribeAudio(audio, this.requireModelName(chosen, capability), continuation);
      }
   }

   /**
    * The count is decremented before the check, so an unbalanced call throws but leaves the count
    * at -1.
    */
   /* Out of the build: library code the compiler merged into this class (see README).
   public final void unblock2() {
      synchronized (this) {
         ((AtomicInteger) this.primary).decrementAndGet();
         if (((AtomicInteger) this.primary).get() < 0) {
            throw new IllegalStateException("Unbalanced call to unblock() detected.");
         }
      }
   }
   */

   public final Object generateVideo(Provider provider, String prompt, Continuation continuation) throws ApiException {
      if (((KeyRepository) this.primary).isDemo) {
         throw new ApiException("V\u00eddeo n\u00e3o \u00e9 simulado no modo demonstra\u00e7\u00e3o", 0);
      }
      switch (provider) {
         case GEMINI:
            return new GenAiClient(this.requireApiKey(provider), (byte) 11)
                    .generateVideo(prompt, this.requireModelName(provider, Capability.VIDEO), continuation);
         default:
            throw new ApiException(provider.displayName.concat(" n\u00e3o gera v\u00eddeos pela API"), 0);
      }
   }

   /* Out of the build: library code the compiler merged into this class (see README).
   @Override
   public final void handleUpgradeResponse(WebSocketCall call, HttpResponse response) {
      ConnectionStreams streams;
      try {
         streams = ((Transport) this.primary).checkUpgradeSuccess(response);
      } catch (IOException e) {
         Transport.failWebSocket((Transport) this.primary, e, response, 4);
         HttpText.closeQuietly(response);
         StatusController exchange = response.exchange;
         // Both exchange streams are closed too, whenever the response carries an exchange.
         if (exchange != null) {
            HttpText.closeQuietly((ExchangeSource) exchange.primary);
         }
         StatusController exchange1 = response.exchange;
         if (exchange1 != null) {
            HttpText.closeQuietly((ExchangeSink) exchange1.secondary);
         }
         return;
      }
      HeaderList headers = response.headers;
      int size = headers.size();
      boolean perMessageDeflate = false;
      boolean clientNoContextTakeover = false;
      boolean serverNoContextTakeover = false;
      boolean unexpectedValues = false;
      Integer clientMaxWindowBits = null;
      Integer serverMaxWindowBits = null;
      for (int i = 0; i < size; i++) {
         if (fq0.g(headers, i).equalsIgnoreCase("Sec-WebSocket-Extensions")) {
            String header = fq0.i(headers, i);
            int pos = 0;
            while (pos < header.length()) {
               // Each comma-separated extension splits into its name and its ';'-separated
               // parameters. After the last parameter, pos lands past the comma, at the next
               // extension.
               int extensionEnd = HttpText.delimiterOffsetFrom(header, ',', pos, 0, 4);
               int extensionTokenEnd = HttpText.delimiterOffset(header, ';', pos, extensionEnd);
               int nameStart = HttpText.skipLeadingSpace(pos, extensionTokenEnd, header);
               String extension = header.substring(nameStart, HttpText.skipTrailingSpace(nameStart, extensionTokenEnd, header));
               pos = extensionTokenEnd + 1;
               if (extension.equalsIgnoreCase("permessage-deflate")) {
                  // A second permessage-deflate entry marks the response as unexpected.
                  if (perMessageDeflate) {
                     unexpectedValues = true;
                  }
                  while (pos < extensionEnd) {
                     int parameterEnd = HttpText.delimiterOffset(header, ';', pos, extensionEnd);
                     int equalsIndex = HttpText.delimiterOffset(header, '=', pos, parameterEnd);
                     int keyStart = HttpText.skipLeadingSpace(pos, equalsIndex, header);
                     String name = header.substring(keyStart, HttpText.skipTrailingSpace(keyStart, equalsIndex, header));
                     String value;
                     // '=' was found only when equalsIndex is before parameterEnd, and a parameter
                     // without '=' gets a null value. Surrounding double quotes are removed, so a
                     // quoted 15 parses as 15.
                     if (equalsIndex < parameterEnd) {
                        equalsIndex++;
                        int valueStart = HttpText.skipLeadingSpace(equalsIndex, parameterEnd, header);
                        value = header.substring(valueStart, HttpText.skipTrailingSpace(valueStart, parameterEnd, header));
                        if (value.length() >= 2 && StringChecks.startsWith(value, "\"") && StringChecks.endsWith(value, "\"")) {
                           value = value.substring(1, value.length() - 1);
                        }
                     } else {
                        value = null;
                     }
                     pos = parameterEnd + 1;
                     if (name.equalsIgnoreCase("client_max_window_bits")) {
                        if (clientMaxWindowBits != null) {
                           unexpectedValues = true;
                        }
                        if (value != null) {
                           clientMaxWindowBits = NumberParsing.toIntOrNull(value);
                        } else {
                           clientMaxWindowBits = null;
                        }
                        // A duplicate is flagged, and a missing or non-numeric size falls through
                        // to the unexpected flag below.
                        if (clientMaxWindowBits != null) {
                           continue;
                        }
                     } else {
                        if (name.equalsIgnoreCase("client_no_context_takeover")) {
                           if (clientNoContextTakeover) {
                              unexpectedValues = true;
                           }
                           // The no_context_takeover parameters must not carry a value.
                           if (value != null) {
                              unexpectedValues = true;
                           }
                           clientNoContextTakeover = true;
                           continue;
                        }
                        if (!name.equalsIgnoreCase("server_max_window_bits")) {
                           if (name.equalsIgnoreCase("server_no_context_takeover")) {
                              if (serverNoContextTakeover) {
                                 unexpectedValues = true;
                              }
                              if (value != null) {
                                 unexpectedValues = true;
                              }
                              serverNoContextTakeover = true;
                              continue;
                           }
                        } else {
                           if (serverMaxWindowBits != null) {
                              unexpectedValues = true;
                           }
                           if (value != null) {
                              serverMaxWindowBits = NumberParsing.toIntOrNull(value);
                           } else {
                              serverMaxWindowBits = null;
                           }
                           if (serverMaxWindowBits != null) {
                              continue;
                           }
                        }
                     }
                     // Reached for unknown parameter names and for window sizes that did not
                     // parse.
                     unexpectedValues = true;
                  }
                  perMessageDeflate = true;
                  continue;
               }
               // Any extension other than permessage-deflate is flagged.
               unexpectedValues = true;
            }
         }
      }
      DeflateParameters parameters = new DeflateParameters(perMessageDeflate, clientMaxWindowBits, clientNoContextTakeover,
              serverMaxWindowBits, serverNoContextTakeover, unexpectedValues);
      ((Transport) this.primary).extensions = parameters;
      // only a server window of 8..15 bits without other surprises is accepted
      check: {
         // Any client_max_window_bits value is refused. server_max_window_bits=15 passes, while 16
         // or 7 closes the socket.
         if (!unexpectedValues && clientMaxWindowBits == null) {
            if (serverMaxWindowBits == null) {
               break check;
            }
            int intValue = serverMaxWindowBits;
            if (8 <= intValue && intValue < 16) {
               break check;
            }
         }
         Transport transport = (Transport) this.primary;
         synchronized (transport) {
            // Queued messages are dropped before closing with 1010, so none of them is sent.
            transport.messageQueue.clear();
            transport.close("unexpected Sec-WebSocket-Extensions in response header", 1010);
         }
      }
      String name = ClientInfo.name + " WebSocket " + ((UrlValue) ((RequestInfo) this.secondary).url).asString();
      Transport transport = (Transport) this.primary;
      StatusController streamHolder = new StatusController(streams);
      DeflateParameters extensions = transport.extensions;
      synchronized (transport) {
         transport.name = name;
         transport.streams = streamHolder;
         transport.writer = new FrameWriter((ByteSink) streamHolder.tertiary, transport.random, extensions.perMessageDeflate,
                 extensions.clientNoContextTakeover, transport.minimumDeflateSize);
         transport.writerTask = new WriterTask(transport);
         long pingIntervalMillis = transport.pingIntervalMillis;
         // A zero interval disables pings. Otherwise the first ping runs one interval after open.
         if (pingIntervalMillis != 0L) {
            long toNanos = TimeUnit.MILLISECONDS.toNanos(pingIntervalMillis);
            TaskQueue queue = transport.taskQueue;
            String taskName = name.concat(" ping");
            DelayedAction ping = new DelayedAction(transport, toNanos, (byte) 2);
            queue.schedule(new NamedTask(taskName, ping), toNanos);
         }
         // Messages queued before the connection opened are written now.
         if (!transport.messageQueue.isEmpty()) {
            transport.runWriter();
         }
      }
      transport.reader = new FrameReader((ByteSource) streamHolder.secondary, transport, extensions.perMessageDeflate,
              extensions.serverNoContextTakeover);
      Transport transport1 = (Transport) this.primary;
      try {
         transport1.listener.onOpen(transport1, response);
         // Frames are read on this thread until a close code is recorded, and -1 means none yet.
         // Any exception fails the socket, and the reader is finished in every case.
         while (transport1.receivedCloseCode == -1) {
            FrameReader reader = transport1.reader;
            reader.processNextFrame();
         }
      } catch (Exception e) {
         Transport.failWebSocket(transport1, e, null, 6);
      } finally {
         transport1.finishReader();
      }
   }

   @Override
   public final Object resolveKey(ResolveScope scope, Object value) {
      return ((SuspendFunction2) this.primary).invoke(scope, value);
   }

   public final void appendParam(String name, Object value) {
      StringBuilder builder = new StringBuilder();
      builder.append(name);
      builder.append('=');
      builder.append(value);
      ((ArrayList) this.primary).add(builder.toString());
   }

   @Override
   public final List collectMatches(Integer key) {
      List matches = ((GroupInfoSource) this.primary).collectMatches(null);
      SlotCursor cursor = (SlotCursor) this.secondary;
      int parent = cursor.parent;
      if (parent < 0) {
         return matches;
      }
      return ml.R0(ComposeHelpers.buildGroupList(cursor, key, parent, cursor.sourceInfoAt(cursor.groups, parent)), matches);
   }

   @Override
   public final void pruneEntries(OrderedSet set) {
      CountMap counts = (CountMap) this.secondary;
      // Counts restart from zero on every call, so each pass is independent of the last.
      counts.clear();
      LinkedSetStore store = (LinkedSetStore) set.store;
      Object[] elements = store.elements;
      long[] links = store.links;
      int next;
      // keeps at most seven entries per key, in insertion order
      for (int index = store.head; index != Integer.MAX_VALUE; index = next) {
         // The next index sits in bits 31 to 61 of the link word, and Integer.MAX_VALUE ends the
         // list. It is read before the element may be removed, so a removal does not break the
         // walk.
         next = (int) (links[index] >> 31 & 0x7fffffffL);
         Object element = elements[index];
         Object key = ((KeyMapper) this.primary).keyOf(element);
         int slot = counts.indexOf(key);
         int count;
         if (slot >= 0) {
            count = counts.counts[slot];
         } else {
            count = 0;
         }
         // Counting from the head, the eighth and later elements that map to the same key are
         // removed.
         if (count == 7) {
            set.remove(element);
         } else {
            count++;
            counts.put(count, key);
         }
      }
   }

   @Override
   public final boolean isReady() {
      return ((GroupInfoSource) this.primary).isReady();
   }

   @Override
   public final void onFailure(WebSocketCall call, IOException e) {
      Transport.failWebSocket((Transport) this.primary, e, null, 6);
   }

   */
   /**
    * Increments only while the flag is false, and the check and increment run under this holder's
    * lock.
    */
   /* Out of the build: library code the compiler merged into this class (see README).
   public final boolean tryIncrement() {
      synchronized (this) {
         if (!((AtomicBoolean) this.secondary).get()) {
            ((AtomicInteger) this.primary).incrementAndGet();
            return true;
         }
      }
      return false;
   }
   */

   public final ChatStream buildChatRequest(Provider provider, ChatSession session) {
      if (((KeyRepository) this.primary).isDemo) {
         CollectionsKt.last(session.messages);
         DemoReplyFlow reply = new DemoReplyFlow(provider, null, (byte) 0);
         return new ChatStream(reply, (byte) 0);
      }
      UserSettings settings = ((SettingsStore) this.secondary).state.getValue();
      // The short-reply instruction is added only in compact mode. Web search is requested only
      // when the settings enable it and the provider supports it.
      ChatOptions options = new ChatOptions(this.requireModelName(provider, Capability.CHAT),
              settings.shortReplies
              ? "Voc\u00ea est\u00e1 respondendo em um rel\u00f3gio inteligente com tela redonda pequena. Responda no idioma do usu\u00e1rio, de forma direta e curta (at\u00e9 ~80 palavras), sem tabelas e com no m\u00e1ximo 4 itens em listas. Se o usu\u00e1rio pedir detalhes, pode estender."
              : null, settings.webSearch && ((SettingsStore) this.secondary).supports(provider, Feature.WEB_SEARCH));
      switch (provider) {
         case GEMINI:
            {
               GenAiClient client = new GenAiClient(this.requireApiKey(provider), (byte) 11);
               List messages = session.messages;
               // Gemini receives the newest user message, searched from the end. A session without
               // one ends in Errors.noSuchElement.
               ListIterator iterator = messages.listIterator(messages.size());
               while (iterator.hasPrevious()) {
                  ChatMessage message = (ChatMessage) iterator.previous();
                  if (Intrinsics.areEqual(message.role, "user")) {
                     String id = session.id;
                     GeminiChatFlow flow = new GeminiChatFlow(id, client, options, message, null);
                     return new ChatStream(flow, (byte) 0);
                  }
               }
               throw new NoSuchElementException("List contains no element matching the predicate.");
            }
         default:
            {
               OpenAiService backend = this.createBackend(provider);
               List messages = session.messages;
               BackendChatFlow flow = new BackendChatFlow(backend, options, messages, null);
               return new ChatStream(flow, (byte) 0);
            }
      }
   }

   /* Out of the build: library code the compiler merged into this class (see README).
   @Override
   public final boolean isEqualKey(Object first, Object second) {
      KeyMapper mapper = (KeyMapper) this.primary;
      return pk0.h(mapper.keyOf(first), mapper.keyOf(second));
   }

   public final Bundle consumeRestoredState(String key) {
      SavedStateImpl registry = (SavedStateImpl) this.primary;
      // Reading before restore fails. Each key is handed out once: it is removed after reading,
      // and the whole bundle is dropped once empty, so later calls return null.
      if (registry.restored) {
         Bundle restored = registry.restoredState;
         if (restored == null) {
            return null;
         }
         Bundle bundle = restored.containsKey(key) ? BundleUtils.requireBundle(restored, key) : null;
         restored.remove(key);
         if (restored.isEmpty()) {
            registry.restoredState = null;
         }
         return bundle;
      }
      Checks.fail("You can 'consumeRestoredStateForKey' only after the corresponding component has moved to the 'CREATED' state");
      return null;
   }

   public final boolean containsLock(LockKey key) {
      boolean containsKey;
      synchronized (this.secondary) {
         containsKey = ((LockRegistry) this.primary).entries.containsKey(key);
      }
      return containsKey;
   }

   */
   /**
    * Sorts the pending nodes, copies them out and clears the list before processing. Nodes queued
    * during invalidation therefore land in the pending list for a later pass, not this one.
    */
   /* Out of the build: library code the compiler merged into this class (see README).
   public final void sortAndRelease() {
      ObjectVector pending = (ObjectVector) this.primary;
      NodeOrder order = NodeOrder.DEFAULT;
      Object[] content = pending.content;
      int size = pending.size;
      int i = 0;
      Arrays.sort(content, 0, size, order);
      int count = pending.size;
      UiNode[] buffer = (UiNode[]) this.secondary;
      if (buffer == null || buffer.length < count) {
         // The buffer holds at least 16 slots and is reused between calls when large enough.
         buffer = new UiNode[Math.max(16, count)];
      }
      // secondary is null while nodes are processed, so a nested call allocates its own buffer
      // instead of overwriting this one.
      this.secondary = null;
      for (; i < count; i++) {
         buffer[i] = (UiNode) pending.content[i];
      }
      pending.clear();
      count--;
      // Nodes run from last to first in sorted order. Each slot is nulled, so the kept buffer
      // holds no references.
      for (; -1 < count; count--) {
         UiNode node = buffer[count];
         if (node.invalidationPending) {
            propagateInvalidation(node);
         }
         buffer[count] = null;
      }
      this.secondary = buffer;
   }

   public final LayoutSnapshot getState() {
      return (LayoutSnapshot) ((ValueHolder) this.secondary).getValue();
   }

   public final AutofillManager getAutofillManager() {
      AutofillManager manager = (AutofillManager) this.secondary;
      // The system service is looked up on first use and cached in secondary. A context without
      // one fails.
      if (manager == null) {
         AutofillManager systemService = ((Context) this.primary).getSystemService(AutofillManager.class);
         if (systemService != null) {
            this.secondary = systemService;
            return systemService;
         }
         Checks.fail("Could not locate AutofillManager from context");
         return null;
      }
      return manager;
   }

   public final StateProvider getSavedStateProvider(String key) {
      SavedStateImpl registry = (SavedStateImpl) this.primary;
      StateProvider provider;
      synchronized (registry.lock) {
         provider = (StateProvider) registry.providers.get(key);
      }
      return provider;
   }
   */

   public final Object generateImage(Provider provider, String prompt, Continuation continuation) throws ApiException {
      Capability capability = Capability.IMAGE;
      if (((KeyRepository) this.primary).isDemo) {
         return DemoAssets.INSTANCE.iconForPrompt(prompt, continuation);
      }
      int ordinal = provider.ordinal();
      if (ordinal != 0) {
         if (ordinal != 1) {
            if (ordinal == 2) {
               throw new ApiException("Perplexity n\u00e3o gera imagens pela API", 0);
            }
            throw new NoWhenBranchMatchedException();
         }
         return this.createBackend(provider).generateImage(prompt, this.requireModelName(provider, capability), continuation);
      }
      return new GenAiClient(this.requireApiKey(provider), (byte) 11).generateImage(prompt, this.requireModelName(provider, capability), continuation);
   }

   public final String requireApiKey(Provider provider) {
      try {
         String key = ((KeyRepository) this.primary).getKey(provider);
         // A missing key throws IllegalStateException naming the provider.
         if (key == null) {
            throw new IllegalStateException("Configure a chave do ".concat(provider.displayName));
         }
         return key;
      } catch (Throwable thrown) {
         throw rethrowUnchecked(thrown);
      }
   }

   public final String requireModelName(Provider provider, Capability capability) {
      try {
         String model = ((SettingsStore) this.secondary).modelFor(provider, capability);
         // A provider with no model for the capability throws ApiException, which
         // rethrowUnchecked passes on unchanged.
         if (model == null) {
            String providerName = provider.displayName;
            String label = capability.label;
            String message = new StringBuilder(providerName).append(" n\u00e3o oferece ").append(label).append(" pela API").toString();
            throw new ApiException(message, 0);
         }
         return model;
      } catch (Throwable thrown) {
         throw rethrowUnchecked(thrown);
      }
   }

   /* Out of the build: library code the compiler merged into this class (see README).
   @Override
   public final InstantValue toInstant() {
      // Never returns: always throws InstantParseException, with the message from primary and the
      // input from secondary.
      StringBuilder builder = new StringBuilder();
      builder.append((String) this.primary);
      builder.append(" when parsing an Instant from \"");
      builder.append(zd2.J((String) this.secondary, 64));
      builder.append('"');
      throw new InstantParseException(builder.toString());
   }

   @Override
   public final String toString() {
      switch (this.kind) {
         case 2:
            {
               AnimationEndReason endReason = (AnimationEndReason) this.secondary;
               AnimationEndValue endState = (AnimationEndValue) this.primary;
               return "AnimationResult(endReason=" + endReason + ", endState=" + endState + ")";
            }
         case 16:
            {
               // The output reads like "Name{a=1, b=2}", built from entries added by appendParam.
               StringBuilder builder = new StringBuilder(100);
               builder.append(this.secondary.getClass().getSimpleName());
               builder.append('{');
               ArrayList params = (ArrayList) this.primary;
               int size = params.size();
               for (int i = 0; i < size; i++) {
                  builder.append((String) params.get(i));
                  if (i < size - 1) {
                     builder.append(", ");
                  }
               }
               return builder.append('}').toString();
            }
         default:
            return super.toString();
      }
   }

   public final AutofillId newAutofillIdFor(long virtualId) {
      return ((ContentCaptureSession) this.primary).newAutofillId(((View) this.secondary).getAutofillId(), virtualId);
   }

   public final void notifyVisibility(View view, int virtualId, boolean visible) {
      this.getAutofillManager().notifyViewVisibilityChanged(view, virtualId, visible);
   }

   public final void parsePathData(String pathData, ArrayList nodes) {
      int end = pathData.length();
      int start;
      // Characters up to and including space are trimmed at both ends.
      for (start = 0; start < end && pathData.charAt(start) <= ' '; start++) {}
      for (; end > start && pathData.charAt(end - 1) <= ' '; end--) {}
      int count = 0;
      while (start < end) {
         int next;
         char command;
         // scans forward to the next command letter other than the exponent 'e'
         while (true) {
            next = start + 1;
            command = pathData.charAt(start);
            int lower = command | 0x20;
            // After OR 0x20 folds case, the product is non-positive only for 'a' through 'z'. 'e'
            // is excluded so the exponent in "1e5" is not read as a command, and any other
            // character is skipped.
            if ((lower - 122) * (lower - 97) <= 0 && lower != 101) {
               break;
            }
            // If no command letter follows, command becomes '\0' and start reaches end, which ends
            // the outer loop.
            if (next >= end) {
               command = '\0';
               break;
            }
            start = next;
         }
         if (command != '\0') {
            int lower = command | 0x20;
            // 'z' and 'Z' take no numbers, so nothing is parsed for them and count is not read.
            if (lower != 122) {
               for (; next < end && pathData.charAt(next) <= ' '; next++) {}
               int isArc = lower == 97 ? 1 : 0;
               count = 0;
               numbers: while (true) {
                  long packed;
                  // arc flags are single characters and may be written without separators
                  if (isArc != 0 && 3 <= count && count < 5) {
                     // For example, in "a25 25 -30 0150 -25" indexes 3 and 4 read one character
                     // each, "0" and "1", and index 5 reads "50".
                     packed = FlowFactory.parseNumber(next, Math.min(next + 1, end), pathData);
                  } else {
                     packed = FlowFactory.parseNumber(next, end, pathData);
                  }
                  // The position after the number is in the high 32 bits and the float's bits are
                  // in the low 32. NaN means no number was read at that position.
                  next = (int) (packed >>> 32);
                  float value = Float.intBitsToFloat((int) (packed & 0xffffffffL));
                  if (!Float.isNaN(value)) {
                     float[] args = (float[]) this.secondary;
                     int newCount = count + 1;
                     args[count] = value;
                     // The buffer grows once it is full, to twice the count. A 64-slot buffer
                     // becomes 128 slots after the 64th value.
                     if (newCount >= args.length) {
                        System.arraycopy(args, 0, this.secondary = new float[newCount << 1], 0, args.length);
                     }
                     count = newCount;
                  }
                  while (true) {
                     if (next < end) {
                        // Whitespace and commas separate numbers. The list ends at the end of
                        // input or where no number parses.
                        if (pathData.charAt(next) <= ' ' || pathData.charAt(next) == ',') {
                           next++;
                           continue;
                        }
                        if (!Float.isNaN(value)) {
                           break;
                        }
                     }
                     break numbers;
                  }
               }
            }
            float[] args = (float[]) this.secondary;
            int pairIndex = 2;
            switch (command) {
               case 'A':
                  {
                     // Values are consumed in whole groups of seven, and a trailing partial group
                     // is dropped. A flag is true for any nonzero value.
                     int last = count - 7;
                     for (int i = 0; i <= last; i += 7) {
                        nodes.add(new ArcToNode(args[i], args[i + 1], args[i + 2], Float.compare(args[i + 3], 0.0F) != 0,
                                Float.compare(args[i + 4], 0.0F) != 0, args[i + 5], args[i + 6]));
                     }
                     break;
                  }
               case 'C':
                  {
                     int last = count - 6;
                     for (int i = 0; i <= last; i += 6) {
                        nodes.add(new CurveToNode(args[i], args[i + 1], args[i + 2], args[i + 3], args[i + 4], args[i + 5]));
                     }
                     break;
                  }
               case 'H':
                  {
                     int last = count - 1;
                     for (int i = 0; i <= last; i++) {
                        nodes.add(new HorizontalToNode(args[i]));
                     }
                     break;
                  }
               case 'L':
                  {
                     int last = count - 2;
                     for (int i = 0; i <= last; i += 2) {
                        nodes.add(new LineToNode(args[i], args[i + 1]));
                     }
                     break;
                  }
               case 'M':
                  {
                     // The first pair is a move and each later pair an implicit line, and 'm'
                     // works the same way with relative nodes. With five values, one move and one
                     // line are added and the fifth value is ignored.
                     int last = count - 2;
                     if (last >= 0) {
                        nodes.add(new MoveToNode(args[0], args[1]));
                        for (; pairIndex <= last; pairIndex += 2) {
                           nodes.add(new LineToNode(args[pairIndex], args[pairIndex + 1]));
                        }
                     }
                     break;
                  }
               case 'Q':
                  {
                     int last = count - 4;
                     for (int i = 0; i <= last; i += 4) {
                        nodes.add(new QuadToNode(args[i], args[i + 1], args[i + 2], args[i + 3]));
                     }
                     break;
                  }
               case 'S':
                  {
                     int last = count - 4;
                     for (int i = 0; i <= last; i += 4) {
                        nodes.add(new ReflectiveCurveToNode(args[i], args[i + 1], args[i + 2], args[i + 3]));
                     }
                     break;
                  }
               case 'T':
                  {
                     int last = count - 2;
                     for (int i = 0; i <= last; i += 2) {
                        nodes.add(new ReflectiveQuadToNode(args[i], args[i + 1]));
                     }
                     break;
                  }
               case 'V':
                  {
                     int last = count - 1;
                     for (int i = 0; i <= last; i++) {
                        nodes.add(new VerticalToNode(args[i]));
                     }
                     break;
                  }
               case 'Z':
               case 'z':
                  {
                     nodes.add(CloseNode.INSTANCE);
                     break;
                  }
               case 'a':
                  {
                     int last = count - 7;
                     for (int i = 0; i <= last; i += 7) {
                        nodes.add(new RelativeArcToNode(args[i], args[i + 1], args[i + 2], Float.compare(args[i + 3], 0.0F) != 0,
                                Float.compare(args[i + 4], 0.0F) != 0, args[i + 5], args[i + 6]));
                     }
                     break;
                  }
               case 'c':
                  {
                     int last = count - 6;
                     for (int i = 0; i <= last; i += 6) {
                        nodes.add(new RelativeCurveToNode(args[i], args[i + 1], args[i + 2], args[i + 3], args[i + 4], args[i + 5]));
                     }
                     break;
                  }
               case 'h':
                  {
                     int last = count - 1;
                     for (int i = 0; i <= last; i++) {
                        nodes.add(new RelativeHorizontalToNode(args[i]));
                     }
                     break;
                  }
               case 'l':
                  {
                     int last = count - 2;
                     for (int i = 0; i <= last; i += 2) {
                        nodes.add(new RelativeLineToNode(args[i], args[i + 1]));
                     }
                     break;
                  }
               case 'm':
                  {
                     int last = count - 2;
                     if (last >= 0) {
                        nodes.add(new RelativeMoveToNode(args[0], args[1]));
                        for (; pairIndex <= last; pairIndex += 2) {
                           nodes.add(new RelativeLineToNode(args[pairIndex], args[pairIndex + 1]));
                        }
                     }
                     break;
                  }
               case 'q':
                  {
                     int last = count - 4;
                     for (int i = 0; i <= last; i += 4) {
                        nodes.add(new RelativeQuadToNode(args[i], args[i + 1], args[i + 2], args[i + 3]));
                     }
                     break;
                  }
               case 's':
                  {
                     int last = count - 4;
                     for (int i = 0; i <= last; i += 4) {
                        nodes.add(new RelativeReflectiveCurveToNode(args[i], args[i + 1], args[i + 2], args[i + 3]));
                     }
                     break;
                  }
               case 't':
                  {
                     int last = count - 2;
                     for (int i = 0; i <= last; i += 2) {
                        nodes.add(new RelativeReflectiveQuadToNode(args[i], args[i + 1]));
                     }
                     break;
                  }
               case 'v':
                  {
                     int last = count - 1;
                     for (int i = 0; i <= last; i++) {
                        nodes.add(new RelativeVerticalToNode(args[i]));
                     }
                     break;
                  }
               default:
                  // An unknown letter such as 'b' is rejected only after its numbers have been
                  // read.
                  throw new IllegalArgumentException("Unknown command for: " + command);
            }
            // Parsing resumes where the number scan stopped, which is the next command letter or
            // the end.
            start = next;
         } else {
            start = next;
         }
      }
   }

   public final void restoreState(Bundle bundle) {
      SavedStateImpl registry = (SavedStateImpl) this.primary;
      StateOwner owner = registry.owner;
      if (!registry.attached) {
         registry.attach();
      }
      // Restore is accepted only while the owner is below STARTED, and only once per registry.
      if (owner.lifecycle().currentState.compareTo(OwnerState.STARTED) < 0) {
         if (!registry.restored) {
            // Only the nested bundle under the registry key is kept. A null bundle or a missing
            // key leaves restoredState null.
            registry.restoredState = bundle != null && bundle.containsKey("androidx.lifecycle.BundlableSavedStateRegistry.key")
                    ? BundleUtils.requireBundle(bundle, "androidx.lifecycle.BundlableSavedStateRegistry.key") : null;
            registry.restored = true;
            return;
         }
         Checks.fail("SavedStateRegistry was already restored.");
         return;
      }
      Errors.illegalState("performRestore cannot be called when owner is ", owner.lifecycle().currentState);
   }

   public final void saveState(Bundle outBundle) {
      SavedStateImpl registry = (SavedStateImpl) this.primary;
      Bundle saved = pk0.m(Arrays.copyOf(new l81[0], 0));
      Bundle restored = registry.restoredState;
      // Restored state that no component has consumed is copied first, so a provider registered
      // under the same key overwrites it.
      if (restored != null) {
         saved.putAll(restored);
      }
      synchronized (registry.lock) {
         KeyValueTable providers = registry.providers;
         Object[] keys = providers.keys;
         Object[] values = providers.values;
         long[] metadata = providers.metadata;
         int lastGroup = metadata.length - 2;
         if (lastGroup >= 0) {
            int group = 0;
            while (true) {
               long word = metadata[group];
               // a group whose eight slots are all empty is skipped
               if ((~word << 7 & word & 0x8080808080808080L) != -9187201950435737472L) {
                  // Every group but the last scans all eight slots, and the last scans seven.
                  // ~(group - lastGroup) is negative only when group equals lastGroup. With
                  // metadata.length 4, lastGroup is 2, so groups 0 and 1 scan 8 slots and group 2
                  // scans 7.
                  int slotCount = 8 - (~(group - lastGroup) >>> 31);
                  for (int slot = 0; slot < slotCount; slot++) {
                     // A metadata byte below 128 marks an occupied slot. The word shifts right one
                     // byte per slot, so the low byte always belongs to the current slot.
                     if ((0xffL & word) < 128L) {
                        int index = (group << 3) + slot;
                        Object key = keys[index];
                        StateProvider provider = (StateProvider) values[index];
                        String name = (String) key;
                        Bundle state = provider.saveState();
                        saved.putBundle(name, state);
                     }
                     word >>= 8;
                  }
                  // A short slot count means the last group was just scanned, so the walk ends.
                  if (slotCount != 8) {
                     break;
                  }
               }
               if (group == lastGroup) {
                  break;
               }
               group++;
            }
         }
      }
      // An empty result leaves outBundle untouched rather than writing an empty nested bundle.
      if (!saved.isEmpty()) {
         outBundle.putBundle("androidx.lifecycle.BundlableSavedStateRegistry.key", saved);
      }
   }
   */

   public final Object generateCompletion(Provider provider, String prompt, Continuation continuation) throws ApiException {
      if (((KeyRepository) this.primary).isDemo) {
         return DemoAssets.INSTANCE.loadDemoResult(continuation);
      }
      switch (provider) {
         case GEMINI:
            return new GenAiClient(this.requireApiKey(provider), (byte) 11).fetchInteraction(prompt, continuation);
         default:
            return this.createBackend(provider).retrieve(prompt, continuation);
      }
   }
}
