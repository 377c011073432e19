/*
 * Stores files under an app folder on external storage: the constructor fixes a base path,
 * directory and file creation build on it, and WriteFile copies a stream into a new file. Chapter
 * text is saved through createLocalChapter as ibook/<bookId>/<chapterNo>.txt, and getFilePath,
 * isExist and deleteChapter rebuild that same path, so these must stay in step. Static helpers
 * format byte sizes, split file names at the last dot and build a timestamped DCIM photo Uri.
 */
package senn.nima.utils;

import android.net.Uri;
import android.os.Environment;
import android.text.format.DateFormat;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.Date;

import org.jsoup.helper.StringUtil;

/**
 * 文件操作器
 *
 */
public class FileHelper {
	private static final String TAG = FileHelper.class.getSimpleName();
	/*存储路径*/
	private String SDPATH;
	public String getSDPATH(){
		// Removes every occurrence of "/mnt", not only a leading one; the stored SDPATH used for
		// file access keeps it.
		return this.SDPATH.replace("/mnt", "");
	}
	/**
	 * Picks the unit by binary thresholds and always keeps two decimals, e.g. 1536 → 1536/1024 =
	 * 1.5 → "1.50KB", and 512 → "512.00B".
	 */
	public static String FormetFileSize(long fileS) {
		DecimalFormat df = new DecimalFormat("#.00");
		String fileSizeString = "";
		if (fileS < 1024L) {
			fileSizeString = df.format((double) fileS) + "B";
		} else if (fileS < 1048576) {
			fileSizeString = df.format((double) fileS / 1024L) + "KB";
		} else if (fileS < 1073741824) {
			fileSizeString = df.format((double) fileS / 1048576L) + "MB";
		} else {
			fileSizeString = df.format((double) fileS / 1073741824L) + "GB";
		}
		return fileSizeString;
	}
	public static String getExtensionName(String filename) {  
        if ((filename != null) && (filename.length() > 0)) {  
            int dot = filename.lastIndexOf('.');  
            // Needs a dot that is not the last character: "a.txt" gives "txt", while "readme" and
            // "a." come back whole, as do null and empty.
            if ((dot >-1) && (dot < (filename.length() - 1))) {  
                return filename.substring(dot + 1);  
            }  
        }  
        return filename;  
    } 
	public static String getFileNameNoEx(String filename) { 
        if ((filename != null) && (filename.length() > 0)) { 
            int dot = filename.lastIndexOf('.'); 
            // Cuts at the last dot, so "a.b.txt" gives "a.b"; a name without a dot is returned
            // unchanged.
            if ((dot >-1) && (dot < (filename.length()))) { 
                return filename.substring(0, dot); 
            } 
        } 
        return filename; 
    }
	
	public FileHelper(){
		
		this.SDPATH = Environment.getExternalStorageDirectory()+"/nimaApp/";
		Log.i(TAG, "dir:"+this.SDPATH);
	}
	
	/**在SD卡上创建文件*/
	public File createSDFile(String path, String fileName) throws IOException{
		createSDDir(path);		//创建目录
		File file = new File(SDPATH+path,fileName);
		// Returns false without error when the file already exists, so an existing file is reused
		// rather than rejected.
		file.createNewFile();
		return file;
	}
	
	/**
	 * 在sd卡上创建目录
	 * @param dirName
	 */
	public void createSDDir(String dirName){
		File file = new File(SDPATH +dirName);
		file.mkdirs();		//会创建多层文件
	}
	/**
	 * 判断指定path下名为fileName的文件是否存在
	 */
	public boolean IsFileExist(String path, String fileName){
		File file=new File(SDPATH +path,fileName);
		return file.exists();
	}
	/**
	 * 将一个InputStream里面的数据写入到SD卡中
	 * 无法创建或写入文件时返回null
	 */
	public File WriteFile(String path, String fileName, InputStream input) throws Throwable {
		// Returns null when the file cannot be created, opened or written. A partly written file
		// is deleted.
		File file = null;
		OutputStream output = null;
		try {
			file = createSDFile(path, fileName);
			// Opening without append truncates any content an existing file already had.
			output = new FileOutputStream(file);
		} catch (Exception e) {
			e.printStackTrace();
			if (input != null) {
				try {
					input.close();
				} catch (IOException e2) {
					e2.printStackTrace();
				}
			}
			return null;
		}
		try {
			// Copies one byte per read call until the stream reports end with -1.
			int temp = input.read();
			while ((temp != -1)) {
				output.write(temp);
				temp = input.read();
			}
			output.flush();
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			output.close();
		} catch (Throwable e) {
			// 写入失败时关闭文件并删除不完整的文件
			e.printStackTrace();
			try {
				input.close();
				output.close();
			} catch (IOException e2) {
				e2.printStackTrace();
			}
			file.delete();
			return null;
		}
		return file;
	}
	
	public final static String FOLDER_PATH = "ibook/";
	public String createLocalChapter(int bookId, int chapterNo, String content) throws Throwable {
		String pathName = FOLDER_PATH+bookId;//sd文件夹名
		String localFileName = chapterNo+".txt";//文件名
		InputStream in = null;
		// Blank content is still written, as a fixed placeholder text, so a chapter file exists
		// either way.
		if(StringUtil.isBlank(content)){
			in = new ByteArrayInputStream("章节内容为空".getBytes());
		}else{
			// Doubles every CRLF so an empty line separates paragraphs; getBytes uses the platform
			// default charset.
			content = content.replace("\r\n", "\r\n\r\n");
			MyUtil.log("create file:"+pathName+"/"+localFileName);
			in = new ByteArrayInputStream(content.getBytes());
		}
		// 写入文件
		File file = WriteFile(pathName, localFileName, in);
		// Success is signalled by null and failure by a user-facing message, so callers must test
		// for null.
		if (file == null) {
			return "存储空间满或者没有权限，请检查后重试！";
		}
		return null;
	}
	/**
	 * 章节文件的完整路径
	 */
	public String getFilePath(int bookId, int chapterNo) {
		// Rebuilds the path createLocalChapter writes to, e.g. book 7, chapter 3 → SDPATH +
		// "ibook/7/3.txt".
		StringBuffer buffer = new StringBuffer(SDPATH);
		buffer.append(FileHelper.FOLDER_PATH).append(bookId).append(File.separatorChar).append(chapterNo)
				.append(".txt");
		return buffer.toString();
	}
	public boolean isExist(int bookId, int chapterNo) {
		File fi = new File(getFilePath(bookId, chapterNo));
		return fi.exists();
	}
	/**
	 * 删除一个章节
	 * 
	 * @param bookId
	 * @param chapterNo
	 */
	public void deleteChapter(int bookId, int chapterNo) {
		String path = getFilePath(bookId, chapterNo);
		File ctDat = new File(path);
		if (ctDat.exists()) {
			boolean b = ctDat.delete();
			MyUtil.log("删除文件" + chapterNo + "：" + b);
		}

	}
	/**
	 * Create a file Uri for saving an image or video
	 */
	public static Uri getOutputMediaFileUri() {
		Uri fileUri = null;
		// The Uri is null unless external storage is mounted.
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			/*
			 * 创建存放图片的文件夹
			 */
			File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DCIM).getPath());
			// This location works best if you want the created images to be
			// shared
			// between applications and persist after your app has been
			// uninstalled.

			// Create the storage directory if it does not exist
			if (!mediaStorageDir.exists()) {
				if (!mediaStorageDir.mkdirs()) {
					mediaStorageDir.mkdirs();
				}
			}
			// Create a media file name
			String timeStamp = DateFormat.format("yyyyMMdd_HHmmss", new Date()).toString();

			File mediaFile;

			// Only names the file and builds a Uri; nothing is created on disk, and two calls
			// within the same second yield the same name.
			String imageFilePath = mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg";
			mediaFile = new File(imageFilePath);
			fileUri = Uri.fromFile(mediaFile);
		} else {
			fileUri = null;
		}
		return fileUri;
	}
}
