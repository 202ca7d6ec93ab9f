package subtitleFile;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for subtitleConverter's {@code subtitleFile.FormatASS}, which Maven Central does not
 * serve here: reads Advanced SubStation Alpha and SubStation Alpha (.ass, .ssa) files.
 * Captions are the "Dialogue:" lines of the [Events] section, whose fields the "Format:" line
 * names; style override tags ({...}) are dropped from the text.
 */
public class FormatASS implements TimedTextFileFormat {
    private static final Pattern TIME = Pattern.compile("(\\d+):(\\d{2}):(\\d{2})[.:](\\d{2})");

    @Override
    public TimedTextObject parseFile(String fileName, InputStream is, Charset charset) throws IOException {
        TimedTextObject tto = new TimedTextObject();
        BufferedReader reader = new BufferedReader(new InputStreamReader(is, charset));
        // Fields of the SSA v4 and ASS events when no Format line names them
        List<String> fields = Arrays.asList("Marked", "Start", "End", "Style", "Name",
                "MarginL", "MarginR", "MarginV", "Effect", "Text");
        boolean inEvents = false;
        String line;
        while ((line = reader.readLine()) != null) {
            line = line.replace("\uFEFF", "").trim();
            if (line.startsWith("[")) {
                inEvents = line.equalsIgnoreCase("[Events]");
            } else if (inEvents && line.startsWith("Format:")) {
                fields = Arrays.asList(line.substring(7).trim().split("\\s*,\\s*"));
            } else if (inEvents && line.startsWith("Dialogue:")) {
                // The text is the last field and may hold commas.
                String[] values = line.substring(9).trim().split(",", fields.size());
                Matcher start = TIME.matcher(values[fields.indexOf("Start")].trim());
                Matcher end = TIME.matcher(values[fields.indexOf("End")].trim());
                if (!start.matches() || !end.matches()) {
                    continue;
                }
                Caption caption = new Caption(time(start), time(end));
                String text = values[fields.indexOf("Text")].replaceAll("\\{[^}]*\\}", "").replace("\\h", " ");
                for (String textLine : text.split("\\\\[Nn]")) {
                    caption.addLine(textLine);
                }
                tto.add(caption);
            }
        }
        return tto;
    }

    /** Time from "h:mm:ss.cc" (hundredths of a second) */
    private static Time time(Matcher m) {
        return Time.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)),
                Integer.parseInt(m.group(3)), Integer.parseInt(m.group(4)) * 10);
    }
}
