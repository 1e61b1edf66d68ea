/*
 * Fills a list with the rows of one chat result card: a heading for the media type and provider,
 * the item's text, a body chosen by the item's status, and a delete row. Media type and status are
 * matched by enum ordinal, and an unexpected ordinal throws NoWhenBranchMatchedException. Search
 * output is split into paragraph rows and followed by numbered source links, each opened through a
 * SourceOpener. The delete row reads the shared deleteConfirmed state to pick its label and hands
 * that state to a WorkerTask.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import androidx.compose.runtime.MutableState;
import androidx.navigation.NavController;
import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;
import kotlinx.coroutines.CoroutineScope;

public final class ResultCardContent implements Function2 {
    public final Context $context;
    /**
     * Read on every invocation and also given to the WorkerTask, so the delete label follows
     * changes made to it.
     */
    public final MutableState $deleteConfirmed;
    public final ChatItem $item;
    public final CoroutineScope $scope;
    public final Provider $provider;
    public final long $primary;
    public final long $tint;
    public final NavController $controller;

    public ResultCardContent(ChatItem chatItem, Provider provider, long primary, long tint, CoroutineScope scope, Context context, MutableState deleting, NavController controller) {
        this.$item = chatItem;
        this.$provider = provider;
        this.$primary = primary;
        this.$tint = tint;
        this.$scope = scope;
        this.$context = context;
        this.$deleteConfirmed = deleting;
        this.$controller = controller;
    }

    /**
     * Arguments arrive untyped and are cast to ListScope and FlowFactory; any other types fail
     * with ClassCastException.
     */
    @Override
    public final Object invoke(Object obj, Object obj2) {
        ListScope listScope = (ListScope) obj;
        FlowFactory listContext = (FlowFactory) obj2;
        ChatItem item = this.$item;
        MediaType mediaType = item.mediaType;
        List sources = item.sources;
        // Ordinals 0, 1 and 2 give the Portuguese labels for image, video and search; reordering
        // the MediaType constants would change which label appears.
        int ordinal = mediaType.ordinal();
        String label;
        if (ordinal == 0) {
            label = "Imagem";
        } else if (ordinal == 1) {
            label = "V\u00eddeo";
        } else if (ordinal == 2) {
            label = "Pesquisa";
        } else {
            throw new NoWhenBranchMatchedException();
        }
        // The heading joins the label and the provider's label with a middle dot, for example
        // Pesquisa, then the dot, then the provider label.
        FlowFactory.section(listScope, new StringBuilder(label).append(" · ").append(this.$provider.label).toString(), listContext);
        FlowFactory.text(listScope, listContext, item.text, false);
        // Status ordinal 0 shows a loading placeholder and a note that the user may leave the app
        // and will be notified; 1 shows the result; 2 shows the error.
        ordinal = item.status.ordinal();
        Context context = this.$context;
        if (ordinal != 0) {
            if (ordinal == 1) {
                // Media ordinals 0 and 1 each add one ResultMedia block, differing only in the
                // byte passed; ordinal 2 adds text rows.
                ordinal = mediaType.ordinal();
                if (ordinal != 0) {
                    if (ordinal == 1) {
                        ListScope.item(listScope, new ComposableBlock(-1615527029, true, new ResultMedia(item, (byte) 1)));
                    } else if (ordinal == 2) {
                        CharSequence text = item.output;
                        // A null output becomes empty, which yields one blank part that the filter
                        // below drops, so no paragraph rows appear.
                        if (text == null) {
                            text = "";
                        }
                        // Paragraphs are separated by one or more blank lines
                        Pattern pattern = Pattern.compile("\n{2,}");
                        Matcher matcher = pattern.matcher(text);
                        Iterable paragraphs;
                        if (!matcher.find()) {
                            paragraphs = CollectionsKt.listOf(text.toString());
                        } else {
                            ArrayList parts = new ArrayList<>(10);
                            int start = 0;
                            // Each piece runs from the end of one separator to the start of the
                            // next; A, two newlines, B, three newlines, C gives A, B and C, with
                            // the tail added after the loop.
                            do {
                                parts.add(text.subSequence(start, matcher.start()).toString());
                                start = matcher.end();
                            } while (matcher.find());
                            parts.add(text.subSequence(start, text.length()).toString());
                            paragraphs = parts;
                        }
                        ArrayList nonBlank = new ArrayList<>();
                        // Blank pieces, such as the empty one left by leading separators, are
                        // dropped before any rows are added.
                        for (Object part : paragraphs) {
                            if (!StringsKt.isBlank((String) part)) {
                                nonBlank.add(part);
                            }
                        }
                        int size = nonBlank.size();
                        int i = 0;
                        while (i < size) {
                            String paragraph = (String) nonBlank.get(i);
                            i++;
                            ListScope.item(listScope, new ComposableBlock(950768198, true, new ParagraphBlock(paragraph, this.$primary, this.$tint, (byte) 1)));
                        }
                        if (!sources.isEmpty()) {
                            FlowFactory.section(listScope, "Fontes", listContext);
                            int index = 0;
                            Iterator it = sources.iterator();
                            while (it.hasNext()) {
                                Object next = it.next();
                                // Numbering is one-based, so the first source is shown as 1. plus
                                // its title; a negative index means the int counter overflowed and
                                // throws.
                                int number = index + 1;
                                if (index < 0) {
                                    CollectionsKt.throwIndexOverflow();
                                    throw null;
                                }
                                SourceLink sourceLink = (SourceLink) next;
                                // Tapping a source row runs a SourceOpener built from the
                                // coroutine scope, context and that link.
                                FlowFactory.menuItem(listScope, listContext, number + ". " + sourceLink.title, PhoneIcons.openOnPhone(), "Abrir no celular", false, false, null, new SourceOpener(this.$scope, context, sourceLink, (byte) 5), 240);
                                index = number;
                            }
                        }
                    } else {
                        throw new NoWhenBranchMatchedException();
                    }
                } else {
                    ListScope.item(listScope, new ComposableBlock(-461463788, true, new ResultMedia(item, (byte) 0)));
                }
            } else if (ordinal == 2) {
                String error = item.error;
                // A null error falls back to the generic Falhou text, and true is passed as the
                // last argument, unlike the other text rows.
                FlowFactory.text(listScope, listContext, error == null ? "Falhou" : error, true);
            } else {
                throw new NoWhenBranchMatchedException();
            }
        } else {
            ListScope.item(listScope, Placeholders.loading);
            FlowFactory.text(listScope, listContext, "Trabalhando nisso. Pode sair do app: você recebe um aviso quando ficar pronto.", false);
        }
        // The delete row is added for every status; its label and a flag argument both follow
        // deleteConfirmed, and WorkerTask receives the same state along with the controller.
        MutableState deleteConfirmed = this.$deleteConfirmed;
        FlowFactory.menuItem(listScope, listContext, ((Boolean) deleteConfirmed.getValue()).booleanValue() ? "Toque de novo para apagar" : "Apagar", DeleteIcons.delete(), null, false, ((Boolean) deleteConfirmed.getValue()).booleanValue(), null, new WorkerTask(context, item, this.$controller, deleteConfirmed, (byte) 0), 216);
        return Unit.INSTANCE;
    }
}
