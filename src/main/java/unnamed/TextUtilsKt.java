/*
 * String helpers: decimal parsing to Integer or Long that returns null on bad or overflowing
 * input, a NumberFormatException thrower, case-aware region and prefix matching built on
 * String.regionMatches and startsWith, repetition, and literal substring replacement. Both parsers
 * accumulate the value as a negative number against a limit that depends on the sign. startsWith
 * and startsWithAt route their case-insensitive checks through regionMatchesAt.
 */
package unnamed;

public abstract class TextUtilsKt extends TextUtilsBase {
  /**
   * Accepts an optional leading '+' or '-' followed by digits as read by Character.digit; an empty
   * string, a lone sign or any other character yields null.
   */
  public static Integer toIntOrNull(String text) {
    DelayHelper.checkRadix(10);
    int length = text.length();
    if (length != 0) {
      int result = 0;
      char first = text.charAt(0);
      // -Integer.MAX_VALUE bounds positive results and switches to Integer.MIN_VALUE after a '-',
      // so "-2147483648" parses but "2147483648" does not.
      int limit = -2147483647;
      int index;
      boolean isNegative;
      if (first < '0') {
        index = 1;
        if (length == 1) {
          return null;
        }

        if (first != '+') {
          if (first != '-') {
            return null;
          }

          limit = Integer.MIN_VALUE;
          isNegative = true;
        } else {
          isNegative = false;
        }
      } else {
        isNegative = false;
        index = 0;
      }

      // Digits are accumulated as a negative number to cover Integer.MIN_VALUE.
      int limitBeforeMultiply = -59652323;
      for (; index < length; index++) {
        int digit = Character.digit((int)text.charAt(index), 10);
        if (digit < 0) {
          return null;
        }

        if (result < limitBeforeMultiply) {
          if (limitBeforeMultiply != -59652323) {
            return null;
          }

          limitBeforeMultiply = limit / 10;
          if (result < limitBeforeMultiply) {
            return null;
          }
        }

        int scaled = result * 10;
        // For "2147483648", result -214748364 times 10 is -2147483640, below limit + 8 =
        // -2147483639, so null; with a last digit of 7 it equals the bound and 2147483647 is
        // returned.
        if (scaled < limit + digit) {
          return null;
        }

        result = scaled - digit;
      }

      // Negative input keeps the accumulated negative value; otherwise the sign is flipped, so
      // "123" accumulates -123 and returns 123.
      if (isNegative) {
        return result;
      }

      return -result;
    }

    return null;
  }

  /**
   * Same scheme as toIntOrNull with long bounds.
   */
  public static Long toLongOrNull(String text) {
    DelayHelper.checkRadix(10);
    int length = text.length();
    if (length != 0) {
      int index = 0;
      char first = text.charAt(0);
      long limit = -9223372036854775807L;
      boolean isNegative;
      // A char below '0' is treated as a sign: '-' keeps isNegative and lowers limit to
      // Long.MIN_VALUE, '+' clears it, and anything else returns null; either sign starts the
      // digits at index 1.
      if (first < '0') {
        isNegative = true;
        if (length == 1) {
          return null;
        }

        if (first != '+') {
          if (first != '-') {
            return null;
          }

          limit = Long.MIN_VALUE;
          index = 1;
        } else {
          isNegative = false;
          index = 1;
        }
      } else {
        isNegative = false;
      }

      // Digits are accumulated as a negative number to cover Long.MIN_VALUE.
      long result = 0L;
      long limitBeforeMultiply = -256204778801521550L;
      for (; index < length; index++) {
        int digit = Character.digit((int)text.charAt(index), 10);
        if (digit < 0) {
          return null;
        }

        if (result < limitBeforeMultiply) {
          if (limitBeforeMultiply != -256204778801521550L) {
            return null;
          }

          limitBeforeMultiply = limit / 10L;
          if (result < limitBeforeMultiply) {
            return null;
          }
        }

        long scaled = result * 10L;
        long digitValue = digit;
        if (scaled < limit + digitValue) {
          return null;
        }

        result = scaled - digitValue;
      }

      if (isNegative) {
        return result;
      }

      return -result;
    }

    return null;
  }

  public static final void throwInvalidNumber(String input) {
    throw new NumberFormatException("Invalid number format: '" + input + "'");
  }

  public static boolean regionMatchesAt(
      String text,
      int thisOffset,
      String other,
      int otherOffset,
      int length,
      boolean ignoreCase) {
    if (!ignoreCase) {
      return text.regionMatches(thisOffset, other, otherOffset, length);
    }

    return text.regionMatches(ignoreCase, thisOffset, other, otherOffset, length);
  }

  /**
   * Compares prefix.length() chars of text from thisOffset; the case-sensitive path uses
   * String.startsWith directly.
   */
  public static boolean startsWithAt(
      String text,
      String prefix,
      int thisOffset,
      boolean ignoreCase) {
    if (!ignoreCase) {
      return text.startsWith(prefix, thisOffset);
    }

    return regionMatchesAt(text, thisOffset, prefix, 0, prefix.length(), ignoreCase);
  }

  /**
   * n = 0 or empty text gives "", n = 1 returns text, a one-char text fills a char array, and
   * longer text appends n copies, so ("ab", 3) gives "ababab"; a negative n goes to
   * Failures.illegalArgument.
   */
  public static String repeatString(String text, int n) {
    if (n >= 0) {
      if (n != 0) {
        int count = 1;
        if (n == 1) {
          return text.toString();
        }

        int length = text.length();
        if (length != 0) {
          if (length != 1) {
            StringBuilder builder = new StringBuilder(text.length() * n);
            if (1 <= n) {
              while (true) {
                builder.append((CharSequence)text);
                if (count == n) {
                  break;
                }

                count++;
              }
            }

            return builder.toString();
          }

          char single = text.charAt(0);
          char[] chars = new char[n];
          for (int index = 0; index < n; index++) {
            chars[index] = single;
          }

          return new String(chars);
        }
      }

      return "";
    }

    Failures.illegalArgument(n, 46, "Count 'n' must be non-negative, but was ");
    return null;
  }

  /**
   * Each found occurrence is replaced, assuming StringOps.indexOf returns the next start at or
   * after the given index or a negative value: ("a-b-c", "-", "+") finds 1 and then 3 and gives
   * "a+b+c"; no occurrence returns text itself.
   */
  public static String replaceAll(
      String text,
      String oldValue,
      String newValue) {
    int index = StringOps.indexOf(text, oldValue, 0, false);
    if (index < 0) {
      return text;
    }

    int oldLength = oldValue.length();
    // The step is at least 1, so an empty oldValue advances one char per match instead of finding
    // the same index again.
    int step = 1;
    if (oldLength >= 1) {
      step = oldLength;
    }

    int remaining = text.length() - oldLength;
    int capacity = newValue.length() + remaining;
    // A negative sum means the int capacity overflowed, which is reported as OutOfMemoryError.
    if (capacity < 0) {
      throw new OutOfMemoryError();
    }

    StringBuilder stringBuilder = new StringBuilder(capacity);
    int copyStart = 0;
    while (true) {
      stringBuilder = stringBuilder.append(text, copyStart, index).append(newValue);
      copyStart = index + oldLength;
      // The search stops once index reaches the end of text, which only an empty oldValue can
      // reach.
      if (index < text.length()) {
        index = StringOps.indexOf(text, oldValue, index + step, false);
        if (index > 0) {
          continue;
        }
      }

      return stringBuilder.append(text, copyStart, text.length()).toString();
    }
  }

  public static boolean startsWith(
      String text,
      String prefix,
      boolean ignoreCase) {
    if (!ignoreCase) {
      return text.startsWith(prefix);
    }

    return regionMatchesAt(text, 0, prefix, 0, prefix.length(), ignoreCase);
  }
}
