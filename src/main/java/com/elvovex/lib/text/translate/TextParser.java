package com.elvovex.lib.text.translate;

/**
 * Utility class to parse text.
 */
public final class TextParser {

    private TextParser(final String string) {
        this.string = string;
        this.pos = 0;
    }

    private String string;
    private int pos;

    public static TextParser create(final String string) {
        return new TextParser(string);
    }

    /**
     * Reads the next line, line-break etc. will be skipped.
     * @return The next line or null if EOF.
     */
    public String readLine() {
        // read line
        final String line;
        // Both break characters are searched, so LF, CR and CRLF endings work. The nearer one ends
        // the line.
        final int posN = this.string.indexOf('\n', this.pos);
        final int posR = this.string.indexOf('\r', this.pos);
        if ((posN == -1) && (posR == -1)) {
            // EOF
            if (this.pos == this.string.length()) {
                line = null; // means null on EOF
            } else {
                line = this.string.substring(this.pos, this.string.length());
                this.pos = this.string.length();
            }
        } else {
            // read rest of line
            final int end;
            if (posN == -1) {
                end = posR;
            } else if (posR == -1) {
                end = posN;
            } else {
                // both found
                end = (posN<posR ? posN : posR);
            }
            line = this.string.substring(this.pos, end);

            // skip over line-break etc.
            this.pos = end;
            // Skips a whole run of break characters, so empty lines between breaks are never
            // returned.
            while ((this.pos < this.string.length()) && ((this.string.charAt(this.pos) == '\n') || (this.string.charAt(this.pos) == '\r'))) {
                    this.pos++;
            }
        }

        return line;
    }


}
