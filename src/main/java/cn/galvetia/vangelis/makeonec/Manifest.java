/*
 * Custom permission name formed by appending the application id to a fixed prefix.
 */
package cn.galvetia.vangelis.makeonec;

public final class Manifest {
    public static final class permission {
        public static final String makeonec = "getui.permission.GetuiService." + BuildConfig.APPLICATION_ID;
    }
}
