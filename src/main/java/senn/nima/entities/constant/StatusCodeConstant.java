/*
 * Shared integer status codes; LOGIN_REQUEST_CODE and CODE_101 both equal 101, so a value of 101
 * cannot tell them apart.
 */
package senn.nima.entities.constant;

public interface StatusCodeConstant {

	int CODE_SUCCESS = 200;

	int CODE_1 = 1;

	int CODE_2 = 2;

	int CODE_3 = 3;

	int CODE_4 = 4;

	int CODE_5 = 5;

	int CODE_6 = 6;

	int CODE_7 = 7;

	int CODE_8 = 8;

	int CODE_9 = 9;

	int CODE_10 = 10;

	int CODE_11 = 11;

	int CODE_12 = 12;

	int CODE_13 = 13;

	int CODE_14 = 14;

	int CODE_15 = 15;

	int CODE_16 = 16;

	int CODE_17 = 17;

	int CODE_19 = 19;

	int CODE_20 = 20;

	int CODE_50 = 50;

	int CODE_UNKNOWN = 100;

	int CODE_101 = 101;

	int LOGIN_REQUEST_CODE = 101;

	int LOGIN_RESULT_CODE = 102;
}
