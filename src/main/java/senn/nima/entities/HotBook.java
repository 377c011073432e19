package senn.nima.entities;

/**
 * 热门推荐书籍（/book/hot 的 rows）：书籍列表项加第一章 id，字段名即 JSON 键
 */
public class HotBook extends AppBookDetail {
	private static final long serialVersionUID = 1L;

	private int firstChapterId;

	public int getFirstChapterId() {
		return firstChapterId;
	}
}
