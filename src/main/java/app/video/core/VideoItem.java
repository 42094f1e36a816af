package app.video.core;

/** One video file found on storage, with the title it is listed under. */
public class VideoItem {
    /**
     * This is the file path the adapter turns into a file URL when the row is tapped.
     */
    public String path;
    public String title;
}
