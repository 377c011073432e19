package senn.nima.entities;

/**
 * 热门推荐书籍（/book/hot 的 rows），字段名即 JSON 键
 */
public class HotBook {
	private int bookId;
	private String cover;
	private String name;
	private String author;
	private String introduction;
	private int firstChapterId;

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
	public int getFirstChapterId() {
		return firstChapterId;
	}
}
