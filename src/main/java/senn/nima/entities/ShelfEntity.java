/*
 * Mutable bean for one shelf entry, pairing a book's identity and file details with reading
 * position, progress, and download and upload flags. Apart from two getters it only stores and
 * returns values: getImageurl substitutes the book name when no image url is set, and
 * isDownloadfinish turns the integer download flag into a boolean.
 */
package senn.nima.entities;

import java.util.Date;

/**
 * 书架实体对象
 *
 */
public class ShelfEntity {
	private int id;
	private String bookname;
	private String bookfile;
	private int bookid;
	/**
	 * chapterid, filetype, parentId, newchapterid and downloadfinish start at 0 and needupload at
	 * true; the other fields start as 0 or null.
	 */
	private int chapterid = 0;
	private int pos;
	private String imageurl;
	private String chaptername;
	/**
	 * A Float wrapper, so getProgress returns null until setProgress is called, and unboxing that
	 * null throws NullPointerException.
	 */
	private Float progress;
	private Date readdate;
	private int shelfmod;
	private String encoding;
	private int filetype = 0;
	private int parentId = 0;
	private int newchapterid = 0;
	private int downloadfinish = 0;
	private boolean needupload = true;
	private String author;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getBookname() {
		return bookname;
	}
	public void setBookname(String bookname) {
		this.bookname = bookname;
	}
	public String getBookfile() {
		return bookfile;
	}
	public void setBookfile(String bookfile) {
		this.bookfile = bookfile;
	}
	public int getBookid() {
		return bookid;
	}
	public void setBookid(int bookid) {
		this.bookid = bookid;
	}
	public int getChapterid(){
		return chapterid;
	}
	public void setChapterid(int chapterid){
		this.chapterid = chapterid;
	}
	public int getPos() {
		return pos;
	}
	public void setPos(int pos) {
		this.pos = pos;
	}
	public String getImageurl() {
		// Falls back to bookname, so the result is non-null whenever either field is set; when
		// both are null it returns null.
		return imageurl == null ? bookname : imageurl;
	}
	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}
	public String getChaptername() {
		return chaptername;
	}
	public void setChaptername(String chaptername) {
		this.chaptername = chaptername;
	}
	public Float getProgress() {
		return progress;
	}
	public void setProgress(Float progress) {
		this.progress = progress;
	}
	public Date getReaddate() {
		return readdate;
	}
	public void setReaddate(Date readdate) {
		this.readdate = readdate;
	}
	public int getShelfmod() {
		return shelfmod;
	}
	public void setShelfmod(int shelfmod) {
		this.shelfmod = shelfmod;
	}
	public String getEncoding() {
		return encoding;
	}
	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}
	public int getFiletype() {
		return filetype;
	}
	public void setFiletype(int filetype) {
		this.filetype = filetype;
	}
	public int getParentId() {
		return parentId;
	}
	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	public int getNewChapterId() { return newchapterid; }
	public void setNewChapterId(int newChapterId) {	this.newchapterid = newChapterId; }
	public boolean getNeedupload() { return this.needupload; }
	public void setNeedupload(boolean needupload) {	this.needupload = needupload; }

	public int getDownloadfinish() { return downloadfinish; }
	public void setDownloadfinish(int downloadfinish) { this.downloadfinish = downloadfinish;}

	public boolean isDownloadfinish() {

		// Only the value 1 counts as finished; 0 (the default), 2 or any other value returns
		// false.
		if (this.downloadfinish == 1)
			return true;

		return false;
	}
	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}
}
