/*
 * Serializable list item for a book: id, cover, name, author and introduction. Only the
 * introduction can be changed after the object is built, through its setter.
 */
package senn.nima.entities;

import java.io.Serializable;

/**
 * 书籍列表项（/book/list 的 rows，及详情的 relateBooks），字段名即 JSON 键
 */
public class AppBookDetail implements Serializable {
	/**
	 * Fixed version id, so serialized copies stay readable while the fields keep their shape.
	 */
	private static final long serialVersionUID = 1L;

	private int bookId;
	private String cover;
	private String name;
	private String author;
	private String introduction;

	public int getBookId() {
		return bookId;
	}
	public String getCover() {
		return cover;
	}
	public String getName() {
		return name;
	}
	public String getAuthor() {
		return author;
	}
	public String getIntroduction() {
		return introduction;
	}
	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}
}
