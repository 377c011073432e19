/*
 * Serializable holder pairing an id and a package name with a boolean result.
 */
package senn.nima.entities;

import java.io.Serializable;

public class AppAdAppStart implements Serializable {
    private static final long serialVersionUID = 1L;

    public int id;
    public String packageName;
    public boolean result;
}
