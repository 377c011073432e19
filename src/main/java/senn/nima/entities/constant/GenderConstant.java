/*
 * Integer gender codes, compared against stored user and book-class gender values.
 */
package senn.nima.entities.constant;

public interface GenderConstant {

	int MALE = 1;

	int FEMALE = 2;

	int MISC = 3;
}
