/*
 * Serializable holder of an id, a title, a url and a package name, with public mutable fields.
 */
package senn.nima.entities;

import java.io.Serializable;

public class AppAdAndroidItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public int id;
    public String title;
    public String url;
    public String packageName;
}
