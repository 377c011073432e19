/*
 * Holds a key and a value; only the value has a getter.
 */
package senn.nima.entities;

/**
 * 热门搜索词（/search/hot 的 rows）
 */
public class KeyValue {
	private String key;
	private String value;

	public String getValue() {
		return value;
	}
}
