package subtitleFile;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for subtitleConverter's {@code subtitleFile.FormatSCC}, which Maven Central does not
 * serve here: reads Scenarist Closed Caption (.scc) files.
 * Each line is a time code and CEA-608 byte pairs in hex, one pair per frame (30 fps), on data
 * channel 1. Pop-on captions are loaded off screen and shown at "end of caption"; roll-up and
 * paint-on text shows as it comes, one caption a row, until the next row starts. "Erase
 * displayed memory" ends the caption on screen.
 */
public class FormatSCC implements TimedTextFileFormat {
    private static final Pattern LINE = Pattern.compile("(\\d{2}):(\\d{2}):(\\d{2})[:;.,](\\d{2})\\s+(.*)");
    /** Special characters 0x11 0x30-0x3F (0x39 is a transparent space) */
    private static final String SPECIAL = "®°½¿™¢£♪à èâêîôû";

    private TimedTextObject tto;
    /** Text being loaded off screen (pop-on) */
    private StringBuilder loading;
    /** Text on screen, and when it appeared */
    private StringBuilder shown;
    private int shownStart;
    private boolean popOn;

    @Override
    public TimedTextObject parseFile(String fileName, InputStream is, Charset charset) throws IOException {
        tto = new TimedTextObject();
        loading = new StringBuilder();
        shown = new StringBuilder();
        popOn = true;
        boolean channel1 = true;
        int lastControl = -1;
        int time = 0;
        BufferedReader reader = new BufferedReader(new InputStreamReader(is, charset));
        String line;
        while ((line = reader.readLine()) != null) {
            Matcher m = LINE.matcher(line.trim());
            if (!m.matches()) {
                continue;
            }
            int start = Time.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)),
                    Integer.parseInt(m.group(3)), Integer.parseInt(m.group(4)) * 1000 / 30).mseconds;
            String[] words = m.group(5).trim().split("\\s+");
            for (int i = 0; i < words.length; i++) {
                time = start + i * 1001 / 30;
                int word = Integer.parseInt(words[i], 16) & 0x7F7F; // drop the parity bits
                int b1 = word >> 8;
                int b2 = word & 0x7F;
                if (b1 >= 0x10 && b1 <= 0x1F) {
                    // Control codes are sent twice; the repeat is skipped.
                    if (word == lastControl) {
                        lastControl = -1;
                        continue;
                    }
                    lastControl = word;
                    channel1 = b1 < 0x18;
                    if (channel1) {
                        control(b1, b2, time);
                    }
                } else {
                    lastControl = -1;
                    if (channel1) {
                        addChar(b1, time);
                        addChar(b2, time);
                    }
                }
            }
        }
        endShown(time);
        return tto;
    }

    private void control(int b1, int b2, int time) {
        if (b1 == 0x14 && b2 >= 0x20 && b2 <= 0x2F) {
            switch (b2) {
                case 0x20: // resume caption loading
                    popOn = true;
                    break;
                case 0x25: // roll-up
                case 0x26:
                case 0x27:
                case 0x29: // resume direct captioning (paint-on)
                    popOn = false;
                    break;
                case 0x21: // backspace
                    StringBuilder text = popOn ? loading : shown;
                    if (text.length() > 0) {
                        text.setLength(text.length() - 1);
                    }
                    break;
                case 0x2C: // erase displayed memory
                    endShown(time);
                    break;
                case 0x2D: // carriage return: roll-up text goes on in a new row
                    if (!popOn) {
                        newRow();
                    }
                    break;
                case 0x2E: // erase non-displayed memory
                    loading.setLength(0);
                    break;
                case 0x2F: // end of caption: show the loaded text
                    endShown(time);
                    shown.append(loading);
                    shownStart = time;
                    loading.setLength(0);
                    break;
            }
        } else if (b1 == 0x11 && b2 >= 0x30 && b2 <= 0x3F) {
            append(SPECIAL.charAt(b2 - 0x30), time);
        } else if (b1 == 0x11 && b2 >= 0x20 && b2 <= 0x2F) {
            append(' ', time); // mid-row code: shows as a space
        } else if (b2 >= 0x40) {
            newRow(); // preamble address code
        }
    }

    /** Text that follows goes in a new row. */
    private void newRow() {
        StringBuilder text = popOn ? loading : shown;
        if (text.length() > 0 && text.charAt(text.length() - 1) != '\n') {
            text.append('\n');
        }
    }

    /** Adds a basic character; these differ from ASCII at a few codes. */
    private void addChar(int b, int time) {
        if (b < 0x20) {
            return;
        }
        char c = (char) b;
        switch (b) {
            case 0x2A: c = 'á'; break;
            case 0x5C: c = 'é'; break;
            case 0x5E: c = 'í'; break;
            case 0x5F: c = 'ó'; break;
            case 0x60: c = 'ú'; break;
            case 0x7B: c = 'ç'; break;
            case 0x7C: c = '÷'; break;
            case 0x7D: c = 'Ñ'; break;
            case 0x7E: c = 'ñ'; break;
            case 0x7F: c = '█'; break;
        }
        append(c, time);
    }

    private void append(char c, int time) {
        if (popOn) {
            loading.append(c);
        } else {
            // A row of direct text stays on screen until the next row starts.
            if (shown.length() > 0 && shown.charAt(shown.length() - 1) == '\n') {
                endShown(time);
            }
            if (shown.length() == 0) {
                shownStart = time;
            }
            shown.append(c);
        }
    }

    /** Ends the caption on screen, if any. */
    private void endShown(int time) {
        String text = shown.toString().trim();
        shown.setLength(0);
        if (text.isEmpty()) {
            return;
        }
        Caption caption = new Caption(new Time(shownStart), new Time(time));
        for (String line : text.split("\n")) {
            caption.addLine(line.trim());
        }
        tto.add(caption);
    }
}
