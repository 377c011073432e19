/*
 * Serializable page of AppChapterItem entries for one book, with a page count and a last-page
 * flag.
 */
package senn.nima.entities;

import java.io.Serializable;
import java.util.List;

public class AppChapterList implements Serializable {
    private static final long serialVersionUID = 1L;

    public int bookId;
    public int pageCount;
    public boolean isLastPage;
    public List<AppChapterItem> chapterList;
}
