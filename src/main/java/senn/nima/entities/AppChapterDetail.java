/*
 * Serializable holder of one chapter's title and content, its book id, and the ids of the
 * neighbouring chapters.
 */
package senn.nima.entities;

import java.io.Serializable;

public class AppChapterDetail implements Serializable{
    private static final long serialVersionUID = 1L;

    public int id;
    public String title;
    public String content;
    public int bookId;
    public int preChapterId;
    public int nextChapterId;

}
