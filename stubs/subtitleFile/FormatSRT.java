package subtitleFile;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for subtitleConverter's {@code subtitleFile.FormatSRT}, which Maven Central does not
 * serve here: reads SubRip (.srt) files.
 * Each caption is a number line, a "00:00:01,000 --&gt; 00:00:04,000" line and text lines, and
 * ends at a blank line.
 */
public class FormatSRT implements TimedTextFileFormat {
    private static final Pattern TIMING = Pattern.compile(
            "(\\d+):(\\d{2}):(\\d{2})[,.](\\d{1,3})\\s*-->\\s*(\\d+):(\\d{2}):(\\d{2})[,.](\\d{1,3}).*");

    @Override
    public TimedTextObject parseFile(String fileName, InputStream is, Charset charset) throws IOException {
        TimedTextObject tto = new TimedTextObject();
        BufferedReader reader = new BufferedReader(new InputStreamReader(is, charset));
        Caption caption = null;
        String line;
        while ((line = reader.readLine()) != null) {
            line = line.replace("\uFEFF", "").trim();
            Matcher m = TIMING.matcher(line);
            if (m.matches()) {
                caption = new Caption(time(m, 1), time(m, 5));
                tto.add(caption);
            } else if (line.isEmpty()) {
                caption = null;
            } else if (caption != null) {
                caption.addLine(line);
            }
        }
        return tto;
    }

    /** Time from the four groups from the given one: hours, minutes, seconds, fraction */
    private static Time time(Matcher m, int group) {
        return Time.of(Integer.parseInt(m.group(group)), Integer.parseInt(m.group(group + 1)),
                Integer.parseInt(m.group(group + 2)), Integer.parseInt((m.group(group + 3) + "00").substring(0, 3)));
    }
}
