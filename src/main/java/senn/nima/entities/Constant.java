package senn.nima.entities;

/**
 * 系统常量
 *
 */
public final class Constant {

	/**
	 * 常量的值
	 */
	public static final class ConValue {
		//app statics file dir
		public static final String APP_DIR = "nimaApp";

		/**
		 * 阅读背景颜色
		 */
		public static final int READ_SETTING_BACKGROUND_COLOR = 0xdd000000;
	}

}
