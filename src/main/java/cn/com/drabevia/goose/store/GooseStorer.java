/*
 * Declares a string key/value store whose remove reports its outcome as a boolean.
 */
package cn.com.drabevia.goose.store;

public interface GooseStorer {

    public void set(String key, String value);
 
    public String get(String key);
 
    public boolean remove(String key);
}
