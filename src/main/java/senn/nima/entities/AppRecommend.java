/*
 * Serializable holder of a book id with its cover, name, author and introduction text.
 */
package senn.nima.entities;

import java.io.Serializable;

public class AppRecommend implements Serializable {
    private static final long serialVersionUID = 1L;

    public int bookId;
    public String cover;
    public String name;
    public String author;
    public String introduction;
}
