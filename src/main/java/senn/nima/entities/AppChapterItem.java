/*
 * Serializable pair of a chapter id and chapter name, held in AppChapterList's chapter list.
 */
package senn.nima.entities;

import java.io.Serializable;

public class AppChapterItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public int chapterId;
    public String chapterName;
}
