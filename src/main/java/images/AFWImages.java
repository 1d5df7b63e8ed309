package images;

/**
 * Contains a list of the icons included in the AFW Suite.
 */
public interface AFWImages
{
	/**
	 * Every icon path below is built on this prefix, so changing it moves them all.
	 */
	public static final String ICON_PATH       = "/images/";
	public static final String DUMMY_ICON      = ICON_PATH + "dummy_16x16.gif";
	public static final String UNDO_ICON       = ICON_PATH + "undo_edit.gif";
	public static final String REDO_ICON       = ICON_PATH + "redo_edit.gif";
}
