/*
 * Serves a one-page HTTP form on the link's IPv4 address so API keys entered from another device
 * can be saved through KeyImporter into the KeyRepository. startServer binds a listening socket,
 * publishes a ReadyState URL that ends in a random path token on stateFlow, and launches
 * AcceptConnectionsTask on the IO dispatcher. handleClient parses one request per socket by hand:
 * any other path gets a 404 page, non-POST requests get the blank form, and a POST imports the
 * submitted values. Once at least one key is saved, a StopEvent is published and the listening
 * socket is closed.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.nio.charset.StandardCharsets;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.collections.MapsKt;
import kotlin.ranges.IntRange;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;
import kotlinx.serialization.json.JsonObject;

public final class LocalKeyServer {
    public final Context context;
    public final KeyRepository keyStore;
    public final CoroutineScope scope;
    /**
     * Starts as EmptyState, becomes ReadyState(url) once listening and StopEvent(count) after a
     * successful save; stateFlowView refers to the same flow object.
     */
    public final MutableStateFlow stateFlow;
    public final MutableStateFlow stateFlowView;
    public final String pathToken;
    public final ConnectivityManager connectivityManager;
    public final NetworkCallback networkCallback;
    /**
     * Null until startServer binds; nothing in this class sets it back to null, so after a save
     * closes it, later startServer calls return early.
     */
    public ServerSocket serverSocket;

    public LocalKeyServer(Context context, KeyRepository keyStore, CoroutineScope scope) {
        this.context = context;
        this.keyStore = keyStore;
        this.scope = scope;

        MutableStateFlow stateFlow = StateFlowKt.MutableStateFlow(EmptyState.INSTANCE);
        this.stateFlow = stateFlow;
        this.stateFlowView = stateFlow;

        // Eight random characters from an alphabet without look-alike characters
        IntRange range = new IntRange(1, 8);
        ArrayList<Character> chars = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(range, 10));
        Iterator iterator = range.iterator();
        while (true) {
            IntIterator rangeIterator = (IntIterator) iterator;
            if (!rangeIterator.hasNext()) {
                break;
            }
            rangeIterator.nextInt();
            // Each of the 8 picks is uniform over the 31-character alphabet, giving 31^8, about
            // 8.5 × 10^11, possible tokens.
            chars.add(Character.valueOf("abcdefghjkmnpqrstuvwxyz23456789".charAt(new SecureRandom().nextInt(31))));
        }
        // Empty separator, prefix and postfix join the characters directly into a token such as
        // k7m2qxpa.
        this.pathToken = CollectionsKt.joinToString(chars, "", "", "", -1, "...", null);

        this.connectivityManager = this.context.getSystemService(ConnectivityManager.class);
        // NetworkCallback is given this server instance.
        this.networkCallback = new NetworkCallback(this);
    }

    /**
     * Reads the request line and headers, checks the path token, then serves the form or imports
     * posted keys; the socket itself is not closed here.
     */
    public final void handleClient(Socket socket) throws IOException {
        // Any read that blocks for more than 10 seconds throws SocketTimeoutException, which
        // propagates out of this method.
        socket.setSoTimeout(10000);

        BufferedReader reader = new BufferedReader(
                new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8)
        );

        String line = reader.readLine();
        // A connection that closes before sending a line gets no response at all.
        if (line == null) return;

        // "POST /k7m2qxpa?x=1 HTTP/1.1" splits into [POST, /k7m2qxpa?x=1, HTTP/1.1]; missing parts
        // become empty strings below and then fail the path check.
        List<String> parts = StringsKt.split(line, new String[]{" "}, false, 0);

        String method = CollectionsKt.getOrNull(parts, 0);
        if (method == null) {
            method = "";
        }

        String path = CollectionsKt.getOrNull(parts, 1);
        if (path == null) {
            path = "";
        }

        int contentLength = 0;

        while (true) {
            String header = reader.readLine();
            // The blank line that ends the header block, or end of stream, stops the loop; the
            // body is then read from the same reader.
            if (header == null || header.length() == 0) {
                break;
            }

            String lower = header.toLowerCase(Locale.ROOT);
            // Matched case-insensitively; if the header repeats, the last parsable value wins.
            if (StringsKt.startsWith(lower, "content-length:", false)) {
                String valueText = header;

                int colon = StringsKt.indexOf(valueText, ':', 0, false);
                if (colon != -1) {
                    valueText = valueText.substring(colon + 1, valueText.length());
                }

                String trimmed = StringsKt.trim((CharSequence) valueText).toString();
                Integer parsed = StringsKt.toIntOrNull(trimmed);

                if (parsed == null) {
                    // An unparsable length drops any earlier one; the remaining headers are still read
                    contentLength = 0;
                    continue;
                }

                contentLength = parsed;
            }
        }

        // The query string is ignored, so /token?x=1 matches like /token.
        int questionIndex = StringsKt.indexOf(path, '?', 0, false);
        if (questionIndex != -1) {
            path = path.substring(0, questionIndex);
        }

        // Only the exact token path is served, which also rejects request lines that carried no
        // path.
        if (!path.equals("/" + pathToken)) {
            writeResponse(socket, 404, "<h1>Código expirado</h1>");
            return;
        }

        // Every method other than POST, such as GET or HEAD, gets the blank form in the else
        // branch.
        if (method.equals("POST")) {
            // The body is read as characters and capped at 16384 even when the header claims more;
            // anything beyond is left unread.
            if (contentLength > 16384) {
                contentLength = 16384;
            }

            int totalRead = 0;
            char[] buffer = new char[contentLength];

            // Loops because read may return fewer characters than requested; end of stream stops
            // early and leaves a shorter body.
            while (totalRead < contentLength) {
                int count = reader.read(buffer, totalRead, contentLength - totalRead);
                if (count < 0) break;
                totalRead += count;
            }

            String body = new String(buffer, 0, totalRead);
            // Form-encoded body: a=1&b=x%2By yields the pairs (a, 1) and (b, x+y).
            List<String> pairs = StringsKt.split(body, new char[]{'&'}, false, 0);
            List<Pair<String, String>> formValues = new ArrayList<>();

            for (int i = 0; i < pairs.size(); i++) {
                String pair = pairs.get(i);

                String key = null;
                String value = null;

                // Limit 2 keeps later '=' signs in the value, so k=a=b gives value a=b; a pair
                // without '=' is skipped.
                List<String> keyValueParts =
                        StringsKt.split(pair, new char[]{'='}, false, 2);

                if (keyValueParts.size() == 2) {
                    String rawKey = keyValueParts.get(0);
                    String rawValue = keyValueParts.get(1);

                    // URLDecoder turns '+' into a space and %XX escapes into UTF-8 characters, and
                    // a malformed escape such as %zz throws IllegalArgumentException; only the
                    // value is trimmed, not the key.
                    key = URLDecoder.decode(rawKey, "UTF-8");
                    value = URLDecoder.decode(rawValue, "UTF-8");
                    value = StringsKt.trim((CharSequence) value).toString();
                }

                if (key != null && value != null) {
                    formValues.add(new Pair<>(key, value));
                }
            }

            // Duplicate keys keep the last submitted value.
            Map<String, String> form = MapsKt.toMap(formValues);

            // Only form keys that match a Provider key are copied, in Provider.entries order;
            // unknown fields are dropped.
            LinkedHashMap stored = new LinkedHashMap<>();
            Iterator iterator = Provider.entries.iterator();
            while (iterator.hasNext()) {
                Provider provider = (Provider) iterator.next();
                String value = form.get(provider.key);

                if (value != null) {
                    // Empty fields are left out of the JSON entirely.
                    if (value.length() <= 0) {
                        value = null;
                    }

                    if (value != null) {
                        JsonBuilders.putString(value, stored, provider.key);
                    }
                }
            }

            String json = new JsonObject(stored).toString();
            // The returned count decides both the status line on the page and whether the server
            // stops.
            int savedCount = KeyImporter.importJson(keyStore, json);

            String html = buildPage(savedCount);
            // The response is written before the listening socket is closed, so this client still
            // receives the result page.
            writeResponse(socket, 200, html);

            // When nothing was saved, the server keeps listening and the form can be sent again.
            if (savedCount > 0) {
                stateFlow.setValue(new StopEvent(savedCount));

                try {
                    if (serverSocket != null) {
                        // Closes only the listening socket, not the client socket in hand; any
                        // error from close is ignored.
                        serverSocket.close();
                    }
                } catch (Throwable ignored) {
                }
            }
        } else {
            String html = buildPage(null);
            writeResponse(socket, 200, html);
        }
    }

    /**
     * A null savedCount shows no status line, 0 shows the nothing-filled message, and a positive
     * count shows the success message with that number.
     */
    public final String buildPage(Integer savedCount) {
        String status = "";

        if (savedCount != null) {
            int count = savedCount;

            if (count > 0) {
                status = "<p class=done>Pronto! " + count + " chave(s) salva(s) no relógio. Pode fechar esta página.</p>";
            } else {
                status = "<p class=no>Nenhuma chave preenchida.</p>";
            }
        }

        // One block of fields per Provider entry, rendered by KeyFieldRenderer and concatenated
        // without separators.
        String inputs = CollectionsKt.joinToString(Provider.entries, "", "", "", -1, "...", new KeyFieldRenderer(this, (byte) 0));
        return "<!doctype html><html lang=pt-BR><meta charset=utf-8>"
                + "<meta name=viewport content=\"width=device-width,initial-scale=1\">\n"
                + "<title>AI Wear · chaves</title><style>\n"
                + ":root{--bg:#0b0b0c;--card:#17181a;--fg:#ecebe8;--mute:#9a9893;--acc:#8ad4b9;--bad:#f2a7a0}\n"
                + "@media (prefers-color-scheme:light){:root{--bg:#f6f5f2;--card:#fff;--fg:#1b1b1a;--mute:#5f5d58;--acc:#16775a;--bad:#a13b31}}\n"
                + "*{box-sizing:border-box}body{margin:0;background:var(--bg);color:var(--fg);font:16px/1.5 system-ui,sans-serif;padding:24px 16px}\n"
                + "main{max-width:480px;margin:auto}h1{font-size:22px;margin:0 0 4px}p{color:var(--mute);margin:0 0 20px}\n"
                + "label{display:block;background:var(--card);border-radius:16px;padding:16px;margin-bottom:12px}\n"
                + "input{width:100%;margin:10px 0 8px;padding:12px;border-radius:10px;border:1px solid #3a3a3a;background:transparent;color:inherit;font:15px ui-monospace,monospace;min-height:44px}\n"
                + "input:focus-visible,button:focus-visible,a:focus-visible{outline:2px solid var(--acc);outline-offset:2px}\n"
                + "a{color:var(--acc);font-size:14px}.ok{color:var(--acc);font-size:13px}.no{color:var(--bad);font-size:13px}\n"
                + "button{width:100%;min-height:48px;border:0;border-radius:24px;background:var(--acc);color:#04130d;font-weight:600;font-size:16px}\n"
                + ".done{color:var(--acc);font-weight:600}small{display:block;color:var(--mute);margin-top:16px}\n"
                + "</style><main><h1>Chaves de API do relógio</h1>"
                + "<p>Cole só as que quiser trocar. Campos vazios mantêm a chave atual.</p>"
                + status
                + "\n<form method=post>"
                + inputs
                + "<button type=submit>Salvar no relógio</button></form>\n"
                + "<small>A página só existe na sua rede Wi-Fi, enquanto a tela de QR estiver aberta no relógio. As chaves ficam criptografadas no relógio.</small>"
                + "</main></html>";
    }

    /**
     * Writes a complete HTTP/1.1 response; Connection: close tells the client not to reuse the
     * connection, and the no-store and no-referrer headers ask browsers not to cache the page or
     * send it as a referrer.
     */
    public static void writeResponse(Socket socket, int statusCode, String html) throws IOException {
        byte[] bodyBytes = html.getBytes(StandardCharsets.UTF_8);

        // Content-Length counts UTF-8 bytes, not characters: <h1>Código expirado</h1> is 24
        // characters but 25 bytes, because ó takes two bytes.
        String headers = "HTTP/1.1 " + statusCode + " OK\r\n"
                + "Content-Type: text/html; charset=utf-8\r\n"
                + "Content-Length: " + bodyBytes.length + "\r\n"
                + "Cache-Control: no-store\r\n"
                + "Referrer-Policy: no-referrer\r\n"
                + "Connection: close\r\n\r\n";

        OutputStream output = socket.getOutputStream();
        output.write(headers.getBytes(StandardCharsets.UTF_8));
        output.write(bodyBytes);
        // Flushes only; closing the socket is left to the caller.
        output.flush();
    }

    /**
     * Synchronized together with the null check, so repeated or concurrent calls bind at most one
     * server socket.
     */
    public final synchronized void startServer(LinkProperties linkProperties) {
        try {
            if (serverSocket != null) return;

            Iterable<LinkAddress> addresses = linkProperties.getLinkAddresses();

            ArrayList<InetAddress> hostAddresses = new ArrayList<>(
                    CollectionsKt.collectionSizeOrDefault(addresses, 10)
            );

            for (LinkAddress address : addresses) {
                hostAddresses.add(address.getAddress());
            }

            InetAddress ipv4 = null;

            // Takes the first non-loopback IPv4 address in the link's order; on an IPv6-only link
            // ipv4 stays null and the method returns without starting anything.
            for (InetAddress address : hostAddresses) {
                if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                    ipv4 = address;
                    break;
                }
            }

            if (ipv4 == null) {
                return;
            }

            String address = ipv4.getHostAddress();
            if (address == null) {
                return;
            }

            // Port 0 lets the system pick a free port and the backlog allows 8 pending
            // connections; binding to this one address keeps the server off other interfaces.
            ServerSocket createdServerSocket =
                    new ServerSocket(0, 8, InetAddress.getByName(address));

            // Assigned only after a successful bind, so a failed bind leaves serverSocket null and
            // a later call can try again.
            this.serverSocket = createdServerSocket;

            String url = "http://" + address + ":" + createdServerSocket.getLocalPort() + "/" + pathToken;
            stateFlow.setValue(new ReadyState(url));

            CoroutineDispatcher dispatcher = Dispatchers.getIO();
            // The accept task runs on the IO dispatcher inside the supplied scope and receives the
            // new socket and this server.
            BuildersKt.launch(scope, dispatcher, CoroutineStart.DEFAULT, new AcceptConnectionsTask(createdServerSocket, this, null));
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
