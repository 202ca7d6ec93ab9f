package subtitleFile;

/**
 * Stand-in for subtitleConverter's {@code subtitleFile.Time}, which Maven Central does not serve
 * here: a point of time in a subtitle file.
 */
public class Time {
    /** Milliseconds from the start of the media */
    public int mseconds;

    public Time(int mseconds) {
        this.mseconds = mseconds;
    }

    /** Time from hours, minutes, seconds and milliseconds */
    static Time of(int h, int m, int s, int ms) {
        return new Time(((h * 60 + m) * 60 + s) * 1000 + ms);
    }
}
