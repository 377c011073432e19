/*
 * Plain data holder for one book category: an id, a display name and a gender value, readable only
 * through getters.
 */
package senn.nima.entities;

/**
 * 书籍分类（/book-category/index 的 rows）。gender 取 GenderConstant 的值
 */
public class AppBookClass {
	private int classId;
	private String name;
	private int gender;

	public int getClassId() {
		return classId;
	}
	public String getName() {
		return name;
	}
	public int getGender() {
		return gender;
	}
}
