/*
 * Holds the reader's text, layout, colour and behaviour settings in fields and mirrors them in the
 * private SharedPreferences file named by FILENAME. The two-argument constructor enlarges sizes on
 * wide screens and writes the fields to that file, replacing stored values; the one-argument
 * constructor opens the same file and loads it with readSetting. Each setter updates its field and
 * commits only its own key. Six integers are stored as decimal strings and the rest as ints or
 * booleans, so the constructor, readSetting and the setters must agree on each key's name and
 * type. setNightOn and setNightOff swap the background and colours, keeping the previous values
 * under separate keys.
 */
package senn.nima.entities;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import senn.nima.R;

/**
 * user reading setting
 * 阅读的个性化设置
 *
 */
public class ReadSettingEntity {

	// 字体大小
	public int fontSize = 42;

	// 字体颜色
    public int textColor = Color.rgb(58, 53, 41);

	// 边距宽度
    public int marginWidth = 38; // 左右与边缘的距离

	// 上边距
	public int marginTop = 80; // 上下与边缘的距离

	// 下边距
	public int marginBottom = 80; // 上下与边缘的距离

	// 行间距
	public int verticalSpacing = 15;

	// 阅读信息文字尺寸
	private int infoFontSize = 20;

	// 阅读信息文字颜色
	public int infoTextColor = Color.rgb(58, 53, 41);

	// 背景图案
    public int backgroudImage = R.drawable.reading_bg_4;

    // 亮度值
    private int brightness = -1;

	/**
	 * Opened by both constructors before any other use; readSetting and every setter read or write
	 * through it.
	 */
	SharedPreferences settings;
	// 存在preferences 文件中的名称
	public static String FILENAME = "iReadSetting";
	
	// 夜间亮度
	public static int NIGHT_BRIGHTNESS = 1;

	Context mContext;

	/**
	 * 初始化函数 当没有个性化设置时,使用默认值
	 * 
	 * @param context
	 *            Application Context
	 * @param resetValue
	 *            是否使用默认值的标志位
	 */
	public ReadSettingEntity(Context context, boolean resetValue) {

		this.mContext = context;

		// 宽屏使用较大的字体和边距
		DisplayMetrics outMetrics = new DisplayMetrics();
		((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(outMetrics);
		// Only screens wider than 1000 pixels get the larger values: a 1080-pixel-wide display
		// sets fontSize to 52, while a 720-pixel one keeps the initializer's 42.
		if (outMetrics.widthPixels > 1000 ) {
			fontSize = 52;
			verticalSpacing = 26;
			marginWidth = 50;
			// topInfoMarginTop is declared further down, but field initializers run before this
			// body, so this assignment takes effect.
			topInfoMarginTop = 50;
			marginTop = 120; // 上下与边缘的距离
			marginBottom = 120; // 上下与边缘的距离
		}

		settings = mContext.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
        // infoFontSize and shelfDisplay are not among the keys written here, so earlier saved
        // values for those two survive this constructor.
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("backgroudimage", backgroudImage);
        editor.putInt("verticalSpacing", verticalSpacing);
        editor.putInt("fontSize", fontSize);
		editor.putInt("textColor", textColor);
		editor.putInt("infoTextColor", infoTextColor);
		editor.putInt("marginWidth", marginWidth);
		editor.putInt("marginTop", marginTop);
		editor.putInt("topInfoMarginTop", topInfoMarginTop);
		editor.putInt("marginBottom", marginBottom);
		editor.putInt("brightness", brightness);

		editor.putString("fontType", fontType);

		// This and five more integers (autoDownLoadCount, autoCheckNewVersion, autoPlayTime,
		// screenOffTime, batteryDisplay) are stored as decimal strings; readSetting parses them
		// with Integer.parseInt, so these keys must not be written with putInt elsewhere.
		editor.putString("changePage", Integer.toString(changePage));
		editor.putString("autoDownLoadCount",
				Integer.toString(autoDownLoadCount));
		editor.putString("autoCheckNewVersion",
				Integer.toString(autoCheckNewVersion));
		editor.putString("autoPlayTime", Integer.toString(autoPlayTime));
		editor.putBoolean("volumekey", volumekey);
		editor.putString("screenOffTime", Integer.toString(screenOffTime));

		editor.putBoolean("disableLight", disableLight);

		editor.putBoolean("showfullscreen", showfullscreen);

		editor.putBoolean("continueread", continueread);

		editor.putInt("shelf_sort", shelf_sort);

		editor.putInt("emptyLineHeight", emptyLineHeight);
        editor.putString("batteryDisplay", Integer.toString(batteryDisplay));
        // commit writes synchronously on the calling thread; its boolean success result is
        // ignored.
        editor.commit();
	}

	/**
	 * 初始化函数 读取用户设定的阅读设置
	 * 
	 * @param context
	 *            Application Context
	 */
	public ReadSettingEntity(Context context) {
		this.mContext = context;
		// Restore preferences 从Shared Preferences对象中读取偏好参数
		settings = mContext.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);

		// Must follow the assignment of settings; keys missing from the file keep the initializer
		// values, without the wide-screen sizes the other constructor applies.
		readSetting();
	}
	
	/**
	 * 从Shared Preferences对象中读取偏好参数
	 */
	public void readSetting(){
		// Each lookup passes the current field as its default, so a missing key leaves the field
		// as it was. The background uses the lowercase key backgroudimage, the same one the
		// constructor and setBackgroudImage write.
		backgroudImage = settings
				.getInt("backgroudimage", backgroudImage) ;
		fontSize = settings.getInt("fontSize",
				fontSize);
		textColor = settings
				.getInt("textColor", textColor);
		marginWidth = settings.getInt("marginWidth",
				marginWidth); // 左右与边缘的距离
		marginTop = settings.getInt("marginTop", marginTop);
		topInfoMarginTop = settings.getInt("topInfoMarginTop",
				topInfoMarginTop);
		marginBottom = settings.getInt("marginBottom",
				marginBottom);
		verticalSpacing = settings.getInt("verticalSpacing",
				verticalSpacing);
		// Present in the file only after setInfoFontSize has run, since neither constructor writes
		// it; otherwise 20 stays.
		infoFontSize = settings.getInt("infoFontSize",
				infoFontSize);
		infoTextColor = settings.getInt("infoTextColor",
				infoTextColor);
		// String-stored values go through Integer.parseInt, which throws NumberFormatException on
		// a non-numeric string; a key stored with a different type makes the typed getter throw
		// ClassCastException.
		autoPlayTime = Integer
				.parseInt(settings.getString("autoPlayTime",
						Integer.toString(autoPlayTime)));

		// getBrightness returns the field, so a fresh instance falls back to -1.
		brightness = settings.getInt("brightness", getBrightness());

		emptyLineHeight = settings
				.getInt("emptyLineHeight", emptyLineHeight);

		shelf_sort = settings.getInt("shelf_sort", shelf_sort);

		// Not written by either constructor, so it stays 1 until setShelfDisplay has run.
		shelfDisplay = settings.getInt("shelfDisplay", shelfDisplay);
		disableLight = settings
				.getBoolean("disableLight", disableLight);
		continueread = settings.getBoolean("continueread",
				continueread);
		showfullscreen = settings.getBoolean(
				"showfullscreen", showfullscreen);
		fontType = settings.getString("fontType", fontType);
		changePage = Integer
				.parseInt(settings.getString("changePage",
						Integer.toString(changePage)));

		batteryDisplay = Integer.parseInt(settings.getString("batteryDisplay",
				Integer.toString(batteryDisplay)));

		autoCheckNewVersion = Integer
				.parseInt(settings.getString(
						"autoCheckNewVersion",
						Integer.toString(autoCheckNewVersion)));
		// Going through the setter means reading also commits autoDownLoadCount back to the file;
		// the setVolumekey call below does the same for volumekey.
		setAutoDownLoadCount(Integer
				.parseInt(settings.getString(
						"autoDownLoadCount",
						Integer.toString(getAutoDownLoadCount()))));
		screenOffTime = Integer.parseInt(settings.getString(
				"screenOffTime", Integer.toString(screenOffTime)));

		setVolumekey(settings
				.getBoolean("volumekey", getVolumekey()));

	}

	/**
	 * 临时设置阅读夜间模式参数
	 */
	public void setNightOn() {
		// Saves the current background, text colour and brightness under keys suffixed with 1
		// before the setters below overwrite them; swapping the order would save the night values.
		// A second call while already in night mode stores the night values there too.
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("backgroudImage1",backgroudImage);
		editor.putInt("textColor1", textColor);
		editor.putInt("brightness1", brightness);
		editor.commit();
		// The setters commit, so the night background persists and IsOnNightMode reports it for
		// instances created later.
		setBackgroudImage(R.color.read_bg);
		setTextColor(0xd04c4c4c);
		setInfoTextColor(0xd04c4c4c);

	}

	/**
	 * 恢复阅读参数
	 */
	public void setNightOff() {
		// Falls back to the current values when setNightOn never saved any; the info text colour
		// is also taken from the saved text colour under textColor1.
		setBackgroudImage(settings.getInt("backgroudImage1", backgroudImage));
		setTextColor(settings.getInt("textColor1", textColor));
		setInfoTextColor(settings.getInt("textColor1", textColor)); // 阅读信息文字颜色
	}

	public int getVerticalSpacing() {
		return verticalSpacing;
	}

	/**
	 * Like every setter below, updates the field and then commits only this key, so each call
	 * costs one synchronous write.
	 */
	public void setVerticalSpacing(int verticalSpacing) {
		this.verticalSpacing = verticalSpacing;
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("verticalSpacing", verticalSpacing);
		editor.commit();
	}

    public int getBackgroudImage() {
        return backgroudImage;
    }

    /**
     * Also called by setNightOn and setNightOff, so this key holds either the R.drawable value or
     * R.color.read_bg.
     */
    public void setBackgroudImage(int backgroudImage) {
        this.backgroudImage = backgroudImage;
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("backgroudimage", backgroudImage);
        editor.commit();
    }


    public int getFontSize() {
		return fontSize;
	}

	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("fontSize", fontSize);
		editor.commit();
	}

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("textColor", textColor);
		editor.commit();
	}

	public int getMarginWidth() {
		return marginWidth;
	}

	public void setMarginWidth(int marginWidth) {
		this.marginWidth = marginWidth;
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("marginWidth", marginWidth);
		editor.commit();
	}

	public int getMarginTop() {
		return marginTop;
	}

	public void setMarginTop(int marginTop) {
		this.marginTop = marginTop;
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("marginTop", marginTop);
		editor.commit();
	}

	public int getMarginBottom() {
		return marginBottom;
	}

	public void setMarginBottom(int marginBottom) {
		this.marginBottom = marginBottom;
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("marginBottom", marginBottom);
		editor.commit();
	}

	public int getInfoFontSize() {
		return infoFontSize;
	}

	public int getTopInfoMarginTop() {
		return topInfoMarginTop;
	}

	public void setInfoFontSize(int infoFontSize) {
		this.infoFontSize = infoFontSize;
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("infoFontSize", infoFontSize);
		editor.commit();
	}

	public int getInfoTextColor() {
		return infoTextColor;
	}

	public void setInfoTextColor(int infoTextColor) {
		this.infoTextColor = infoTextColor;

		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("infoTextColor", infoTextColor);
		editor.commit();
	}

	public int getBrightness() {
		return brightness;
	}

	public void setBrightness(int brightness) {
		this.brightness = brightness;
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("brightness", brightness);
		editor.commit();
	}

	/**
	 * 空行高度,例如段落间距等
	 */
	private int emptyLineHeight = 20;
	/**
	 * Public with no setter; the wide-screen branch sets it to 50 and the two-argument constructor
	 * saves it.
	 */
	public int topInfoMarginTop = 30;

	public int getEmptyLineHeight() {
		// Derived from the font size instead of the emptyLineHeight field: fontSize 42 gives 21,
		// 52 gives 26.
		return fontSize >> 1;
	}

	public void setEmptyLineHeight(int emptyLineHeight) {
		// Saved here and read back by readSetting, but getEmptyLineHeight does not return this
		// value.
		this.emptyLineHeight = emptyLineHeight;

		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("emptyLineHeight", emptyLineHeight);
		editor.commit();
	}

	// 翻页设置
	private int changePage = 3;

	public int getChangePage() {
		return changePage;
	}

	public void setChangePage(int changePage) {
		this.changePage = changePage;
		SharedPreferences.Editor editor = settings.edit();
		// Stored as a string, matching the Integer.parseInt in readSetting.
		editor.putString("changePage", Integer.toString(changePage));
		editor.commit();
	}

	private int shelf_sort = 0;

	public int getShelfSort() {
		return shelf_sort;
	}

	public void setShelfSort(int shelf_sort) {
		this.shelf_sort = shelf_sort;
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("shelf_sort", shelf_sort);
		editor.commit();

	}

	// 显示满屏幕
	private Boolean showfullscreen = true;

	public Boolean getDisableLight() {
		return disableLight;
	}

	public void setDisableLight(Boolean disableLight) {
		// The field is set first; putBoolean then unboxes the Boolean, so a null argument leaves
		// the field null and throws NullPointerException. The other Boolean setters behave the
		// same way.
		this.disableLight = disableLight;
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("disableLight", disableLight);
		editor.commit();
	}


	// 禁止锁屏灯
	private Boolean disableLight = true;

	// 开机加载上次打开的图书
	private Boolean continueread = false;

	public Boolean getContinueread() {
		return continueread;
	}

	/**
	 * 开机启动书架后，是否继续读取上一次的书
	 */
	public void setContinueread(Boolean continueread) {
		this.continueread = continueread;
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("continueread", continueread);
		editor.commit();

	}

	// 锁屏时间值
	private int screenOffTime = -1;

	public int getScreenOffTime() {
		return screenOffTime;
	}

	public void setScreenOffTime(int screenOffTime) {
		this.screenOffTime = screenOffTime;
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("screenOffTime", Integer.toString(screenOffTime));
		editor.commit();
	}

	private int shelfDisplay = 1;

	public int getShelfDisplay() {
		return shelfDisplay;
	}

	public void setShelfDisplay(int shelfDisplay) {
		this.shelfDisplay = shelfDisplay;

		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("shelfDisplay", shelfDisplay);
		editor.commit();
	}

	private Boolean volumekey = true;

	public Boolean getVolumekey() {
		return volumekey;
	}

	public void setVolumekey(Boolean volumekey) {
		this.volumekey = volumekey;
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("volumekey", volumekey);
		editor.commit();

	}

	// 自动阅读时间
	private int autoPlayTime = 25;

	public int getAutoPlayTime() {
		return autoPlayTime;
	}

	public void setAutoPlayTime(int autoPlayTime) {
		this.autoPlayTime = autoPlayTime;
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("autoPlayTime", Integer.toString(autoPlayTime));
		editor.commit();

	}

	private int autoCheckNewVersion = 1;

	/**
	 * 是否自动检测app 更新
	 */
	public int getAutoCheckNewVersion() {
		return autoCheckNewVersion;
	}

	public void setAutoCheckNewVersion(int autoCheckNewVersion) {
		this.autoCheckNewVersion = autoCheckNewVersion;
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("autoCheckNewVersion",
				Integer.toString(autoCheckNewVersion));
		editor.commit();

	}

	private int autoDownLoadCount = 2;

	public int getAutoDownLoadCount() {
		return autoDownLoadCount;
	}

	public void setAutoDownLoadCount(int autoDownLoadCount) {
		this.autoDownLoadCount = autoDownLoadCount;
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("autoDownLoadCount",
				Integer.toString(autoDownLoadCount));
		editor.commit();

	}

	private String fontType = "default";

	public String getFontType() {
		return fontType;
	}

	public void setFontType(String fontType) {
		this.fontType = fontType;
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("fontType", fontType);
		editor.commit();

	}

	public Boolean getShowfullscreen() {
		return showfullscreen;
	}

	/**
	 * 阅读页面 上边状态栏，是否显示
	 */
	public void setShowfullscreen(Boolean showfullscreen) {
		this.showfullscreen = showfullscreen;
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("showfullscreen", showfullscreen);
		editor.commit();
	}

    /**
     * Like the other public fields, direct assignment changes only this instance;
     * setBatteryDisplay is what saves it, as a string.
     */
    public int batteryDisplay = 0;

	// 是否夜间模式
	public boolean IsOnNightMode(){
		// Night mode is inferred only from the background: true exactly when it equals
		// R.color.read_bg, the value setNightOn installs, so setting that background through
		// setBackgroudImage also counts.
		return (getBackgroudImage() == R.color.read_bg);
	}

    public int getBatteryDisplay() {
        return batteryDisplay;
    }

    public void setBatteryDisplay(int batteryDisplay) {
        this.batteryDisplay = batteryDisplay;
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("batteryDisplay", Integer.toString(batteryDisplay));
        editor.commit();
    }
}
