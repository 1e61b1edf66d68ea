/*
 * Serves as many small composable bodies in one Function3, with the body chosen by the variant
 * byte fixed at construction. Variants 0 to 4 take a lazy item scope and emit one centered box
 * node that holds either a spinner or the app icon. Variants 5, 6, 12 and 13 take a row scope, and
 * 7 to 11 and 14 take a box scope; each of these draws one icon with a content description. Any
 * other variant opens and closes an empty replace group. The square, volume, pencil and send
 * vectors are built on first use and stored in static fields for reuse.
 */
package unnamed;

import java.util.ArrayList;
import androidx.compose.foundation.layout.BoxKt;
import androidx.compose.foundation.layout.BoxScope;
import androidx.compose.foundation.layout.RowScope;
import androidx.compose.foundation.lazy.LazyItemScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.ComposedModifierKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;
import androidx.compose.ui.graphics.vector.PathNode;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.node.ComposeUiNode;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;

public final class ActionIconContent implements Function3 {
    /**
     * Read only by the switch in invoke: values 0 to 14 pick a case, and anything else takes the
     * default branch.
     */
    public final byte variant;

    public ActionIconContent(byte variant) {
        this.variant = variant;
    }

    // The variant picks which composable body is rendered for the given receiver, composer and flags.
    @Override
    public final Object invoke(Object arg1, Object arg2, Object arg3) {
        // Fetched before the switch, but only cases 0 to 4 pass it to createNode, and only while
        // the composer is inserting.
        Function0 nodeFactory = ComposeUiNode.Companion.getConstructor();
        // The empty modifier, used as the base of the size chains passed to spinners and icons.
        Modifier modifier = Modifier.Companion;
        // Stays false, so in cases 5 to 14 the ternary reduces to the same masked test that cases
        // 0 to 4 use.
        boolean force = false;
        switch (this.variant) {
            case 0: {
                // Each case casts its arguments to a receiver scope, the composer and boxed flags;
                // a wrong type throws ClassCastException here, and null flags throw on unboxing.
                LazyItemScope scope = (LazyItemScope) arg1;
                Composer composer = (Composer) arg2;
                int intValue = (Integer) arg3;
                // A null check only: a null scope throws here, and the scope is not read anywhere
                // else in these cases.
                scope.getClass();
                // The flags are masked with 0x11 and compared with 16: flags 0x10 or 0x12 give 16
                // and pass false, while flags 0x01 give 1 and pass true. shouldExecute then also
                // weighs bit 0, and when it returns false, skipToGroupEnd keeps the group's
                // earlier output.
                if (!composer.shouldExecute((intValue & 0x11) != 16, intValue & 1)) {
                    composer.skipToGroupEnd();
                } else {
                    // Case 0 pads the full-size box by 8 and then centers a spinner of size 40
                    // inside it.
                    Modifier padded = WidgetKit.padding(SizeModifiers.fillMaxSize, 8.0f);
                    // Every node-emitting case uses this same center-aligned box policy.
                    MeasurePolicy policy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.Companion.getCenter(), false);
                    // The composer's long key hash is folded to an int, because the node setter
                    // receives an Integer.
                    int keyHash = Long.hashCode(composer.getCompositeKeyHashCode());
                    // Captured before the node starts, so the node records the locals in force at
                    // this point of the composition.
                    CompositionLocalMap localMap = composer.getCurrentCompositionLocalMap();
                    // Composed modifier elements are resolved against this composer before the
                    // result is stored on the node.
                    Modifier materialized = ComposedModifierKt.materializeModifier(composer, padded);
                    ComposeUiNode.Companion.getClass();
                    // The setters below target the node opened here: on first composition
                    // createNode builds it from nodeFactory, and on later passes useNode reuses
                    // the existing node.
                    composer.startReusableNode();
                    if (composer.getInserting()) {
                        composer.createNode(nodeFactory);
                    } else {
                        composer.useNode();
                    }
                    // All five node-emitting cases apply measure policy, locals, key hash,
                    // applyKeyHash and modifier in this same order.
                    ComposeOps.setNodeValue(ComposeUiNode.Companion.getSetMeasurePolicy(), composer, policy);
                    ComposeOps.setNodeValue(ComposeUiNode.Companion.getSetResolvedCompositionLocals(), composer, localMap);
                    ComposeOps.setNodeValue(ComposeUiNode.Companion.getSetCompositeKeyHash(), composer, Integer.valueOf(keyHash));
                    ComposeOps.applyKeyHash(composer);
                    ComposeOps.setNodeValue(ComposeUiNode.Companion.getSetModifier(), composer, materialized);
                    // Emitted before endNode, so the spinner becomes the box's only child.
                    ProgressIndicators.circular(SizeModifiers.size(modifier, 40.0f), null, 0.0f, 0.0f, composer, 6);
                    // Closes the node opened by startReusableNode; each start needs this matching
                    // end, or later emissions would land inside this node.
                    composer.endNode();
                }
                return Unit.INSTANCE;
            }
            case 1: {
                LazyItemScope scope = (LazyItemScope) arg1;
                Composer composer = (Composer) arg2;
                int intValue = (Integer) arg3;
                scope.getClass();
                // Same skip test as case 0; the cases never share code, so a change to one branch
                // must be repeated in the others.
                if (!composer.shouldExecute((intValue & 0x11) != 16, intValue & 1)) {
                    composer.skipToGroupEnd();
                } else {
                    // Case 1 fills the space without padding and centers an app icon of size 32
                    // instead of a spinner.
                    Modifier fill = SizeModifiers.fillMaxSize;
                    MeasurePolicy policy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.Companion.getCenter(), false);
                    int keyHash = Long.hashCode(composer.getCompositeKeyHashCode());
                    CompositionLocalMap localMap = composer.getCurrentCompositionLocalMap();
                    Modifier materialized = ComposedModifierKt.materializeModifier(composer, fill);
                    ComposeUiNode.Companion.getClass();
                    composer.startReusableNode();
                    if (composer.getInserting()) {
                        composer.createNode(nodeFactory);
                    } else {
                        composer.useNode();
                    }
                    ComposeOps.setNodeValue(ComposeUiNode.Companion.getSetMeasurePolicy(), composer, policy);
                    ComposeOps.setNodeValue(ComposeUiNode.Companion.getSetResolvedCompositionLocals(), composer, localMap);
                    ComposeOps.setNodeValue(ComposeUiNode.Companion.getSetCompositeKeyHash(), composer, Integer.valueOf(keyHash));
                    ComposeOps.applyKeyHash(composer);
                    ComposeOps.setNodeValue(ComposeUiNode.Companion.getSetModifier(), composer, materialized);
                    // The tint is the primary color from the ThemeLocals.COLORS local consumed
                    // here, and the icon gets no content description.
                    WidgetKit.icon(AppIcons.appIcon(), null, SizeModifiers.size(modifier, 32.0f), ((ThemeColors) composer.consume(ThemeLocals.COLORS)).primary, composer, 432, 0);
                    composer.endNode();
                }
                return Unit.INSTANCE;
            }
            // Cases 2 and 3 emit identical trees: case 0's padded box with a size-32 spinner in
            // place of the size-40 one.
            case 2: {
                LazyItemScope scope = (LazyItemScope) arg1;
                Composer composer = (Composer) arg2;
                int intValue = (Integer) arg3;
                scope.getClass();
                if (!composer.shouldExecute((intValue & 0x11) != 16, intValue & 1)) {
                    composer.skipToGroupEnd();
                } else {
                    Modifier padded = WidgetKit.padding(SizeModifiers.fillMaxSize, 8.0f);
                    MeasurePolicy policy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.Companion.getCenter(), false);
                    int keyHash = Long.hashCode(composer.getCompositeKeyHashCode());
                    CompositionLocalMap localMap = composer.getCurrentCompositionLocalMap();
                    Modifier materialized = ComposedModifierKt.materializeModifier(composer, padded);
                    ComposeUiNode.Companion.getClass();
                    composer.startReusableNode();
                    if (composer.getInserting()) {
                        composer.createNode(nodeFactory);
                    } else {
                        composer.useNode();
                    }
                    ComposeOps.setNodeValue(ComposeUiNode.Companion.getSetMeasurePolicy(), composer, policy);
                    ComposeOps.setNodeValue(ComposeUiNode.Companion.getSetResolvedCompositionLocals(), composer, localMap);
                    ComposeOps.setNodeValue(ComposeUiNode.Companion.getSetCompositeKeyHash(), composer, Integer.valueOf(keyHash));
                    ComposeOps.applyKeyHash(composer);
                    ComposeOps.setNodeValue(ComposeUiNode.Companion.getSetModifier(), composer, materialized);
                    ProgressIndicators.circular(SizeModifiers.size(modifier, 32.0f), null, 0.0f, 0.0f, composer, 6);
                    composer.endNode();
                }
                return Unit.INSTANCE;
            }
            case 3: {
                LazyItemScope scope = (LazyItemScope) arg1;
                Composer composer = (Composer) arg2;
                int intValue = (Integer) arg3;
                scope.getClass();
                if (!composer.shouldExecute((intValue & 0x11) != 16, intValue & 1)) {
                    composer.skipToGroupEnd();
                } else {
                    Modifier padded = WidgetKit.padding(SizeModifiers.fillMaxSize, 8.0f);
                    MeasurePolicy policy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.Companion.getCenter(), false);
                    int keyHash = Long.hashCode(composer.getCompositeKeyHashCode());
                    CompositionLocalMap localMap = composer.getCurrentCompositionLocalMap();
                    Modifier materialized = ComposedModifierKt.materializeModifier(composer, padded);
                    ComposeUiNode.Companion.getClass();
                    composer.startReusableNode();
                    if (composer.getInserting()) {
                        composer.createNode(nodeFactory);
                    } else {
                        composer.useNode();
                    }
                    ComposeOps.setNodeValue(ComposeUiNode.Companion.getSetMeasurePolicy(), composer, policy);
                    ComposeOps.setNodeValue(ComposeUiNode.Companion.getSetResolvedCompositionLocals(), composer, localMap);
                    ComposeOps.setNodeValue(ComposeUiNode.Companion.getSetCompositeKeyHash(), composer, Integer.valueOf(keyHash));
                    ComposeOps.applyKeyHash(composer);
                    ComposeOps.setNodeValue(ComposeUiNode.Companion.getSetModifier(), composer, materialized);
                    ProgressIndicators.circular(SizeModifiers.size(modifier, 32.0f), null, 0.0f, 0.0f, composer, 6);
                    composer.endNode();
                }
                return Unit.INSTANCE;
            }
            // Builds the same tree as case 1: an unpadded full-size box holding the size-32 app
            // icon in the theme's primary color.
            case 4: {
                LazyItemScope scope = (LazyItemScope) arg1;
                Composer composer = (Composer) arg2;
                int intValue = (Integer) arg3;
                scope.getClass();
                if (!composer.shouldExecute((intValue & 0x11) != 16, intValue & 1)) {
                    composer.skipToGroupEnd();
                } else {
                    Modifier fill = SizeModifiers.fillMaxSize;
                    MeasurePolicy policy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.Companion.getCenter(), false);
                    int keyHash = Long.hashCode(composer.getCompositeKeyHashCode());
                    CompositionLocalMap localMap = composer.getCurrentCompositionLocalMap();
                    Modifier materialized = ComposedModifierKt.materializeModifier(composer, fill);
                    ComposeUiNode.Companion.getClass();
                    composer.startReusableNode();
                    if (composer.getInserting()) {
                        composer.createNode(nodeFactory);
                    } else {
                        composer.useNode();
                    }
                    ComposeOps.setNodeValue(ComposeUiNode.Companion.getSetMeasurePolicy(), composer, policy);
                    ComposeOps.setNodeValue(ComposeUiNode.Companion.getSetResolvedCompositionLocals(), composer, localMap);
                    ComposeOps.setNodeValue(ComposeUiNode.Companion.getSetCompositeKeyHash(), composer, Integer.valueOf(keyHash));
                    ComposeOps.applyKeyHash(composer);
                    ComposeOps.setNodeValue(ComposeUiNode.Companion.getSetModifier(), composer, materialized);
                    WidgetKit.icon(AppIcons.appIcon(), null, SizeModifiers.size(modifier, 32.0f), ((ThemeColors) composer.consume(ThemeLocals.COLORS)).primary, composer, 432, 0);
                    composer.endNode();
                }
                return Unit.INSTANCE;
            }
            // Cases 5 to 14 draw a single icon and emit no box node of their own; the string
            // argument is the icon's content description.
            case 5: {
                RowScope scope = (RowScope) arg1;
                Composer composer = (Composer) arg2;
                int intValue = (Integer) arg3;
                scope.getClass();
                if (!composer.shouldExecute((intValue & 0x11) != 16 ? true : force, intValue & 1)) {
                    composer.skipToGroupEnd();
                } else {
                    // After the first build the vector lives in ActionIcons.square, so later calls
                    // skip construction.
                    ImageVector squareIcon = ActionIcons.square;
                    if (squareIcon == null) {
                        // Every vector built in this class passes the same 24 values and trailing
                        // arguments, differing only in name and paths.
                        VectorIconBuilder builder = new VectorIconBuilder("square", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 224);
                        IconPath path = new IconPath((byte) 1);
                        // Traces a square with rounded corners: from (5,3) a line runs to (19,3),
                        // an arc reaches (21,5), a line runs down to (21,19), and so on around to
                        // the start, spanning 3 to 21 on both axes.
                        path.moveTo(5.0f, 3.0f);
                        path.horizontalLineTo(19.0f);
                        path.arcTo(2.0f, 2.0f, 21.0f, 5.0f, true);
                        path.verticalLineTo(19.0f);
                        path.arcTo(2.0f, 2.0f, 19.0f, 21.0f, true);
                        path.horizontalLineTo(5.0f);
                        path.arcTo(2.0f, 2.0f, 3.0f, 19.0f, true);
                        path.verticalLineTo(5.0f);
                        path.arcTo(2.0f, 2.0f, 5.0f, 3.0f, true);
                        path.close();
                        // Each path is added with ColorBrush(0L) and a second ColorBrush constant,
                        // and every vector in this class uses this same pair.
                        VectorIconBuilder.addPath(builder, (ArrayList) path.nodes, new ColorBrush(0L), new ColorBrush(-72057594037927936L));
                        squareIcon = builder.build();
                        ActionIcons.square = squareIcon;
                    }
                    // Passes a null modifier and 0L tint, unlike cases 1 and 4, which supply an
                    // explicit size and the theme color.
                    WidgetKit.icon(squareIcon, "Parar resposta", null, 0L, composer, 48, 12);
                }
                return Unit.INSTANCE;
            }
            // Case 6 shows the SpeechUi microphone icon; case 13 is identical, and case 12 differs
            // only in its description.
            case 6: {
                RowScope scope = (RowScope) arg1;
                Composer composer = (Composer) arg2;
                int intValue = (Integer) arg3;
                scope.getClass();
                if (!composer.shouldExecute((intValue & 0x11) != 16 ? true : force, intValue & 1)) {
                    composer.skipToGroupEnd();
                } else {
                    WidgetKit.icon(SpeechUi.micIcon(), "Falar", null, 0L, composer, 48, 12);
                }
                return Unit.INSTANCE;
            }
            case 7: {
                BoxScope scope = (BoxScope) arg1;
                Composer composer = (Composer) arg2;
                int intValue = (Integer) arg3;
                scope.getClass();
                if (!composer.shouldExecute((intValue & 0x11) != 16 ? true : force, intValue & 1)) {
                    composer.skipToGroupEnd();
                } else {
                    // Case 7 draws the keyboard icon from InputIcons with the default size and
                    // tint.
                    WidgetKit.icon(InputIcons.keyboard(), "Digitar", null, 0L, composer, 48, 12);
                }
                return Unit.INSTANCE;
            }
            case 8: {
                BoxScope scope = (BoxScope) arg1;
                Composer composer = (Composer) arg2;
                int intValue = (Integer) arg3;
                scope.getClass();
                if (!composer.shouldExecute((intValue & 0x11) != 16 ? true : force, intValue & 1)) {
                    composer.skipToGroupEnd();
                } else {
                    // Cached in VolumeIcons.volume after the first build, the same way the square
                    // icon is cached.
                    ImageVector volumeIcon = VolumeIcons.volume;
                    if (volumeIcon == null) {
                        VectorIconBuilder builder = new VectorIconBuilder("volume", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 224);
                        IconPath path = new IconPath((byte) 1);
                        path.moveTo(11.0f, 4.702f);
                        // A relative arc starting at (11, 4.702) and ending 1.203 left and 0.498
                        // up, at (9.797, 4.204).
                        path.arcToRelative(0.705f, 0.705f, -1.203f, -0.498f, false);
                        // The node list is taken out so PathNode commands can be appended directly
                        // between the helper calls; the same list is later handed to addPath.
                        ArrayList nodes = (ArrayList) path.nodes;
                        // An absolute line to (6.413, 7.587), added straight to the list rather
                        // than through a helper.
                        nodes.add(new PathNode.LineTo(6.413f, 7.587f));
                        path.arcTo(1.4f, 1.4f, 5.416f, 8.0f, true);
                        path.horizontalLineTo(3.0f);
                        path.arcToRelative(1.0f, 1.0f, -1.0f, 1.0f, false);
                        // Relative moves added directly: 6 units along y here, and 2.416 along x
                        // two commands later.
                        nodes.add(new PathNode.RelativeVerticalTo(6.0f));
                        path.arcToRelative(1.0f, 1.0f, 1.0f, 1.0f, false);
                        nodes.add(new PathNode.RelativeHorizontalTo(2.416f));
                        path.arcToRelative(1.4f, 1.4f, 0.997f, 0.413f, true);
                        path.lineToRelative(3.383f, 3.384f);
                        path.arcTo(0.705f, 0.705f, 11.0f, 19.298f, false);
                        path.close();
                        VectorIconBuilder.addPath(builder, nodes, new ColorBrush(0L), new ColorBrush(-72057594037927936L));
                        volumeIcon = builder.build();
                        VolumeIcons.volume = volumeIcon;
                    }
                    // Given size 18 through the modifier chain, the only icon among cases 5 to 14
                    // with an explicit size.
                    WidgetKit.icon(volumeIcon, "Ouvir resposta", SizeModifiers.size(modifier, 18.0f), 0L, composer, 432, 8);
                }
                return Unit.INSTANCE;
            }
            case 9: {
                BoxScope scope = (BoxScope) arg1;
                Composer composer = (Composer) arg2;
                int intValue = (Integer) arg3;
                scope.getClass();
                if (!composer.shouldExecute((intValue & 0x11) != 16 ? true : force, intValue & 1)) {
                    composer.skipToGroupEnd();
                } else {
                    // Case 9 draws the discard icon from EditIcons with the default size and tint.
                    WidgetKit.icon(EditIcons.discard(), "Descartar", null, 0L, composer, 48, 12);
                }
                return Unit.INSTANCE;
            }
            case 10: {
                BoxScope scope = (BoxScope) arg1;
                Composer composer = (Composer) arg2;
                int intValue = (Integer) arg3;
                scope.getClass();
                if (!composer.shouldExecute((intValue & 0x11) != 16 ? true : force, intValue & 1)) {
                    composer.skipToGroupEnd();
                } else {
                    // Stored in EditIcons.pencil after the first build, so the two paths below are
                    // made only once.
                    ImageVector pencilIcon = EditIcons.pencil;
                    if (pencilIcon == null) {
                        VectorIconBuilder builder = new VectorIconBuilder("pencil", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 224);
                        IconPath path = new IconPath((byte) 1);
                        path.moveTo(21.174f, 6.812f);
                        path.arcToRelative(1.0f, 1.0f, -3.986f, -3.987f, false);
                        ArrayList nodes = (ArrayList) path.nodes;
                        nodes.add(new PathNode.LineTo(3.842f, 16.174f));
                        path.arcToRelative(2.0f, 2.0f, -0.5f, 0.83f, false);
                        path.lineToRelative(-1.321f, 4.352f);
                        path.arcToRelative(0.5f, 0.5f, 0.623f, 0.622f, false);
                        path.lineToRelative(4.353f, -1.32f);
                        path.arcToRelative(2.0f, 2.0f, 0.83f, -0.497f, false);
                        path.close();
                        VectorIconBuilder.addPath(builder, nodes, new ColorBrush(0L), new ColorBrush(-72057594037927936L));
                        // A separate second path: from (15,5), a relative line of (4,4) ends at
                        // (19,9), and this path is not closed into the outline above.
                        ArrayList strokeNodes = new ArrayList(32);
                        strokeNodes.add(new PathNode.MoveTo(15.0f, 5.0f));
                        strokeNodes.add(new PathNode.RelativeLineTo(4.0f, 4.0f));
                        VectorIconBuilder.addPath(builder, strokeNodes, new ColorBrush(0L), new ColorBrush(-72057594037927936L));
                        pencilIcon = builder.build();
                        EditIcons.pencil = pencilIcon;
                    }
                    WidgetKit.icon(pencilIcon, "Editar", null, 0L, composer, 48, 12);
                }
                return Unit.INSTANCE;
            }
            case 11: {
                BoxScope scope = (BoxScope) arg1;
                Composer composer = (Composer) arg2;
                int intValue = (Integer) arg3;
                scope.getClass();
                if (!composer.shouldExecute((intValue & 0x11) != 16 ? true : force, intValue & 1)) {
                    composer.skipToGroupEnd();
                } else {
                    // Cached in ActionIcons.send, alongside the square icon, after the first
                    // build.
                    ImageVector sendIcon = ActionIcons.send;
                    if (sendIcon == null) {
                        VectorIconBuilder builder = new VectorIconBuilder("send", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 224);
                        IconPath path = new IconPath((byte) 1);
                        path.moveTo(14.536f, 21.686f);
                        path.arcToRelative(0.5f, 0.5f, 0.937f, -0.024f, false);
                        path.lineToRelative(6.5f, -19.0f);
                        path.arcToRelative(0.496f, 0.496f, -0.635f, -0.635f, false);
                        path.lineToRelative(-19.0f, 6.5f);
                        path.arcToRelative(0.5f, 0.5f, -0.024f, 0.937f, false);
                        path.lineToRelative(7.93f, 3.18f);
                        path.arcToRelative(2.0f, 2.0f, 1.112f, 1.11f, true);
                        path.close();
                        VectorIconBuilder.addPath(builder, (ArrayList) path.nodes, new ColorBrush(0L), new ColorBrush(-72057594037927936L));
                        ArrayList strokeNodes = new ArrayList(32);
                        // The second path starts at (21.854, 2.147) and takes a relative line of
                        // (-10.94, 10.939), ending at (10.914, 13.086).
                        strokeNodes.add(new PathNode.MoveTo(21.854f, 2.147f));
                        strokeNodes.add(new PathNode.RelativeLineTo(-10.94f, 10.939f));
                        VectorIconBuilder.addPath(builder, strokeNodes, new ColorBrush(0L), new ColorBrush(-72057594037927936L));
                        sendIcon = builder.build();
                        ActionIcons.send = sendIcon;
                    }
                    WidgetKit.icon(sendIcon, "Enviar", null, 0L, composer, 48, 12);
                }
                return Unit.INSTANCE;
            }
            case 12: {
                RowScope scope = (RowScope) arg1;
                Composer composer = (Composer) arg2;
                int intValue = (Integer) arg3;
                scope.getClass();
                if (!composer.shouldExecute((intValue & 0x11) != 16 ? true : force, intValue & 1)) {
                    composer.skipToGroupEnd();
                } else {
                    // Same microphone icon as cases 6 and 13, with a different content
                    // description.
                    WidgetKit.icon(SpeechUi.micIcon(), "Ditar pedido", null, 0L, composer, 48, 12);
                }
                return Unit.INSTANCE;
            }
            case 13: {
                RowScope scope = (RowScope) arg1;
                Composer composer = (Composer) arg2;
                int intValue = (Integer) arg3;
                scope.getClass();
                if (!composer.shouldExecute((intValue & 0x11) != 16 ? true : force, intValue & 1)) {
                    composer.skipToGroupEnd();
                } else {
                    WidgetKit.icon(SpeechUi.micIcon(), "Falar", null, 0L, composer, 48, 12);
                }
                return Unit.INSTANCE;
            }
            case 14: {
                BoxScope scope = (BoxScope) arg1;
                Composer composer = (Composer) arg2;
                int intValue = (Integer) arg3;
                scope.getClass();
                if (!composer.shouldExecute((intValue & 0x11) != 16 ? true : force, intValue & 1)) {
                    composer.skipToGroupEnd();
                } else {
                    // Case 14 draws the call-end icon from CallIcons with the default size and
                    // tint.
                    WidgetKit.icon(CallIcons.callEnd(), "Encerrar chamada", null, 0L, composer, 48, 12);
                }
                return Unit.INSTANCE;
            }
            /* Out of the build: library code the compiler merged into this class (see README).
            case 15: {
                // Cases 15 to 18 receive padding insets and have no shouldExecute check, so their
                // bodies run on every invocation.
                PaddingInsets insets = (PaddingInsets) arg1;
                UiComposer composer = (UiComposer) arg2;
                ((Integer) arg3).intValue();
                insets.getClass();
                ComposeOps.pageContent(composer, 0);
                return UnitResult.INSTANCE;
            }
            case 16: {
                PaddingInsets insets = (PaddingInsets) arg1;
                UiComposer composer = (UiComposer) arg2;
                ((Integer) arg3).intValue();
                insets.getClass();
                ComposeOps.homeContent(composer, 0);
                return UnitResult.INSTANCE;
            }
            case 17: {
                PaddingInsets insets = (PaddingInsets) arg1;
                UiComposer composer = (UiComposer) arg2;
                ((Integer) arg3).getClass();
                insets.getClass();
                // The insets are passed twice: once as the provided local value, and once captured
                // by the content lambda.
                SpeechUi.provideLocal(StateFactory.toProvided(insets), ComposeHelpers.rememberLambda(1200516028, new InsetContent(insets, (byte) 0), composer), composer, 48);
                return UnitResult.INSTANCE;
            }
            case 18: {
                PaddingInsets insets = (PaddingInsets) arg1;
                UiComposer composer = (UiComposer) arg2;
                ((Integer) arg3).getClass();
                // Only the flags get a null check here; nothing is emitted and the insets are
                // never read.
                return UnitResult.INSTANCE;
            }
            case 19: {
                ((Boolean) arg1).booleanValue();
                UiComposer composer = (UiComposer) arg2;
                ((Integer) arg3).intValue();
                // Each of these cases has its own group key, which lets the composer tell the
                // empty groups apart.
                composer.startReplaceGroup(-1331063251);
                composer.end(false);
                return null;
            }
            case 20: {
                ((Boolean) arg1).booleanValue();
                UiComposer composer = (UiComposer) arg2;
                ((Integer) arg3).intValue();
                composer.startReplaceGroup(-1968018385);
                composer.end(false);
                return null;
            }
            */
            default: {
                ((Boolean) arg1).booleanValue();
                // Variants outside 0 to 14 land here. arg1 must be a Boolean and arg3 an Integer,
                // since the unboxing calls throw otherwise, though neither value is used.
                Composer composer = (Composer) arg2;
                ((Integer) arg3).intValue();
                // Opens and at once closes a replace group under this fixed key, leaving an empty
                // group at this position and emitting nothing.
                composer.startReplaceGroup(1758930121);
                composer.endReplaceGroup();
                // Returns null, unlike cases 0 to 14, which return Unit.INSTANCE.
                return null;
            }
        }
    }
}
