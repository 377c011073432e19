package senn.nima.readhelper;

import android.content.Context;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import senn.nima.entities.ReadSettingEntity;

/**
 * 纯文本章节的分页：整个章节文件读入内存，所有位置（m_mbBufBegin、m_mbBufEnd、m_mbBufLen）都是
 * UTF-8 字节偏移。以换行分段，空段是段落间隔（画成 ""），每段首行缩进 AddSpaceString。
 */
public class TxtPageFactory extends PageFactory {
	private byte[] m_mbBuf = new byte[0];

	public TxtPageFactory(Context context, int width, int height, ReadSettingEntity setting, int sbarHeight) {
		super(context, width, height, setting, sbarHeight);
	}

	@Override
	public void openBook(String strFilePath) throws IOException {
		RandomAccessFile file = new RandomAccessFile(strFilePath, "r");
		try {
			byte[] buf = new byte[(int) file.length()];
			file.readFully(buf);
			m_mbBuf = buf;
		} finally {
			file.close();
		}
		// FileHelper 用 String.getBytes() 写入，Android 上即 UTF-8
		charsetName = "UTF-8";
		m_mbBufLen = m_mbBuf.length;
		m_mbBufBegin = m_mbBufEnd = 0;
		m_lines.clear();
		pageStack.clear();
	}

	/** 从 m_mbBufEnd 排出一页，m_mbBufEnd 移到这一页之后 */
	@Override
	protected Vector<String> pageDown() throws UnsupportedEncodingException {
		int pos = align(m_mbBufEnd);
		if (m_mbBufBegin == m_mbBufEnd) {
			m_mbBufBegin = pos;
		}
		// 从章节末尾开始（setBeginPos(m_mbBufLen)、setProgress(100)）时先退回最后一页
		if (m_mbBufLen > 0 && m_mbBufBegin >= m_mbBufLen && pos >= m_mbBufLen) {
			pageUp();
			pos = m_mbBufEnd;
		}
		updateLineCount();
		int max = Math.max(1, mLineCount);
		Vector<String> lines = new Vector<String>();
		Vector<String> para = new Vector<String>();
		List<Integer> ends = new ArrayList<Integer>();
		while (lines.size() < max && pos < m_mbBufLen) {
			para.clear();
			ends.clear();
			wrap(pos, paragraphEnd(pos), para, ends, max);
			for (int i = 0; i < para.size() && lines.size() < max; i++) {
				String line = para.get(i);
				// 页首和连续的段落间隔不画
				if (line.length() > 0 || (lines.size() > 0 && lines.lastElement().length() > 0)) {
					lines.add(line);
				}
				pos = ends.get(i);
			}
		}
		// 剩下的只有空白时算作读完，免得最后多出一张空页
		int p = pos;
		while (p < m_mbBufLen && (m_mbBuf[p] == ' ' || m_mbBuf[p] == '\r' || m_mbBuf[p] == '\n' || m_mbBuf[p] == '\t')) {
			p++;
		}
		m_mbBufEnd = p >= m_mbBufLen ? m_mbBufLen : pos;
		return lines;
	}

	/** 从 m_mbBufBegin 往回退一页，m_mbBufBegin 和 m_mbBufEnd 都停在那一页的开头 */
	@Override
	protected Vector<String> pageUp() throws UnsupportedEncodingException {
		int end = align(Math.min(m_mbBufBegin, m_mbBufLen));
		updateLineCount();
		int count = Math.max(1, mLineCount);
		Vector<String> lines = new Vector<String>();
		List<Integer> starts = new ArrayList<Integer>();
		Vector<String> para = new Vector<String>();
		List<Integer> ends = new ArrayList<Integer>();
		int p = end;
		// 多取一行：页首的段落间隔不画，实际的上一页可能要从更前一行开始
		while (p > 0 && lines.size() <= count) {
			int ps = p - 1;
			while (ps > 0 && m_mbBuf[ps - 1] != '\n') {
				ps--;
			}
			para.clear();
			ends.clear();
			wrap(ps, p, para, ends, Integer.MAX_VALUE);
			for (int i = para.size() - 1; i >= 0; i--) {
				lines.add(0, para.get(i));
				starts.add(0, i == 0 ? ps : ends.get(i - 1));
			}
			p = ps;
		}
		// 上一页从往下排能排到 end 的最靠前的非空行开始，这样两页正好接上（页首的段落间隔不画，
		// 章首的标题占去几行）；接不严时宁可重一点，也不漏字
		int i = -1;
		for (int j = lines.size() - 1; j >= 0 && lines.size() - j <= count + 1; j--) {
			if (lines.get(j).length() > 0) {
				if (i >= 0 && pageEnd(starts.get(j)) < end) {
					break;
				}
				i = j;
			}
		}
		int start = i < 0 ? 0 : starts.get(i);
		m_mbBufBegin = m_mbBufEnd = start;
		return i < 0 ? lines : new Vector<String>(lines.subList(i, lines.size()));
	}

	/** 从 start 往下排一页后的结束位置 */
	private int pageEnd(int start) throws UnsupportedEncodingException {
		m_mbBufBegin = m_mbBufEnd = start;
		pageDown();
		return m_mbBufEnd;
	}

	/** 把 pos 移到字符开头（跳过 UTF-8 后续字节），并限制在 0..m_mbBufLen */
	private int align(int pos) {
		pos = Math.max(0, Math.min(pos, m_mbBufLen));
		while (pos > 0 && pos < m_mbBufLen && (m_mbBuf[pos] & 0xC0) == 0x80) {
			pos++;
		}
		return pos;
	}

	/** pos 所在段落的结束位置（含换行符） */
	private int paragraphEnd(int pos) {
		while (pos < m_mbBufLen && m_mbBuf[pos++] != '\n') {
		}
		return pos;
	}

	/**
	 * 把字节段 [from, to) 折成宽度不超过 mVisibleWidth 的行（最多 max 行），ends 收到每行结束处的
	 * 字节位置。空白段是一个 "" 间隔；从段首开始的段落加缩进。
	 */
	private void wrap(int from, int to, Vector<String> lines, List<Integer> ends, int max) throws UnsupportedEncodingException {
		String raw = new String(m_mbBuf, from, to - from, charsetName);
		int lead = 0;
		int tail = raw.length();
		while (lead < tail && isWhitespace(raw.charAt(lead))) {
			lead++;
		}
		while (tail > lead && isWhitespace(raw.charAt(tail - 1))) {
			tail--;
		}
		if (lead == tail) {
			lines.add("");
			ends.add(to);
			return;
		}
		String indent = (from == 0 || m_mbBuf[from - 1] == '\n') ? AddSpaceString : "";
		String text = indent + raw.substring(lead, tail);
		int start = 0;
		int rawPos = 0;
		int bytes = 0;
		while (start < text.length() && lines.size() < max) {
			int end = lineEnd(text, start);
			lines.add(text.substring(start, end));
			int rawEnd = lead + Math.max(0, end - indent.length());
			bytes += raw.substring(rawPos, rawEnd).getBytes(charsetName).length;
			rawPos = rawEnd;
			ends.add(end >= text.length() ? to : from + bytes);
			start = end;
		}
	}

	/** 从 start 起能放进一行的最后位置；行首不留标点，放不下的标点挂在行尾 */
	private int lineEnd(String text, int start) {
		int lo = start + 1;
		int hi = text.length();
		while (lo < hi) {
			int mid = (lo + hi + 1) >>> 1;
			if (mPaint.measureText(text, start, mid) <= mVisibleWidth) {
				lo = mid;
			} else {
				hi = mid - 1;
			}
		}
		if (lo < text.length() && (containPunctuation(text.charAt(lo)) || Character.isLowSurrogate(text.charAt(lo)))) {
			lo++;
		}
		return lo;
	}
}
