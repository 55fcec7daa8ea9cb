/*
 * Empty subclass of the AndroidX FileProvider that adds no behavior.
 */
package cn.com.drabevia.file.provider;

public class FileProvider extends androidx.core.content.FileProvider {

}
