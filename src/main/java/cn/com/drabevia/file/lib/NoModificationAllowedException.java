/*
 * Checked exception that only carries an error message.
 */
package cn.com.drabevia.file.lib;

public class NoModificationAllowedException extends Exception {
    public NoModificationAllowedException(String errorMessage) {
        super(errorMessage);
    }


}
