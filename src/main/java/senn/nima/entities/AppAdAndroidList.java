/*
 * Serializable page of AppAdAndroidItem rows, carrying a page number and a total count alongside
 * the list.
 */
package senn.nima.entities;

import java.io.Serializable;
import java.util.List;

public class AppAdAndroidList implements Serializable {
    private static final long serialVersionUID = 1L;

    public int page;
    public int total;
    public List<AppAdAndroidItem> rows;
}
