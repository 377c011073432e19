package senn.nima.entities;

/**
 * 本地章节记录（chapter 表的一行）。nextChapterId / previousChapterId 为 "0" 表示最后 / 第一章
 */
public class IChapterEntity {
	public int id;
	public int bookId;
	public int chapterId;
	public String nextChapterId;
	public String previousChapterId;
	public String chapterName;

	public IChapterEntity() {
	}
}
