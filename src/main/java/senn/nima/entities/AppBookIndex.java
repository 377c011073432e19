/*
 * One recommendation section: an order number and its list of recommended items, which starts
 * empty rather than null.
 */
package senn.nima.entities;

import java.util.ArrayList;
import java.util.List;

/**
 * 书城频道的一个推荐栏目（/book/index 的 data）。order 1 = 热门，2 = 最新
 */
public class AppBookIndex {
	private int order;
	private List<AppRecommend> imgCommend = new ArrayList<AppRecommend>();

	public int getOrder() {
		return order;
	}
	public List<AppRecommend> getImgCommend() {
		return imgCommend;
	}
}
