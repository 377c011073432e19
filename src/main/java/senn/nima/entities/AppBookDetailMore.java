/*
 * Serializable holder of one book's details (first and last chapter ids, chapter, word and read
 * counts, names, cover and introduction text) plus a list of related AppBookDetail entries, with
 * public mutable fields and no logic.
 */
package senn.nima.entities;

import java.io.Serializable;
import java.util.List;

public class AppBookDetailMore implements Serializable {
    private static final long serialVersionUID = 1L;

    public int bookId;
    public List<AppBookDetail> relateBooks;

    public String firstName;
    public String lastName;
    public int totalChapter;
    public int words;
    public int lastChapterId;
    public int firstChapterId;
    public String createdAt;
    public String name;
    public String author;
    public String bookClassName;
    public String coverUrl;
    public String introduction;
    public int readCount;
}
