package jet.report.html;

/**
 * Names the image files of one exported object. With several (the image may change from record
 * to record) each getBaseName() gives the next name (the name and a counter), else the name
 * itself. type is what saveImage returned for the last file: 1 GIF, 2 JPEG.
 */
class ImageInfo {
    private String name;
    private boolean several;
    private int count;
    int type;

    ImageInfo(String name, boolean several) {
        this.name = name;
        this.several = several;
    }

    /** The name for the next image file, without extension. */
    String getBaseName() {
        // Each call advances the counter: with name "img" it gives img1, then img2, so call it
        // once per file.
        return several ? name + (++count) : name;
    }

    String getName() {
        // Like getBaseName, this advances the counter.
        return getBaseName();
    }

    /** The name of the last image file, without extension. */
    String getMapName() {
        // Does not advance the counter, so it names the file last named by getBaseName.
        return several ? name + count : name;
    }

    String getFileName() {
        // An odd type gets the GIF extension, an even one JPEG.
        return getMapName() + ((type & 1) == 1 ? ExportToHtml0.GIFEXP : ExportToHtml0.JPEGEXP);
    }
}
