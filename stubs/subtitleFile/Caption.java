package subtitleFile;

/**
 * Stand-in for subtitleConverter's {@code subtitleFile.Caption}, which Maven Central does not
 * serve here: one caption of a subtitle file.
 */
public class Caption {
    /** Line break in {@link #content} */
    static final String LINE_BREAK = "<br />";

    public Time start;
    public Time end;
    /** Text of the caption; its lines are joined with "&lt;br /&gt;" */
    public String content = "";

    Caption(Time start, Time end) {
        this.start = start;
        this.end = end;
    }

    /** Adds a line to the text. */
    void addLine(String line) {
        content = content.isEmpty() ? line : content + LINE_BREAK + line;
    }
}
