/*
 * Converts a small Markdown subset into a styled AnnotatedString. parseMarkdown splits the text
 * into lines after removing carriage returns, trims trailing whitespace and drops table separator
 * rows. It then treats each remaining line as a header, table row, bullet, numbered item, quote or
 * plain text, and hands the text part to renderInline. renderInline scans that text with
 * INLINE_PATTERN and emits bold, italic, code, link and bracketed-number spans, copying unmatched
 * text unchanged. Every pushStyle is paired with a pop in a finally block, so each span closes
 * even if appending throws.
 */
package unnamed;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import androidx.compose.ui.text.AnnotatedString;
import androidx.compose.ui.text.font.FontFamily;
import androidx.compose.ui.text.font.FontWeight;
import androidx.compose.ui.unit.TextUnitKt;
import java.util.Iterator;
import kotlin.collections.CollectionsKt;
import kotlin.text.CharsKt;
import kotlin.text.MatchResult;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

public abstract class MarkdownParser {
  /**
   * Group numbers used by renderInline: 1 **bold**, 2 __bold__, 3 *single star*, 4 _single
   * underscore_, 5 `code`, 6 and 7 link text and http or https URL, 8 a bracketed number such as
   * [3]. Double markers are listed first, so at the same position the double form wins over the
   * single one.
   */
  public static final Regex INLINE_PATTERN =
      new Regex("\\*\\*(.+?)\\*\\*|__(.+?)__|\\*(.+?)\\*|_(.+?)_|`([^`]+)`|\\[([^\\]]+)]\\((https?://[^)]+)\\)|\\[(\\d+)]");

  /**
   * Copies the text between matches unchanged and replaces each match with its inner text, markers
   * removed; Kotlin's groupValues gives "" for groups that took no part, which is how the branches
   * below tell the alternatives apart.
   */
  public static final void renderInline(
      AnnotatedString.Builder builder, String text, long baseColor, long accentColor) {
    if (text.length() < 0) {
      throw new IndexOutOfBoundsException("Start index out of bounds: 0, input length: " + text.length());
    }

    Iterator matches =
        INLINE_PATTERN.findAll(text, 0).iterator();

    int lastEnd = 0;
    while (matches.hasNext()) {
      MatchResult match = (MatchResult)matches.next();
      String textBefore = text.substring(lastEnd, match.getRange().getStart());
      builder.append(textBefore);
      List groups = match.getGroupValues();
      // Bold comes from either marker form; group 1 is used unless it is empty, in which case
      // group 2 is used.
      if (((CharSequence)groups.get(1)).length() > 0 || ((CharSequence)groups.get(2)).length() > 0) {
        int styleIndex = builder.pushStyle(
            new InlineSpanStyle(
                0L,
                0L,
                FontWeight.Companion.getBold(),
                null,
                null,
                null,
                null,
                0L,
                null,
                null,
                null,
                0L,
                null,
                null,
                65531).style);

        try {
          String styled =
              ((CharSequence)groups.get(1)).length() == 0
                  ? (String)groups.get(2)
                  : (String)groups.get(1);
          builder.append(styled);
        } finally {
          builder.pop(styleIndex);
        }
      } else if (((CharSequence)groups.get(3)).length() > 0
          || ((CharSequence)groups.get(4)).length() > 0) {
        // A single * or _ span is styled with FontSlant(1), using group 3 or else group 4.
        int styleIndex = builder.pushStyle(
            new InlineSpanStyle(
                0L,
                0L,
                null,
                new FontSlant(1),
                null,
                null,
                null,
                0L,
                null,
                null,
                null,
                0L,
                null,
                null,
                65527).style);

        try {
          String styled =
              ((CharSequence)groups.get(3)).length() == 0
                  ? (String)groups.get(4)
                  : (String)groups.get(3);
          builder.append(styled);
        } finally {
          builder.pop(styleIndex);
        }
      } else if (((CharSequence)groups.get(5)).length() > 0) {
        // Inline code uses the monospace family in baseColor.
        int styleIndex = builder.pushStyle(
            new InlineSpanStyle(
                baseColor,
                0L,
                null,
                null,
                null,
                FontFamily.Companion.getMonospace(),
                null,
                0L,
                null,
                null,
                null,
                0L,
                null,
                null,
                65502).style);

        try {
          builder.append((String)groups.get(5));
        } finally {
          builder.pop(styleIndex);
        }
      } else if (((CharSequence)groups.get(6)).length() > 0) {
        // Links keep only their text, in baseColor; the URL in group 7 is not written to the
        // output.
        int styleIndex = builder.pushStyle(
            new InlineSpanStyle(
                baseColor,
                0L,
                null,
                null,
                null,
                null,
                null,
                0L,
                null,
                null,
                null,
                0L,
                null,
                null,
                65534).style);

        try {
          builder.append((String)groups.get(6));
        } finally {
          builder.pop(styleIndex);
        }
      } else if (((CharSequence)groups.get(8)).length() > 0) {
        int styleIndex = builder.pushStyle(
            new InlineSpanStyle(
                accentColor,
                TextUnitKt.getSp(10),
                null,
                null,
                null,
                null,
                null,
                0L,
                null,
                null,
                null,
                0L,
                null,
                null,
                65532).style);

        try {
          builder.append("[" + groups.get(8) + "]");
        } finally {
          builder.pop(styleIndex);
        }
      }

      // The match range is inclusive, so adding 1 gives where the next gap starts; in "a **b** c"
      // the match spans 2..6, "a " is copied, "b" is appended bold and " c" is copied after the
      // loop.
      lastEnd = match.getRange().getEndInclusive() + 1;
    }

    String rest = text.substring(lastEnd);
    builder.append(rest);
  }

  /**
   * Lines are handled one at a time and only firstLine carries over between them, so no construct
   * spans several lines.
   */
  public static final AnnotatedString parseMarkdown(
      String markdown, long baseColor, long accentColor) {
    AnnotatedString.Builder builder = new AnnotatedString.Builder();
    boolean firstLine = true;
    // Carriage returns are removed before splitting, so "\r\n" endings leave no stray '\r' at line
    // ends.
    for (String rawLine : (List<String>)StringsKt.lines(StringsKt.replace(markdown, "\r", "", false))) {
      // Drop trailing whitespace.
      int end = rawLine.length() - 1;
      CharSequence trimmedLine;
      // Scans back from the last char: "ab  " stops at 'b' (index 1), end becomes 2 and the line
      // is "ab"; an empty or all-whitespace line becomes "".
      trimEnd: {
        if (end >= 0) {
          while (true) {
            int previous = end - 1;
            if (!CharsKt.isWhitespace(rawLine.charAt(end))) {
              end++;
              trimmedLine = rawLine.subSequence(0, end);
              break trimEnd;
            }

            if (previous < 0) {
              break;
            }

            end = previous;
          }
        }

        trimmedLine = "";
      }

      String line = trimmedLine.toString();
      // Table separator rows are skipped.
      Pattern separatorPattern = Pattern.compile("^\\s*\\|?\\s*:?-{2,}.*$");
      // Matches "|---|:--:|", and also lines such as "---" or "  -- note", since only an optional
      // pipe, an optional colon and two dashes must lead; skipped lines emit no newline and leave
      // firstLine unchanged.
      if (!separatorPattern.matcher(line).matches()) {
        // The newline goes before each kept line after the first, so the text never starts with
        // one, while blank source lines still produce empty lines.
        if (!firstLine) {
          builder.append('\n');
        }

        // One to six '#' followed by whitespace; "####### x" and "#tag" fall through. The header
        // text is bold at 15 sp in baseColor, with inline markup still applied inside it.
        Pattern headerPattern = Pattern.compile("^#{1,6}\\s+(.*)$");
        Matcher headerMatcher = headerPattern.matcher(line);
        MatchResult headerMatch = new Regex(headerPattern).find(line, 0);
        if (headerMatch != null) {
          FontWeight weight = FontWeight.Companion.getBold();
          long headerSize = TextUnitKt.getSp(15);
          int styleIndex = builder.pushStyle(
              new InlineSpanStyle(
                  baseColor,
                  headerSize,
                  weight,
                  null,
                  null,
                  null,
                  null,
                  0L,
                  null,
                  null,
                  null,
                  0L,
                  null,
                  null,
                  65528).style);

          try {
            renderInline(builder, (String)((List)headerMatch.getGroupValues()).get(1), baseColor, accentColor);
          } finally {
            builder.pop(styleIndex);
          }
        } else {
          // A line counts as a row only if it starts with '|' after leading spaces.
          if (StringsKt.startsWith(StringsKt.trimStart((CharSequence) line).toString(), "|", false)) {
            // Table row: strip the outer pipes and join the cells.
            String row = StringsKt.trim((CharSequence) line).toString();
            // Strips pipes only: startIndex moves past leading '|' until a non-pipe appears, then
            // endIndex moves back past trailing ones, so "| a | b |" becomes " a | b " and "||"
            // becomes "".
            char[] pipe = {'|'};
            int endIndex = row.length() - 1;
            int startIndex = 0;
            boolean startFound = false;
            while (startIndex <= endIndex) {
              char current = row.charAt(!startFound ? startIndex : endIndex);
              int matchIndex = 0;
              while (true) {
                if (matchIndex >= 1) {
                  matchIndex = -1;
                  break;
                }

                if (current == pipe[matchIndex]) {
                  break;
                }

                matchIndex++;
              }

              boolean isPipe = matchIndex >= 0;
              if (!startFound) {
                if (!isPipe) {
                  startFound = true;
                  continue;
                }

                startIndex++;
                continue;
              }

              if (!isPipe) {
                break;
              }

              endIndex--;
            }

            // endIndex pointed at the last kept char; adding 1 makes it the exclusive end for
            // subSequence.
            endIndex++;
            // Cells split on '|' are passed through CellFormatter and joined with " · "; a limit
            // of -1 means no truncation, so "..." never appears. The joined line then continues
            // through the list and quote checks.
            line = CollectionsKt.joinToString(
                StringsKt.split(row.subSequence(startIndex, endIndex).toString(), new char[]{'|'}, false, 0), " · ", "", "", -1, "...", new CellFormatter((byte)28));
          }

          // Bullets are tested before numbered items; "**bold** x" is not a bullet, because
          // whitespace must follow the first marker.
          Pattern bulletPattern = Pattern.compile("^(\\s*)[-*+]\\s+(.*)$");
          Matcher bulletMatcher = bulletPattern.matcher(line);
          MatchResult bulletMatch = new Regex(bulletPattern).find(line, 0);
          Pattern numberedPattern = Pattern.compile("^(\\s*)(\\d+)[.)]\\s+(.*)$");
          Matcher numberedMatcher = numberedPattern.matcher(line);
          MatchResult numberedMatch = new Regex(numberedPattern).find(line, 0);
          if (bulletMatch != null) {
            // Indentation is halved into two-space steps: 4 leading spaces give 2 steps, 3 give 1,
            // and a tab counts as one char and gives 0.
            builder.append(StringsKt.repeat("  ", ((String)((List)bulletMatch.getGroupValues()).get(1)).length() / 2));
            int styleIndex = builder.pushStyle(
                new InlineSpanStyle(
                    baseColor,
                    0L,
                    null,
                    null,
                    null,
                    null,
                    null,
                    0L,
                    null,
                    null,
                    null,
                    0L,
                    null,
                    null,
                    65534).style);

            try {
              builder.append("• ");
            } finally {
              builder.pop(styleIndex);
            }

            renderInline(builder, (String)((List)bulletMatch.getGroupValues()).get(2), baseColor, accentColor);
          } else if (numberedMatch != null) {
            int styleIndex = builder.pushStyle(
                new InlineSpanStyle(
                    baseColor,
                    0L,
                    null,
                    null,
                    null,
                    null,
                    null,
                    0L,
                    null,
                    null,
                    null,
                    0L,
                    null,
                    null,
                    65534).style);

            try {
              builder.append(((List)numberedMatch.getGroupValues()).get(2) + ". ");
            } finally {
              builder.pop(styleIndex);
            }

            renderInline(builder, (String)((List)numberedMatch.getGroupValues()).get(3), baseColor, accentColor);
          } else if (StringsKt.startsWith(line, ">", false)) {
            int styleIndex = builder.pushStyle(
                new InlineSpanStyle(
                    accentColor,
                    0L,
                    null,
                    new FontSlant(1),
                    null,
                    null,
                    null,
                    0L,
                    null,
                    null,
                    null,
                    0L,
                    null,
                    null,
                    65526).style);

            try {
              // Strip the leading quote markers and spaces.
              char[] quoteChars = {'>', ' '};
              // For example, ">> > text" becomes "text", and a line made only of '>' and spaces
              // renders nothing.
              int length = line.length();
              int index = 0;
              CharSequence content;
              while (true) {
                if (index >= length) {
                  content = "";
                  break;
                }

                char current = line.charAt(index);
                int matchIndex = 0;
                while (true) {
                  if (matchIndex >= 2) {
                    matchIndex = -1;
                    break;
                  }

                  if (current == quoteChars[matchIndex]) {
                    break;
                  }

                  matchIndex++;
                }

                if (matchIndex >= 0) {
                  index++;
                  continue;
                }

                content = line.subSequence(index, line.length());
                break;
              }

              renderInline(builder, content.toString(), baseColor, accentColor);
            } finally {
              builder.pop(styleIndex);
            }
          } else {
            // Plain lines, including joined table rows that matched no list or quote form.
            renderInline(builder, line, baseColor, accentColor);
          }
        }

        // Only kept lines clear firstLine.
        firstLine = false;
      }
    }

    return builder.toAnnotatedString();
  }
}
