/*
 * Plain, non-serializable holder of a book's id, descriptive text, image url, chapter count and
 * category.
 */
package senn.nima.entities;

public class IBookEntity {
    public int id;
    public String name;
    public String author;
    public String information;
    public String imageUrl;
    public int chapterCount;
    public int categoryId;
    public String categoryName;


}
