/*
 * Subclasses androidx FileProvider unchanged, giving a separately named provider class.
 */
package cn.com.drabevia.social;

public class FileProvider extends androidx.core.content.FileProvider {
}
