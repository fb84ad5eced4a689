/*
 * Holds one integer constant, libname, inside the nested LibraryIds holder class.
 */
package app.ids;

public final class AppResourceIds {

    public static final class LibraryIds {

        public static final int libname=0x7f0900ac;
    }
}
