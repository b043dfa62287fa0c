package com.scoreloop.client.android.core.model;

import com.scoreloop.client.android.core.PublishedFor__2_3_0;
import com.scoreloop.client.android.core.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** ScoreFormatter is a formatter for {@link Score} objects.<br/>
 * <br/>
 * ScoreFormatter is initialized with a special formatting string that defines how scores are formatted to strings.<br/>
 * <br/>
 * The format string looks like this:<br/>
 * <code>"key1=formatstring1;key2=formatstring2;...;keyN=formatstringN"</code><br/>
 * <br/>
 * <br/>
 * A key is the name of a format or symbol (for example <code>DefaultFormat</code> or <code>LevelSymbol</code>), an integer
 * level number defining the name of that level, or <code>mode:N</code> defining the name of mode N. Values may be enclosed in double quotes.<br/>
 * <br/>
 * <br/>
 * Each "formatstring" might contain tokens - special expressions that will be substituted with values in a formatting process. The whole list of available tokens is below:<br/>
 * <table border="1" cellspacing="0">
 * <tr>
 * <td>Token</td>
 * <td>Description</td>
 * </tr>
 * <tr>
 * <td>%r</td>
 * <td>Main score result.</td>
 * </tr>
 * <tr>
 * <td>%t</td>
 * <td>Minor score result formatted as a duration time (hh:mm:ss).</td>
 * </tr>
 * <tr>
 * <td>%q</td>
 * <td>Minor score result.</td>
 * </tr>
 * <tr>
 * <td>%R</td>
 * <td>Main score result symbol (as a string).</td>
 * </tr>
 * <tr>
 * <td>%T</td>
 * <td>Main score result formatted as a duration time (hh:mm:ss).</td>
 * </tr>
 * <tr>
 * <td>%Q</td>
 * <td>Minor score result symbol (as a string).</td>
 * </tr>
 * <tr>
 * <td>%S</td>
 * <td>Separator string.</td>
 * </tr>
 * <tr>
 * <td>%l</td>
 * <td>Score level.</td>
 * </tr>
 * <tr>
 * <td>%L</td>
 * <td>Score level string symbol.</td>
 * </tr>
 * <tr>
 * <td>%m</td>
 * <td>Score mode.</td>
 * </tr>
 * <tr>
 * <td>%M</td>
 * <td>Score mode string symbol.</td>
 * </tr>
 * </table> <br/>
 * <br/>
 * 
 * The %r and %q tokens may contain additional formatting chars to format the float values in a specific way.<br/>
 * Format for float is: <code>%[width].[precision](r|q)</code><br/>
 * For a character explanation please check the javadoc for <code>java.util.Formatter</code> class.<br/>
 * <br/>
 * <br/>
 * If the level or mode is missing, e.g. <code>score.mode == null</code>, then empty string "" is substituted.<br/>
 * <br/>
 * <br/>
 * <br/>
 * <b>Default format settings are:</b><br/>
 * <br/>
 * <code>DefaultFormat=%r%R %S %L %l;ResultTimeConversion=%h:%0m:%0s;ScoresOnlyFormat=%r%R;NoLevelFormat=%r%R;LevelOnlyFormat=%L %l;</code> <br/>
 * <code>ModeOnlyFormat=%M %m;LevelAndModeFormat=%L %l;ScoresAndLevelFormat=%r%R %S %L %l;</code> <br/>
 * <code>LevelSymbol=Level;ModeSymbol=Mode;ResultSymbol=;MinorResultSymbol=;Separator=for</code>
 */
public class ScoreFormatter {

    /**
     * Internal names for every settable format and symbol; each constant name is the literal key
     * accepted in the format string.
     */
    private static enum FormatToken {
        DefaultFormat, LevelAndModeFormat, LevelOnlyFormat, ModeOnlyFormat, NoLevelFormat, ScoresAndLevelFormat, ScoresOnlyFormat, // Formats
        ResultTimeConversion, LevelSymbol, ModeSymbol, ResultSymbol, MinorResultSymbol, Separator; // Symbols

        /**
         * Case-sensitive lookup that returns null for unknown keys, so the parser can go on to try
         * level and mode keys instead of throwing.
         */
        public static FormatToken parse(String str) {
            try {
                return valueOf(FormatToken.class, str);
            } catch ( IllegalArgumentException e ) {
                return null;
            }
        }
    }

    /**
     * Public subset of FormatToken holding only the whole-format entries, so callers cannot pick a
     * symbol such as Separator as a format.
     */
    @PublishedFor__2_3_0
    public static enum ScoreFormatKey {
        DefaultFormat(FormatToken.DefaultFormat), ScoresOnlyFormat(FormatToken.ScoresOnlyFormat), LevelAndModeFormat(
                FormatToken.LevelAndModeFormat), LevelOnlyFormat(FormatToken.LevelOnlyFormat), ModeOnlyFormat(
                FormatToken.ModeOnlyFormat), NoLevelFormat(FormatToken.NoLevelFormat), ScoresAndLevelFormat(
                FormatToken.ScoresAndLevelFormat);

        /**
         * Returns null rather than throwing for unknown or wrongly cased names.
         */
        public static ScoreFormatKey parse(String str) {
            try {
                return valueOf(ScoreFormatKey.class, str);
            } catch ( IllegalArgumentException e ) {
                return null;
            }
        }

        private FormatToken formatToken;

        private ScoreFormatKey(FormatToken formatToken) {
            this.formatToken = formatToken;
        }

        FormatToken getFormatToken() {
            return formatToken;
        }
    }

    /**
     * Shared defaults copied into each instance before parsing; only instance maps are written
     * afterwards. NoLevelFormat defaults to the scores without the level.
     */
    private static final HashMap<FormatToken, String> defaultFormats;

    static {
        defaultFormats = new HashMap<FormatToken, String>();
        defaultFormats.put(FormatToken.DefaultFormat, "%r%R %S %L %l");
        defaultFormats.put(FormatToken.ResultTimeConversion, "%h:%0m:%0s"); // 99:59:59
        defaultFormats.put(FormatToken.ScoresOnlyFormat, "%r%R");
        defaultFormats.put(FormatToken.NoLevelFormat, "%r%R");
        defaultFormats.put(FormatToken.LevelOnlyFormat, "%L %l");
        defaultFormats.put(FormatToken.ModeOnlyFormat, "%M %m");
        defaultFormats.put(FormatToken.LevelAndModeFormat, "%L %l");
        defaultFormats.put(FormatToken.ScoresAndLevelFormat, "%r%R %S %L %l");
        defaultFormats.put(FormatToken.LevelSymbol, "Level");
        defaultFormats.put(FormatToken.ModeSymbol, "Mode");
        defaultFormats.put(FormatToken.ResultSymbol, "");
        defaultFormats.put(FormatToken.MinorResultSymbol, "");
        defaultFormats.put(FormatToken.Separator, "for");
    }
    /**
     * Group 1 is the key, which may be quoted; group 3 is the value, either a quoted string that
     * may hold ';' and \" or an unquoted run that stops at the next ';'.
     */
    private Pattern formatPattern = Pattern
                                          .compile("[ \r\n\t]*[\"]?([A-Za-z0-9]+(\\:[0-9]+)?)[\"]?[ ]*=[ ]*((\"([^\"\\\\]|\\\\\"|\\\\)*\")|[^;]*)[ \r\n\t]*"); // key with optional colon and numeric id, then "=" and a plain or quoted value

    private Pattern integerPattern = Pattern.compile("[0-9]+");

    /** Matches the tokens within a format string. */
    private Pattern tokenPattern = Pattern.compile("%[rRtTqQlLmMsSh]|%0[hmsq]|%[0-9]?\\.[0-9]+[rq]");

    /**
     * Per-instance maps; a key set later in the format string overwrites an earlier entry and the
     * default.
     */
    private HashMap<FormatToken, String> formats;
    private HashMap<Integer, String> modeNames;
    private HashMap<Integer, String> levelNames;

    /**
     * Starts from the defaults, then applies the entries in formatString; null keeps every
     * default.
     */
    @PublishedFor__2_3_0
    public ScoreFormatter(String formatString) {
        this.formats = new HashMap<FormatToken, String>();
        this.modeNames = new HashMap<Integer, String>();
        this.levelNames = new HashMap<Integer, String>();
        this.formats.putAll(defaultFormats);

        // Now try to parse the parameters
        parseFormats(formatString);
    }

    /**
     * Splits a time in seconds into parts. For example, 3725.5 gives hours 1, minutes 2, seconds 5
     * and a fraction part of 50, and "%h:%0m:%0s" renders "1:02:05".
     */
    private String formatTimeToken(String token, double time) {
        boolean displayOnDoubleDigit;

        int hours = (int) (time / 3600);
        int minutes = (int) (((time % 3600) / 60));
        int seconds = (int) (time % 60);
        int hundredths = (int) ((time * 100) % 100);

        char letter;
        // "%0X" tokens carry their letter at index 2 and ask for padding to two digits.
        if ( token.charAt(1) == '0' ) {
            letter = token.charAt(2);
            displayOnDoubleDigit = true;
        } else {
            letter = token.charAt(1);
            displayOnDoubleDigit = false;
        }

        String formattedToken = token;

        switch ( letter ) {
        case 'h':
            formattedToken = Long.toString(hours);
            break;
        case 'm':
            formattedToken = Long.toString(minutes);
            break;
        case 's':
            formattedToken = Long.toString(seconds);
            break;
        case 'q':
            formattedToken = Long.toString(hundredths);
            break;
        // An unknown letter leaves the token text unchanged in the output.
        default:
            Logger.b("Formatter", "Unsupported time token: " + token);
        }

        // pad to two digits for the %0 tokens
        if ( displayOnDoubleDigit && (formattedToken.length() < 2) ) {
            formattedToken = "0" + formattedToken;
        }

        return formattedToken;
    }

    /**
     * Returns the text for one token. Tokens it does not handle, such as the time-only %s and %h,
     * come back unchanged.
     */
    private String formatScoreToken(String token, Score score) {
        String formattedToken = token;

        switch ( token.charAt(token.length() - 1) ) {
        case 'r':
            // A token with width or precision, e.g. "%8.2r", becomes "%8.2f" for String.format,
            // while a bare "%r" is rounded to no decimals.
            if ( token.length() > 2 ) {
                formattedToken = String.format(token.replace('r', 'f'), score.getResult());
            } else {
                formattedToken = String.format("%.0f", score.getResult());
            }
            break;

        case 'R':
            formattedToken = formats.get(FormatToken.ResultSymbol);
            break;

        case 'S':
            formattedToken = formats.get(FormatToken.Separator);
            break;

        case 'T':
            // A null result is shown as zero time.
            formattedToken = formatTime(score.getResult() != null ? score.getResult().doubleValue() : 0d);
            break;

        case 't':
            formattedToken = formatTime(score.getMinorResult() != null ? score.getMinorResult().doubleValue() : 0d);
            break;

        case 'q':
            if ( token.length() > 2 ) {
                formattedToken = String.format(token.replace('q', 'f'), score.getMinorResult());
            } else {
                formattedToken = String.format("%.0f", score.getMinorResult());
            }
            break;

        case 'Q':
            formattedToken = formats.get(FormatToken.MinorResultSymbol);
            break;

        case 'L':
            formattedToken = formats.get(FormatToken.LevelSymbol);
            break;

        case 'l':
            Integer currentLevel = score.getLevel();
            String levelString = null;
            // A level name from the format string wins over the number; a null level gives an
            // empty string.
            if ( currentLevel != null ) {
                // first try to find named level info
                levelString = levelNames.get(currentLevel);

                if ( levelString != null ) {
                    // integer-named level found
                    formattedToken = levelString;
                } else {
                    // no named level found, return the level number
                    formattedToken = Integer.toString(currentLevel.intValue());
                }
            } else {
                // no level
                formattedToken = "";
            }
            break;

        case 'M':
            formattedToken = formats.get(FormatToken.ModeSymbol);
            break;

        case 'm':
            Integer currentMode = score.getMode();
            String modeStr = null;

            // Same rule as levels: a defined name first, then the number, and empty for null.
            if ( currentMode != null ) {
                // try to find the name of current mode - if we find it, return it as formatted token
                modeStr = this.modeNames.get(currentMode);
                if ( modeStr != null ) {
                    formattedToken = modeStr;
                } else {
                    // we didnt find the name of current mode, we will return its' string representation
                    formattedToken = Integer.toString(currentMode.intValue());
                }
            } else {
                formattedToken = "";
            }
            break;
        default:
            Logger.b("Formatter", "Unsupported token: " + token);
        }
        return formattedToken;
    }

    /**
     * Collects every non-overlapping token from left to right, starting each search at the end of
     * the previous match; an empty list when nothing matches.
     */
    private List<String> findTokens(String format) {
        List<String> tokens = new ArrayList<String>();
        String token;

        int searchFrom = 0;

        do {
            Matcher matcher = tokenPattern.matcher(format);
            if ( matcher.find(searchFrom) ) {
                token = format.substring(matcher.start(), matcher.end());
                tokens.add(token);
                searchFrom = matcher.end();
            } else {
                token = null;
            }
        } while ( token != null );

        return tokens;
    }

    /**
     * Null leaves the defaults in place. For example, "3=Boss;mode:2=\"Hard\"" names level 3
     * "Boss" and mode 2 "Hard".
     */
    private void parseFormats(String origFormatString) {
        if ( origFormatString == null ) {
            return;
        }

        int endPos = 0;
        // first try to extract any info on defined levels and modes from the formatstring argument
        Matcher proposedFormatMatcher = this.formatPattern.matcher(origFormatString);

        while ( proposedFormatMatcher.find() ) {
            // here we know we've got a "code = value;" format string,
            // so we should try to extract "value" to a variable
            String key = proposedFormatMatcher.group(1).trim();
            String anFormatString = proposedFormatMatcher.group(3).trim();
            // endPos records how far the string was consumed, for the separator check and the
            // leftover report after the loop.
            endPos = proposedFormatMatcher.end();

            // strip surrounding double quotes
            if ( anFormatString.startsWith("\"") )
                anFormatString = anFormatString.substring(1, anFormatString.length() - 1);

            // Escaped quotes are unescaped only after the outer quotes have been stripped.
            anFormatString = anFormatString.replace("\\\"", "\"");

            // check if this is a "mode:value" definition or "value"
            if ( key.startsWith("mode:") ) {
                // if starts with mode, extract last integer sub string and take this as mode id
                String modeString = key.substring("mode:".length());
                // formatPattern guarantees digits here, so only an id too large for int fails and
                // is logged.
                try {
                    // put this formatstring as the name of the given mode
                    int mode = Integer.parseInt(modeString);
                    modeNames.put(mode, anFormatString);
                } catch ( NumberFormatException e ) {
                    Logger.b("Formatter", "Invalid mode key: " + key);
                }
            } else {
                // check whether we have this format or symbol registered
                FormatToken formatEnum = FormatToken.parse(key);
                // Known format and symbol names take priority; a purely numeric key names a level,
                // and anything else is logged and ignored.
                if ( formatEnum != null ) {
                    formats.put(formatEnum, anFormatString);
                } else if ( this.integerPattern.matcher(key).matches() ) {
                    // no such symbol, so try to define a level name
                    try {
                        // put this formatstring as the name of the given level
                        int level = Integer.parseInt(key);
                        levelNames.put(level, anFormatString);
                    } catch ( NumberFormatException e ) {
                        Logger.b("Formatter", "Invalid level key: " + key);
                    }
                } else {
                    Logger.b("Formatter", "Unknown format key: " + key);
                }
            }
            // Each entry must be followed by ';' or the end of the string; otherwise parsing stops
            // and later entries are dropped.
            if ( endPos < origFormatString.length() ) {
                if ( origFormatString.charAt(endPos) == ';' ) {
                    endPos++;
                } else {
                    Logger.b("Formatter", "Missing format separator in string: " + origFormatString.substring(endPos));
                    break;
                }
            }

        }
        // Reports any unparsed tail, while the entries accepted before it still apply.
        if ( endPos < origFormatString.length() ) {
            Logger.b("Formatter", "Couldn't parse string (incorrect format): "
                    + origFormatString.substring(endPos));
        }
    }

    /*
     * Formats a time given in seconds using the ResultTimeConversion format.
     * 
     * @param result
     *            the time in seconds to format
     * 
     * @return the formatted string representation
     */
    protected String formatTime(double result) {
        String formattedString;

        // Strip result into hours, minutes, seconds
        formattedString = formats.get(FormatToken.ResultTimeConversion);
        // String.replace swaps every copy of a token, so a repeated token is already gone when its
        // second entry comes up.
        for ( String token : findTokens(formattedString) ) {
            formattedString = formattedString.replace(token, formatTimeToken(token, result));
        }

        return formattedString;
    }

    // @return the score formatted with the default format
    @PublishedFor__2_3_0
    public String formatScore(Score score) {
        return formatScore(score, ScoreFormatKey.DefaultFormat);
    }

    // @return the score formatted with the format selected by the given key
    @PublishedFor__2_3_0
    public String formatScore(Score score, ScoreFormatKey anFormatterKey) {
        String formattedString;
        formattedString = formats.get(anFormatterKey.getFormatToken());
        // Tokens are substituted in the order they appear in the selected format.
        for ( String token : findTokens(formattedString) ) {
            formattedString = formattedString.replace(token, formatScoreToken(token, score));
        }
        return formattedString;
    }

    /**
     * Returns count names for mode ids startIdx to startIdx+count-1, with null where no name was
     * defined; e.g. (1, 3) covers ids 1, 2 and 3.
     */
    @PublishedFor__2_3_0
    public String[] getDefinedModesNames(int startIdx, int count) {
        // we will allow for null values in the array
        String[] rval = new String[count];
        for ( int i = 0; i < rval.length; ++i ) {
            // just return the mode name (or null)
            rval[i] = this.modeNames.get(i + startIdx);
        }
        return rval;
    }
}
