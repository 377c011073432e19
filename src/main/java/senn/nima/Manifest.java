/*
 * Declares the app's custom push-receive permission name as a constant.
 */
package senn.nima;

public final class Manifest {
    public static final class permission {
        public static final String MIPUSH_RECEIVE="senn.nima.permission.MIPUSH_RECEIVE";
    }
}
