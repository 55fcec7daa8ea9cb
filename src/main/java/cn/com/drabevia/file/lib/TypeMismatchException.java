/*
 * Checked exception that passes its message straight to Exception.
 */
package cn.com.drabevia.file.lib;

public class TypeMismatchException extends Exception {
    public TypeMismatchException(String errorMessage) {
        super(errorMessage);
    }


}
